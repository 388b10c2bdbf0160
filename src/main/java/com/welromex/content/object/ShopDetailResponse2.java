package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of getDetailShop2 (the same answer as getDetailShop): one shop.
 */
public class ShopDetailResponse2 {
    @SerializedName("success")
    public boolean success;

    @SerializedName("shop")
    public Shop shop;
}
