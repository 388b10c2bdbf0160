package com.welromex.content.products;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of getServicesCategories: the tree of product categories. Each node lists its
 * sub-categories in "childs" (an empty list for a leaf).
 */
public class ProductsCategories {

    @SerializedName("success")
    public boolean success;

    @SerializedName("data")
    public List<Childs> data;

    public static class Childs {

        @SerializedName("id")
        public int id;

        @SerializedName("name")
        public String name;

        @SerializedName("childs")
        public List<Childs> childs = new ArrayList<>();
    }
}
