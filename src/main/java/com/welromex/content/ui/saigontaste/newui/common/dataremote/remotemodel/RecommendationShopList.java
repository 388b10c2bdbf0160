package com.welromex.content.ui.saigontaste.newui.common.dataremote.remotemodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.welromex.content.ui.saigontaste.newui.common.model.SaigonTasteShop;

import java.util.List;

/**
 * Answer of getListShopRecommendation: the recommended shops of a city.
 */
public class RecommendationShopList {

    @SerializedName("success")
    @Expose
    public boolean success;

    @SerializedName("data")
    @Expose
    public List<SaigonTasteShop> data;
}
