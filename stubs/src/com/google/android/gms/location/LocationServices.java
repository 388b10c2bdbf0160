// Stand-in for the Google Play services LocationServices entry point: the fused location and settings
// APIs, both answered from the device itself (Android's LocationManager).
package com.google.android.gms.location;

import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * Both client-based APIs return a Status known at once, and DeviceLocation keys updates by
 * listener, so a second request with the same listener replaces the first.
 */
public final class LocationServices {

    public static final Api API = new Api("LocationServices.API");

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi() {
        @Override
        public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
            checkConnected(client);
            DeviceLocation.subscribe(client.getContext(), listener, request, null, listener::onLocationChanged);
            return new PendingResult<>(new Status(LocationSettingsStatusCodes.SUCCESS));
        }

        @Override
        public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            DeviceLocation.unsubscribe(client.getContext(), listener);
            return new PendingResult<>(new Status(LocationSettingsStatusCodes.SUCCESS));
        }
    };

    public static final SettingsApi SettingsApi = (client, request) ->
            new PendingResult<>(new LocationSettingsResult(LocationSettingsCheck.check(client.getContext(), request)));

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }

    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient(context);
    }

    private static void checkConnected(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
    }
}
