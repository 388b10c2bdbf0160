package com.welromex.content.shared.openweathermap;

/**
 * The OpenWeatherMap provider of the weather library, under the name the app builds its weather
 * client with: current conditions and forecasts come from the library's OpenWeatherMap provider
 * and code provider.
 */
public class OpenweathermapProviderType extends com.survivingwithandroid.weather.lib.provider.openweathermap.OpenweathermapProviderType {
}
