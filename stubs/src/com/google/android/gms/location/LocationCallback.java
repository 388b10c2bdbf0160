// Stand-in for the Google Play services location API: receives fixes requested through
// FusedLocationProviderClient.
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
