package com.welromex.content.ui.fragment.recyclerviewheader;

import com.google.gson.annotations.SerializedName;
import com.welromex.content.object.Service;

import java.util.ArrayList;
import java.util.List;

/**
 * One shop with its service categories (getServicesOfShop). CategoriesAndShopCategoryAdapter
 * shows the shop as a header followed by one row per category.
 */
public class ShopServices {

    @SerializedName("shop_name")
    public String shop_name;

    @SerializedName("shop_address")
    public String shop_address;

    @SerializedName("shop_logo")
    public String shop_logo;

    @SerializedName("categories")
    public List<Service> categories = new ArrayList<>();

    public static class Response {

        @SerializedName("success")
        public boolean success;

        @SerializedName("data")
        public List<ShopServices> data;
    }
}
