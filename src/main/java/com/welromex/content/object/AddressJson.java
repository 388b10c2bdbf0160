package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

/**
 * The location the IP lookup service gives for this device. status is "success" when the lookup
 * worked, and city then names the city.
 */
public class AddressJson {
    @SerializedName("status")
    public String status;

    @SerializedName("city")
    public String city;
}
