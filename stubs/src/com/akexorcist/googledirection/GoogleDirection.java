// Stand-in for the unserved com.akexorcist.googledirection (GoogleDirection): builds a directions
// web service request (origin, destination, avoid, mode, key), sends it with OkHttp and parses the
// JSON answer with Gson into Direction / Route / Leg, answering the DirectionCallback on the main
// thread. Written from the app's calls withServerKey(..).from(..).to(..).avoid(..).transportMode(..)
// .execute(callback).
//
// The service's base URL is a setting: the system property "google_maps_base_url" (the same one the
// app's GoogleMapsAPI reads), else DEFAULT_BASE_URL, Google's host, which is not reachable here.
// The request goes to "maps/api/directions/json" under it.
package com.akexorcist.googledirection;

import android.os.Handler;
import android.os.Looper;

import com.akexorcist.googledirection.model.Direction;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class GoogleDirection {

    public static final String BASE_URL_PROPERTY = "google_maps_base_url";
    public static final String DEFAULT_BASE_URL = "https://maps.googleapis.com/";

    private static OkHttpClient sClient;

    private GoogleDirection() {
    }

    public static Builder withServerKey(String serverKey) {
        return new Builder(serverKey);
    }

    /** The base URL the requests go to, from the setting described at the top of this file. */
    public static String getBaseUrl() {
        String baseUrl = System.getProperty(BASE_URL_PROPERTY, "");
        if (baseUrl == null || baseUrl.isEmpty()) baseUrl = DEFAULT_BASE_URL;
        return baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
    }

    private static synchronized OkHttpClient client() {
        if (sClient == null) {
            sClient = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return sClient;
    }

    public static final class Builder {
        private final String mServerKey;
        private LatLng mOrigin;
        private LatLng mDestination;
        private final List<String> mAvoid = new ArrayList<>();
        private String mTransportMode;

        private Builder(String serverKey) {
            mServerKey = serverKey;
        }

        public Builder from(LatLng origin) {
            mOrigin = origin;
            return this;
        }

        public Builder to(LatLng destination) {
            mDestination = destination;
            return this;
        }

        /** Adds a feature to avoid ("tolls", "highways", "ferries", "indoor"); calls add up. */
        public Builder avoid(String avoid) {
            if (avoid != null && !mAvoid.contains(avoid)) mAvoid.add(avoid);
            return this;
        }

        /** "driving", "walking", "bicycling" or "transit". */
        public Builder transportMode(String transportMode) {
            mTransportMode = transportMode;
            return this;
        }

        public void execute(final DirectionCallback callback) {
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            HttpUrl base = HttpUrl.parse(getBaseUrl());
            if (base == null || mOrigin == null || mDestination == null) {
                final IllegalArgumentException error = new IllegalArgumentException(base == null
                        ? "Invalid directions base URL " + getBaseUrl() : "Origin and destination are required");
                mainHandler.post(() -> { if (callback != null) callback.onDirectionFailure(error); });
                return;
            }
            HttpUrl.Builder url = base.newBuilder()
                    .addPathSegments("maps/api/directions/json")
                    .addQueryParameter("origin", format(mOrigin))
                    .addQueryParameter("destination", format(mDestination));
            if (mTransportMode != null) url.addQueryParameter("mode", mTransportMode);
            if (!mAvoid.isEmpty()) url.addQueryParameter("avoid", join(mAvoid));
            if (mServerKey != null && !mServerKey.isEmpty()) url.addQueryParameter("key", mServerKey);

            Request request = new Request.Builder().url(url.build()).get().build();
            client().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    mainHandler.post(() -> { if (callback != null) callback.onDirectionFailure(e); });
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try (ResponseBody body = response.body()) {
                        if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                        final String raw = body == null ? "" : body.string();
                        final Direction direction = new Gson().fromJson(raw, Direction.class);
                        if (direction == null) throw new IOException("Empty directions answer");
                        mainHandler.post(() -> { if (callback != null) callback.onDirectionSuccess(direction, raw); });
                    } catch (final Exception e) {
                        mainHandler.post(() -> { if (callback != null) callback.onDirectionFailure(e); });
                    }
                }
            });
        }

        private static String format(LatLng point) {
            return String.format(Locale.US, "%f,%f", point.latitude, point.longitude);
        }

        private static String join(List<String> values) {
            StringBuilder joined = new StringBuilder();
            for (String value : values) {
                if (joined.length() > 0) joined.append('|');
                joined.append(value);
            }
            return joined.toString();
        }
    }
}
