package com.welromex.content.ui.bigdatatrace.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A product category of the farm store (getListCategoriesProduct), kept on the application.
 */
public class CategoryProduct {

    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("logo")
    public String logo;

    public static class Response {

        @SerializedName("success")
        public boolean mSuccess;

        @SerializedName("data")
        public List<CategoryProduct> mCategories;
    }
}
