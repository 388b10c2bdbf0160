package com.welromex.content.ui.weatherforecast;

import com.google.gson.annotations.SerializedName;

/**
 * The weather condition of a forecast day: its code, description and icon name.
 */
public class WeatherRain {

    @SerializedName("id")
    private int id;

    @SerializedName("description")
    private String description;

    @SerializedName("icon")
    private String icon;

    public int getId() {
        return id;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    public String getIcon() {
        return icon == null ? "" : icon;
    }
}
