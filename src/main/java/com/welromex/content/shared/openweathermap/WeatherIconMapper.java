package com.welromex.content.shared.openweathermap;

import com.welromex.nailsandspa.R;

/**
 * Picks the drawable for an OpenWeatherMap condition: the condition id gives the group (2xx
 * thunderstorm, 3xx drizzle, 5xx rain, 6xx snow, 7xx mist/haze, 800 clear, 80x clouds), and an
 * icon code ending in "n" (for example "01n") gives the night picture of a clear sky.
 */
public class WeatherIconMapper {

    public static int getWeatherResource(String icon, int id) {
        boolean night = icon != null && icon.endsWith("n");
        if (id >= 200 && id < 300) return R.drawable.ic_weather_thunderstorm;
        if (id >= 300 && id < 400) return R.drawable.ic_weather_drizzle;
        if (id >= 500 && id < 600) return R.drawable.ic_weather_rain;
        if (id >= 600 && id < 700) return R.drawable.ic_weather_snow;
        if (id >= 700 && id < 800) return R.drawable.ic_weather_mist;
        if (id == 800) return night ? R.drawable.ic_weather_clear_night : R.drawable.ic_weather_clear_day;
        if (id > 800 && id < 900) return R.drawable.ic_weather_clouds;
        return night ? R.drawable.ic_weather_clear_night : R.drawable.ic_weather_clear_day;
    }
}
