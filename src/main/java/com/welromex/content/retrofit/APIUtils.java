package com.welromex.content.retrofit;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.welromex.content.Utilities.GPSTracker;

import java.util.Locale;

import okhttp3.MultipartBody;

/**
 * Helpers shared by the requests built as multipart forms.
 */
public class APIUtils {

    /**
     * Adds the device's current position to a form, in the same parts the sign-in forms send:
     * "lat_lng" ("lat,lng"), "latitude" and "longitude". Locale.US keeps '.' as the decimal
     * point. Nothing is added when no position is known.
     */
    public static void addCurrentLatLngToBuilder(MultipartBody.Builder builder, Context context) {
        GPSTracker gpsTracker = new GPSTracker(context);
        LatLng latLng = gpsTracker.getPosition();
        if (latLng != null) {
            builder.addFormDataPart("lat_lng", String.format(Locale.US, "%f,%f", latLng.latitude, latLng.longitude));
            builder.addFormDataPart("latitude", String.format(Locale.US, "%f", latLng.latitude));
            builder.addFormDataPart("longitude", String.format(Locale.US, "%f", latLng.longitude));
        }
    }
}
