package com.welromex.content.products;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of getProductByCategoryID: the products of one category.
 */
public class ProductList {

    @SerializedName("success")
    public boolean success;

    @SerializedName("data")
    public List<Product> data;

    public static class Product {

        @SerializedName("title")
        public LocalizedText title;

        @SerializedName("description")
        public LocalizedText description;

        @SerializedName("price")
        public float price;

        @SerializedName("is_discount")
        public float is_discount;

        @SerializedName("rating")
        public float rating;

        @SerializedName("picture")
        public String picture = "";
    }

    /**
     * A text given per language; the screens show the Vietnamese one.
     */
    public static class LocalizedText {

        @SerializedName("vi")
        public String vi;
    }
}
