package com.welromex.content.ui.saigontaste.newui.bookmark;

import com.google.gson.annotations.SerializedName;
import com.welromex.content.object.Service;

import java.util.List;

/**
 * A bookmark of the user (getBookmarks): a shop when shop_id is above 0, a product otherwise.
 * created is "yyyy-MM-dd HH:mm:ss".
 */
public class Bookmark {

    @SerializedName("shop_id")
    public int shop_id;

    @SerializedName("shop_name")
    public String shop_name;

    @SerializedName("shop_address")
    public String shop_address;

    @SerializedName("shop_picture")
    public String shop_picture;

    @SerializedName("product_id")
    public int product_id;

    @SerializedName("product_name")
    public String product_name;

    @SerializedName("product_description")
    public String product_description;

    @SerializedName("product_price")
    public String product_price;

    @SerializedName("product_picture")
    public String product_picture;

    @SerializedName("created")
    public String created;

    /**
     * The bookmarked product as a Service, for the product detail screen.
     */
    public Service toService() {
        Service service = new Service();
        service.setId(product_id);
        service.setName(product_name);
        service.setPrice(product_price);
        service.setPicture(product_picture);
        service.setContentHTML(product_description);
        return service;
    }

    public static class Response {

        @SerializedName("success")
        public boolean success;

        @SerializedName("data")
        public List<Bookmark> data;
    }
}
