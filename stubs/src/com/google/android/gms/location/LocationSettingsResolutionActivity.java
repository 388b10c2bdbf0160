// Stand-in for the Google Play services location settings dialog: opens the system location settings
// and, once the user comes back, finishes with RESULT_OK if every provider the request needed is on,
// RESULT_CANCELED otherwise. Needs a manifest entry (<activity android:name=
// "com.google.android.gms.location.LocationSettingsResolutionActivity" android:exported="false"/>).
package com.google.android.gms.location;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import java.util.ArrayList;

public class LocationSettingsResolutionActivity extends Activity {

    static final String EXTRA_PROVIDERS = "com.google.android.gms.location.PROVIDERS";
    private static final int REQUEST_SETTINGS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        try {
            startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_SETTINGS);
        } catch (ActivityNotFoundException e) {
            answer();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SETTINGS) {
            answer();
        }
    }

    private void answer() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        ArrayList<String> providers = getIntent().getStringArrayListExtra(EXTRA_PROVIDERS);
        boolean allOn = providers != null && !providers.isEmpty();
        if (providers != null) {
            for (String p : providers) {
                allOn &= manager.isProviderEnabled(p);
            }
        }
        setResult(allOn ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
