package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A list of shops (getListShop and its variants).
 */
public class ShopResponse {
    @SerializedName("success")
    public boolean success;

    @SerializedName("shops")
    public List<Shop> shops;
}
