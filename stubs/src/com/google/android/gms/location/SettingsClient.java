// Stand-in for the Google Play services location API: checks the device's location settings. The task
// fails with a ResolvableApiException when location is off (its resolution lets the user turn it on)
// and with an ApiException when the device has no location provider.
package com.google.android.gms.location;

import android.content.Context;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class SettingsClient {

    private final Context context;

    SettingsClient(Context context) {
        this.context = context;
    }

    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        TaskCompletionSource<LocationSettingsResponse> source = new TaskCompletionSource<>();
        Status status = LocationSettingsCheck.check(context, request);
        if (status.getStatusCode() == LocationSettingsStatusCodes.SUCCESS) {
            source.setResult(new LocationSettingsResponse());
        } else if (status.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
            source.setException(new ResolvableApiException(status));
        } else {
            source.setException(new ApiException(status));
        }
        return source.getTask();
    }
}
