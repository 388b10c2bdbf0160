package com.welromex.content.ui.reservation;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of addReservation when the screen goes on to send the mail and notification: the ids
 * that sendMailAndNotificationAfterAddReservation needs.
 */
public class AddReservationResponse {

    @SerializedName("success")
    public boolean success;

    @SerializedName("errors")
    public String errors;

    @SerializedName("data_notify")
    public DataNotify dataNotify;

    public static class DataNotify {

        @SerializedName("app_id")
        public String app_id;

        @SerializedName("message_id")
        public String message_id;

        @SerializedName("user_id")
        public String user_id;

        @SerializedName("type")
        public String type;

        @SerializedName("shop_id")
        public String shop_id;
    }
}
