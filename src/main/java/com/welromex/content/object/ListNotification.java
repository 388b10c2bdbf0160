package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

/**
 * One page of the notifications the company has pushed (getListNotificationHistory); total is
 * the number of notifications of all pages.
 */
public class ListNotification {
    @SerializedName("success")
    public boolean success;

    @SerializedName("data")
    public List<Notification> data;

    @SerializedName("total")
    public int total;

    public static class Notification {
        @SerializedName("message")
        public String message;

        @SerializedName("created")
        public Date created;

        public String getMessage() {
            return message == null ? "" : message;
        }
    }
}
