package com.welromex.content.ui.saigontaste.newui.common.dataremote.remotemodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.welromex.content.ui.saigontaste.newui.common.model.SaigonTasteShop;

import java.util.List;

/**
 * Answer of getNeabyPlacesList: the shops nearest to the device.
 */
public class NearbyPlaceList {

    @SerializedName("success")
    @Expose
    public boolean success;

    @SerializedName("data")
    @Expose
    public List<SaigonTasteShop> data;
}
