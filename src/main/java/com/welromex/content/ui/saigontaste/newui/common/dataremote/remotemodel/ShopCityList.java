package com.welromex.content.ui.saigontaste.newui.common.dataremote.remotemodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.welromex.content.ui.saigontaste.newui.common.model.ShopCity;

import java.util.List;

/**
 * Answer of getListCityWithShop: the cities that have shops.
 */
public class ShopCityList {

    @SerializedName("success")
    @Expose
    public boolean success;

    @SerializedName("data")
    @Expose
    public List<ShopCity> data;
}
