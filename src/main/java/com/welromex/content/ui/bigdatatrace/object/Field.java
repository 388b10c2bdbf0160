package com.welromex.content.ui.bigdatatrace.object;

import com.google.gson.annotations.SerializedName;

/**
 * A field drawn on the map for a land (drawingMapById, drawingMapList).
 */
public class Field {

    @SerializedName("id")
    public int id;

    @SerializedName("name")
    public String name;

    public static class Response {

        @SerializedName("success")
        public boolean success;

        @SerializedName("data")
        public Field data;
    }
}
