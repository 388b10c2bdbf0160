package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Another app the company suggests (getListSuggestedApps): its name, icon and store link.
 */
public class SuggestedApp {
    @SerializedName("name")
    public String name;

    @SerializedName("icon")
    public String icon;

    @SerializedName("link")
    public String link;

    public static class Response {
        @SerializedName("success")
        public boolean success;

        @SerializedName("data")
        public List<SuggestedApp> data;
    }
}
