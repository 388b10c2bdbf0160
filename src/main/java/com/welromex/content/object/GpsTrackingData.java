package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A position the app recorded for a user at a time (getGpsTrackingData).
 */
public class GpsTrackingData {
    @SerializedName("latitude")
    public double latitude;

    @SerializedName("longitude")
    public double longitude;

    /**
     * "yyyy-MM-dd HH:mm:ss".
     */
    @SerializedName("created")
    public String created;

    public static class Response {
        @SerializedName("success")
        public boolean success;

        @SerializedName("data")
        public List<GpsTrackingData> data;
    }
}
