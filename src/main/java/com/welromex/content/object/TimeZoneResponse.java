package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of convertDateTimeZone: the current date and time in the other time zone.
 */
public class TimeZoneResponse {
    @SerializedName("success")
    public boolean success;

    /**
     * "yyyy-MM-dd HH:mm:ss".
     */
    @SerializedName("data")
    public String data;
}
