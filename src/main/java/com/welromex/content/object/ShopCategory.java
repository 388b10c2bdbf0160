/*
 * Holds one shop category as Gson reads it from JSON: numeric id, name and logo string.
 */
package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

/**
 * A category of shops (getListShopCategories).
 */
public class ShopCategory {
    @SerializedName("id")
    public int id;

    @SerializedName("name")
    public String name;

    @SerializedName("logo")
    public String logo;
}
