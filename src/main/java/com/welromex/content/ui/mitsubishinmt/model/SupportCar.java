/*
 * Describes one car entry, which Gson maps from snake_case keys onto camelCase fields through
 * SerializedName. A field can be renamed freely, but changing an annotation's value breaks that
 * field's mapping. SpinnerAdapter shows name for each entry and returns the whole object on
 * selection. Flags such as is_category or buy_online are kept as String rather than boolean, so
 * they must be compared as text.
 */
package com.welromex.content.ui.mitsubishinmt.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SupportCar implements Serializable
{

	@SerializedName("id")
	public String id;

	@SerializedName("gallery_id")
	public String galleryId;

	@SerializedName("parent_id")
	public String parentId;

	@SerializedName("group_type")
	public String groupType;

	@SerializedName("is_category")
	public String isCategory;

	@SerializedName("is_booking")
	public String isBooking;

	@SerializedName("is_inventory")
	public String isInventory;

	@SerializedName("is_global")
	public String isGlobal;

	@SerializedName("service_id")
	public String serviceId;

	/**
	 * Declared Object, so Gson yields a String, Double, map or null depending on the JSON.
	 */
	@SerializedName("shop_id")
	public Object shopId;

	/**
	 * The text SpinnerAdapter shows for this entry.
	 */
	@SerializedName("name")
	public String name;

	@SerializedName("app_id")
	public String appId;

	@SerializedName("status")
	public String status;

	/**
	 * Declared Object for the same reason as shopId.
	 */
	@SerializedName("barcode")
	public Object barcode;

	@SerializedName("is_upload")
	public String isUpload;

	@SerializedName("picture")
	public String picture;

	@SerializedName("price")
	public String price;

	@SerializedName("price_show")
	public String priceShow;

	@SerializedName("unit_text")
	public String unitText;

	@SerializedName("content")
	public String content;

	@SerializedName("time")
	public String time;

	@SerializedName("order")
	public String order;

	@SerializedName("hits")
	public String hits;

	@SerializedName("created")
	public String created;

	@SerializedName("modified")
	public String modified;

	@SerializedName("price_1")
	public String price1;

	@SerializedName("price_2")
	public String price2;

	@SerializedName("price_3")
	public String price3;

	@SerializedName("price_4")
	public String price4;

	@SerializedName("platform")
	public String platform;

	@SerializedName("is_show_tab_commission")
	public String isShowTabCommission;

	@SerializedName("is_show_tab_material")
	public String isShowTabMaterial;

	@SerializedName("is_show_tab_options")
	public String isShowTabOptions;

	@SerializedName("financial_support")
	public String financialSupport;

	@SerializedName("buy_online")
	public String buyOnline;

	/**
	 * The envelope for the list; data is null when its key is missing, and SpinnerAdapter would
	 * then fail on size.
	 */
	public static class Response
	{
		@SerializedName("success")
		public boolean success;

		@SerializedName("data")
		public List<SupportCar> data;
	}

}
