package com.welromex.content.shared;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

/**
 * The application's one connection to Google Play services (location API). It connects when made
 * and is disconnected when the application is reset.
 */
public class GoogleApiHelper {

    private final GoogleApiClient mGoogleApiClient;

    public GoogleApiHelper(Context context) {
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }

    public void disconnect() {
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }
}
