package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

/**
 * What a scanned item QR code stands for (checkItemInfoByQrcode): its name and the web page that
 * shows it.
 */
public class QrCodeInfo {
    @SerializedName("name")
    public String name;

    /**
     * Path of the page on the server, a format that may take the user id, latitude and longitude,
     * e.g. "mobile_module/item/view/12/%d/%f/%f".
     */
    @SerializedName("path")
    private String path;

    /**
     * The path with the user id, latitude and longitude put in, e.g. ".../12/5/10.762622/106.660172".
     */
    public String getFormattedPath(int userId, double latitude, double longitude) {
        if (path == null) return "";
        return String.format(Locale.US, path, userId, latitude, longitude);
    }

    public static class Response {
        @SerializedName("success")
        public boolean success;

        @SerializedName("data")
        public QrCodeInfo data;

        @SerializedName("errors")
        public String errors;
    }
}
