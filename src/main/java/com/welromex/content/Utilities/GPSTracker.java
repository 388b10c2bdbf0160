package com.welromex.content.Utilities;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;

/**
 * The device's position as the location providers last knew it when the tracker was made.
 */
public class GPSTracker {

    private final boolean mGPSEnabled;
    private final boolean mNetworkEnabled;
    private Location mLocation;

    public GPSTracker(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            mGPSEnabled = false;
            mNetworkEnabled = false;
            return;
        }
        mGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        mNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean fine = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean coarse = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (!fine && !coarse) {
            return;
        }
        // The newest fix of the providers that have one.
        String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};
        for (String provider : providers) {
            try {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (mLocation == null || location.getTime() > mLocation.getTime())) {
                    mLocation = location;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // provider not allowed or not present on this device
            }
        }
    }

    /**
     * True when the device may give a position: a location provider is on and one fix is known.
     */
    public boolean canGetLocation() {
        return (mGPSEnabled || mNetworkEnabled) && mLocation != null;
    }

    public boolean isGPSEnabled() {
        return mGPSEnabled;
    }

    /**
     * The position, or null when no fix is known.
     */
    public LatLng getPosition() {
        return mLocation == null ? null : new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
    }

    /**
     * 0 when no fix is known.
     */
    public double getLatitude() {
        return mLocation == null ? 0 : mLocation.getLatitude();
    }

    public double getLongitude() {
        return mLocation == null ? 0 : mLocation.getLongitude();
    }
}
