package com.welromex.content.ui.bigdatatrace.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A farming procedure (process arable) of one product (getProcessArableByProduct).
 */
public class Procedure {

    @SerializedName("id")
    public int id;

    @SerializedName("code")
    public String code;

    @SerializedName("name")
    public String name;

    /**
     * Same text as the procedure field shows: "code | name".
     */
    @Override
    public String toString() {
        return code + " | " + name;
    }

    public static class Response {

        @SerializedName("success")
        public boolean success;

        @SerializedName("message")
        public String message;

        @SerializedName("data")
        public List<Procedure> data;
    }
}
