// Stand-in for the Google Play services fused location provider client: hands on to Android's
// LocationManager (see DeviceLocation). Each fix reaches the callback as a one-fix LocationResult, on the
// given looper.
package com.google.android.gms.location;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Collections;

public class FusedLocationProviderClient {

    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        DeviceLocation.subscribe(context, callback, request, looper,
                location -> callback.onLocationResult(LocationResult.create(Collections.singletonList(location))));
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        DeviceLocation.unsubscribe(context, callback);
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }
}
