package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A reason for cancelling or refusing an order (getListReason). A reason the user types has no id.
 */
public class Reason {
    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    public Reason(String name) {
        this.name = name;
    }

    /**
     * The text a spinner shows.
     */
    @Override
    public String toString() {
        return name == null ? "" : name;
    }

    public static class Response {
        @SerializedName("success")
        public boolean success;

        @SerializedName("data")
        public List<Reason> data;
    }
}
