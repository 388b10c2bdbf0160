/*
 * Gson maps the JSON success flag and the "data" array of shop categories onto these fields.
 */
package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of getListShopCategories.
 */
public class ShopCategoryResponse {
    @SerializedName("success")
    public boolean success;

    @SerializedName("data")
    public List<ShopCategory> data;
}
