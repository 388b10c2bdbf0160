package com.welromex.content.retrofit;

import android.content.Context;

import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.maps.google.DirectionGoogle;
import com.welromex.content.object.maps.google.GeocodeGoogle;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit client for the Google Maps web services: geocoding (address to position and back) and
 * directions (the distance of a route).
 *
 * The base URL is a setting, so another server can answer in Google's place:
 * - the system property {@value #BASE_URL_PROPERTY}, if set, wins;
 * - else the stored preference {@value #BASE_URL_PREFERENCE} (Utils.getSharedPreferences);
 * - else {@value #DEFAULT_BASE_URL}.
 * Requests go to "maps/api/geocode/json" and "maps/api/directions/json" under that base URL.
 * The key R.string.google_maps_key is sent as "key" when it is not empty.
 */
public class GoogleMapsAPI {
    public static final String BASE_URL_PROPERTY = "google_maps_base_url";
    public static final String BASE_URL_PREFERENCE = "google_maps_base_url";
    public static final String DEFAULT_BASE_URL = "https://maps.googleapis.com/";

    private static GoogleMapsService me;
    private static String meBaseUrl;

    public interface GoogleMapsService {
        /**
         * origin and destination are "lat,lng" or an address; sensor is "true" or "false".
         */
        @GET("maps/api/directions/json")
        Call<DirectionGoogle> getDirection(@Query("origin") String origin, @Query("destination") String destination, @Query("sensor") String sensor);

        /**
         * Address to positions.
         */
        @GET("maps/api/geocode/json")
        Call<GeocodeGoogle> geocodeAddress(@Query("address") String address);

        /**
         * "lat, lng" to addresses.
         */
        @GET("maps/api/geocode/json")
        Call<GeocodeGoogle> geocodeLatLng(@Query("latlng") String latLng);
    }

    /**
     * One client per base URL: a changed setting builds a new one.
     */
    public static synchronized GoogleMapsService getInstance() {
        Context context = NailSpaApplication.getInstance();
        String baseUrl = getBaseUrl(context);
        if (me == null || !baseUrl.equals(meBaseUrl)) {
            me = create(context, baseUrl);
            meBaseUrl = baseUrl;
        }
        return me;
    }

    public static String getBaseUrl(Context context) {
        String baseUrl = System.getProperty(BASE_URL_PROPERTY, "");
        if (baseUrl.isEmpty() && context != null) {
            baseUrl = Utils.getSharedPreferences(context).getString(BASE_URL_PREFERENCE, "");
        }
        if (baseUrl == null || baseUrl.isEmpty()) {
            baseUrl = DEFAULT_BASE_URL;
        }
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        return baseUrl;
    }

    private static GoogleMapsService create(Context context, String baseUrl) {
        final String key = context != null ? context.getString(R.string.google_maps_key) : "";
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    if (key == null || key.isEmpty()) {
                        return chain.proceed(chain.request());
                    }
                    HttpUrl url = chain.request().url().newBuilder()
                            .addQueryParameter("key", key)
                            .build();
                    return chain.proceed(chain.request().newBuilder().url(url).build());
                })
                .readTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(baseUrl)
                .client(client)
                .build();
        return retrofit.create(GoogleMapsService.class);
    }
}
