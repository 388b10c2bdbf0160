package com.welromex.content.ui.saigontaste;

import com.google.gson.annotations.SerializedName;
import com.welromex.content.object.Shop;
import com.welromex.content.object.Trading;

import java.util.ArrayList;
import java.util.List;

/**
 * A brand with its shops (getListBrandWithShop). Its id, name, address and picture come from
 * Trading.
 */
public class BrandWithShop extends Trading {

    @SerializedName("shop_quantity")
    public int shop_quantity;

    @SerializedName("shop")
    public List<Shop> shop = new ArrayList<>();

    public static class Response {

        @SerializedName("success")
        public boolean success;

        @SerializedName("data")
        public List<BrandWithShop> data;

        /**
         * Shops that belong to no brand.
         */
        @SerializedName("other_shops")
        public List<Shop> other_shops;
    }
}
