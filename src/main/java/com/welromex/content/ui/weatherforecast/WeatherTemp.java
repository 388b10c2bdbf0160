package com.welromex.content.ui.weatherforecast;

import com.google.gson.annotations.SerializedName;

/**
 * The lowest and highest temperature of a forecast day.
 */
public class WeatherTemp {

    @SerializedName("min")
    private float min;

    @SerializedName("max")
    private float max;

    public float getMin() {
        return min;
    }

    public float getMax() {
        return max;
    }
}
