/*
 * Gson fills the success flag and the single shop object read from the "shop" key.
 */
package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of getDetailShop: one shop.
 */
public class ShopDetailResponse {
    @SerializedName("success")
    public boolean success;

    @SerializedName("shop")
    public Shop shop;
}
