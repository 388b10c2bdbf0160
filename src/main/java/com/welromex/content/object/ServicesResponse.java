package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A list of services or products. total_data counts all pages; for buy/sell price lists times
 * is the number of price updates of the day and date that day ("yyyy-MM-dd").
 */
public class ServicesResponse {
    @SerializedName("success")
    public boolean success;

    @SerializedName("data")
    public List<Service> data;

    @SerializedName("total_data")
    public int total_data;

    @SerializedName("times")
    public int times;

    @SerializedName("date")
    public String date;
}
