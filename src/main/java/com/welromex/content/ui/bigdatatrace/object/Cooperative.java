package com.welromex.content.ui.bigdatatrace.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A cooperative (HTX) farmers can belong to (getCooperativeList).
 */
public class Cooperative {

    @SerializedName("id")
    public int id;

    @SerializedName("name")
    public String name;

    @SerializedName("code")
    public String code;

    @SerializedName("address")
    public String address;

    /**
     * The text the suggestion lists show and filter on.
     */
    @Override
    public String toString() {
        return name == null ? "" : name;
    }

    public static class Response {

        @SerializedName("success")
        public boolean success;

        @SerializedName("data")
        public List<Cooperative> data;
    }
}
