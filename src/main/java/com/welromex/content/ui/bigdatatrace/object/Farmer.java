/*
 * Gson maps a farmer list answer onto these types: Response carries the success flag and the data
 * list, and each Farmer holds only its numeric id and name.
 */
package com.welromex.content.ui.bigdatatrace.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A farmer member of a cooperative (getFarmersByCooperative).
 */
public class Farmer {

    @SerializedName("id")
    public int id;

    @SerializedName("name")
    public String name;

    public static class Response {

        @SerializedName("success")
        public boolean success;

        @SerializedName("data")
        public List<Farmer> data;
    }
}
