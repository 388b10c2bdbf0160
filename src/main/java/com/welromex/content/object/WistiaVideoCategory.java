/*
 * Gson model of one Wistia video category, id and name; Response wraps the category list with its
 * success flag.
 */
package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A category of Wistia videos (getListWistiaVideo).
 */
public class WistiaVideoCategory {
    @SerializedName("id")
    public int id;

    @SerializedName("name")
    public String name;

    public static class Response {
        @SerializedName("success")
        public boolean success;

        @SerializedName("data")
        public List<WistiaVideoCategory> data;
    }
}
