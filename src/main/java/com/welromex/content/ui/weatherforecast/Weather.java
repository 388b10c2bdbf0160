package com.welromex.content.ui.weatherforecast;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One day of the weather forecast (an entry of the forecast service's "list").
 */
public class Weather {

    /**
     * Seconds since the epoch.
     */
    @SerializedName("dt")
    private long dateTime;

    @SerializedName("temp")
    private WeatherTemp weatherTemp;

    @SerializedName("weather")
    private List<WeatherRain> weatherRains;

    /**
     * Wind speed.
     */
    @SerializedName("speed")
    private float speed;

    /**
     * Wind direction in degrees.
     */
    @SerializedName("deg")
    private int deg;

    public long getDateTime() {
        return dateTime;
    }

    public WeatherTemp getWeatherTemp() {
        return weatherTemp;
    }

    /**
     * Never null.
     */
    public List<WeatherRain> getWeatherRains() {
        if (weatherRains == null) {
            weatherRains = new ArrayList<>();
        }
        return weatherRains;
    }

    public float getSpeed() {
        return speed;
    }

    public int getDeg() {
        return deg;
    }
}
