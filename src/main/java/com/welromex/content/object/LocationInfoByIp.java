package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

/**
 * Where the server locates the device by its IP address (getLocationInfoByIp).
 */
public class LocationInfoByIp {
    @SerializedName("success")
    public boolean success;

    @SerializedName("result")
    public Result result;

    public static class Result {
        /**
         * ISO country code, e.g. "VN".
         */
        @SerializedName("country")
        public String country;
    }
}
