package com.welromex.content.ui.saigontaste.newui.common.dataremote.remotemodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.welromex.content.ui.saigontaste.newui.common.model.SearchingProduct;

import java.util.List;

/**
 * Answer of getListPopularSearchingProduct: the most searched products and shops.
 */
public class PopularSearchingProductList {

    @SerializedName("success")
    @Expose
    public boolean success;

    @SerializedName("data")
    @Expose
    public List<SearchingProduct> data;
}
