/*
 * Gson fills Response from the area list answer: a success flag plus a data list of id and name
 * pairs.
 */
package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An area of a user's events (getListArea).
 */
public class AreaEvent {
    @SerializedName("id")
    public int id;

    @SerializedName("name")
    public String name;

    public static class Response {
        @SerializedName("success")
        public boolean success;

        @SerializedName("data")
        public List<AreaEvent> data;
    }
}
