package com.welromex.content.ui.sala.checkin;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of checkInDailyMenuOrderByUser: whether the customer's canteen order of the day was
 * checked in.
 */
public class OrderByUserByDate {

    @SerializedName("success")
    public boolean success;

    @SerializedName("message")
    public String message;
}
