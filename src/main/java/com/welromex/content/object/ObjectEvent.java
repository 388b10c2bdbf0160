/*
 * Gson model of an object with an id and a name; Response wraps the list that getListObject
 * returns.
 */
package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An object a user's events are about (getListObject).
 */
public class ObjectEvent {
    @SerializedName("id")
    public int id;

    @SerializedName("name")
    public String name;

    public static class Response {
        @SerializedName("success")
        public boolean success;

        @SerializedName("data")
        public List<ObjectEvent> data;
    }
}
