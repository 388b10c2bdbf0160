/*
 * Gson model of one language entry and its two reply wrappers: Response carries an array of
 * languages, ResponseSingle just one.
 */
package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A language of the app's phrases. Id 1 is English, 2 Vietnamese and 3 Japanese.
 */
public class Language {
    @SerializedName("id")
    public int id;

    @SerializedName("name")
    public String name;

    @SerializedName("link_flag")
    public String link_flag;

    /**
     * Wrapper for replies whose data is an array.
     */
    public static class Response {
        @SerializedName("success")
        public boolean success;

        @SerializedName("data")
        public List<Language> data;
    }

    /**
     * Wrapper for replies whose data is a single object; data stays null when the key is absent.
     */
    public static class ResponseSingle {
        @SerializedName("success")
        public boolean success;

        @SerializedName("data")
        public Language data;
    }
}
