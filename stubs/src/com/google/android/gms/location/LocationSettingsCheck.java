// Stand-in for the Google Play services location API (internal part): checks a settings request against
// the device's location providers. When a needed provider is off, the status carries a resolution that
// opens LocationSettingsResolutionActivity, which lets the user turn location on and answers RESULT_OK
// only if it is on afterwards.
package com.google.android.gms.location;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

final class LocationSettingsCheck {

    private LocationSettingsCheck() {
    }

    static Status check(Context context, LocationSettingsRequest request) {
        LocationManager manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        List<String> needed = DeviceLocation.providersFor(manager, request.getRequests());
        if (needed.isEmpty()) {
            return new Status(LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE, "No location provider on this device", null);
        }
        List<String> off = new ArrayList<>();
        for (String provider : needed) {
            if (!manager.isProviderEnabled(provider)) {
                off.add(provider);
            }
        }
        if (off.isEmpty()) {
            return new Status(LocationSettingsStatusCodes.SUCCESS);
        }
        Intent resolution = new Intent(context, LocationSettingsResolutionActivity.class)
                .putStringArrayListExtra(LocationSettingsResolutionActivity.EXTRA_PROVIDERS, new ArrayList<>(needed));
        return new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, "Location is off: " + off, resolution);
    }
}
