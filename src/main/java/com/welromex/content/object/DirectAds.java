/*
 * Gson fills each company advertisement's id, description, picture and link from the list answer
 * into Response.data. The getters pass the values on, turning a missing description into an empty
 * string.
 */
package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An advertisement of the company itself (getListMobileDirectAdv): a picture, a text and a link.
 */
public class DirectAds {
    @SerializedName("id")
    private int id;

    @SerializedName("description")
    private String description;

    @SerializedName("picture")
    private String picture;

    @SerializedName("link")
    private String link;

    public int getId() {
        return id;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    /**
     * picture and link have no null guard, so a missing value reaches callers as null.
     */
    public String getPicture() {
        return picture;
    }

    public String getLink() {
        return link;
    }

    public static class Response {
        @SerializedName("success")
        public boolean success;

        @SerializedName("data")
        public List<DirectAds> data;
    }
}
