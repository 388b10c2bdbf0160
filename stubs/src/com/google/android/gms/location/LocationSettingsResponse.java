// Stand-in for the Google Play services location API: the answer of SettingsClient.checkLocationSettings
// when the device settings already satisfy the request.
package com.google.android.gms.location;

public final class LocationSettingsResponse {
    LocationSettingsResponse() {
    }
}
