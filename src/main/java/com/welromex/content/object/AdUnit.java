/*
 * Gson maps the ad-unit list answer onto Response: success flags the call and data holds each
 * unit's type and unit_id.
 */
package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A mobile advertising unit of the company (getListMobileAdv).
 */
public class AdUnit {
    @SerializedName("type")
    public String type;

    @SerializedName("unit_id")
    public String unit_id;

    public static class Response {
        @SerializedName("success")
        public boolean success;

        @SerializedName("data")
        public List<AdUnit> data;
    }
}
