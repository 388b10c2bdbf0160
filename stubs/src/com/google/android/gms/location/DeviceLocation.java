// Stand-in for the Google Play services location API (internal part): the fused location provider
// hands on to Android's LocationManager. A request subscribes one android.location.LocationListener per
// provider it needs (GPS and network for PRIORITY_HIGH_ACCURACY, network otherwise, whichever of them
// the device has), at the request's interval, and hands each fix on. Subscriptions are kept per
// callback/listener, like Play services keeps them per caller, so removing one removes them all.
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

final class DeviceLocation {

    interface Sink {
        void onLocation(Location location);
    }

    private static final Map<Object, List<android.location.LocationListener>> SUBSCRIPTIONS = new IdentityHashMap<>();

    private DeviceLocation() {
    }

    /** The providers a request needs, among those the device has: GPS first when accuracy is asked. */
    static List<String> providersFor(LocationManager manager, List<LocationRequest> requests) {
        boolean high = false;
        for (LocationRequest r : requests) {
            high |= r.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY;
        }
        List<String> wanted = new ArrayList<>();
        List<String> all = manager.getAllProviders();
        if (high && all.contains(LocationManager.GPS_PROVIDER)) {
            wanted.add(LocationManager.GPS_PROVIDER);
        }
        if (all.contains(LocationManager.NETWORK_PROVIDER)) {
            wanted.add(LocationManager.NETWORK_PROVIDER);
        }
        if (wanted.isEmpty() && all.contains(LocationManager.GPS_PROVIDER)) {
            wanted.add(LocationManager.GPS_PROVIDER);
        }
        return wanted;
    }

    @SuppressLint("MissingPermission")
    static void subscribe(Context context, Object key, LocationRequest request, Looper looper, Sink sink) {
        unsubscribe(context, key);
        LocationManager manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        List<android.location.LocationListener> listeners = new ArrayList<>();
        for (String provider : providersFor(manager, Collections.singletonList(request))) {
            android.location.LocationListener listener = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    sink.onLocation(location);
                }

                @Override
                public void onStatusChanged(String p, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String p) {
                }

                @Override
                public void onProviderDisabled(String p) {
                }
            };
            manager.requestLocationUpdates(provider, request.getInterval(), 0f, listener,
                    looper != null ? looper : Looper.getMainLooper());
            listeners.add(listener);
        }
        synchronized (SUBSCRIPTIONS) {
            SUBSCRIPTIONS.put(key, listeners);
        }
    }

    static void unsubscribe(Context context, Object key) {
        List<android.location.LocationListener> listeners;
        synchronized (SUBSCRIPTIONS) {
            listeners = SUBSCRIPTIONS.remove(key);
        }
        if (listeners == null) {
            return;
        }
        LocationManager manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        for (android.location.LocationListener l : listeners) {
            manager.removeUpdates(l);
        }
    }
}
