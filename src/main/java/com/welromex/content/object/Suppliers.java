/*
 * Gson reads the success flag and a "data" array whose entries become Data objects.
 */
package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The supplier applications of the company (getListSuppliers).
 */
public class Suppliers {
    @SerializedName("success")
    public boolean success;

    @SerializedName("data")
    public List<Data> data;

    /**
     * One supplier: app_id stays a string, and name, description and logo are kept as the server
     * sends them.
     */
    public static class Data {
        @SerializedName("app_id")
        public String app_id;

        @SerializedName("name")
        public String name;

        @SerializedName("description")
        public String description;

        @SerializedName("logo")
        public String logo;
    }
}
