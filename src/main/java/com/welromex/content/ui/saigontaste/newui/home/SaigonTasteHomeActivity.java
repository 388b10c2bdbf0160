/*
 * Hosts a four-tab home screen that swaps fragments in one content container and also drives a
 * one-shot location lookup. onCreate builds all four tab fragments from the parcelable passed in
 * the launch intent and shows the home tab first. Each onResume connects the Google API client;
 * onConnected checks location settings, builds the callback and starts fused location updates, and
 * onStop disconnects and stops them. The first fix with positive coordinates stops updates, and if
 * the launch data had no nearby places the data is fetched again behind a progress dialog and a
 * rebuilt home fragment replaces the old one.
 */
package com.welromex.content.ui.saigontaste.newui.home;

import android.Manifest;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomnavigation.LabelVisibilityMode;
import com.welromex.content.ui.reservation.CRMActivity;
import com.welromex.content.ui.saigontaste.newui.bookmark.SaigonTasteBookmarkFragment;
import com.welromex.content.ui.saigontaste.newui.common.dataremote.SaigonTasteBaseData;
import com.welromex.content.ui.saigontaste.newui.notification.SaigonTasteNotificationFragment;
import com.welromex.content.ui.saigontaste.newui.profile.SaigonTasteMyProfileFragment;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.saigontaste.R;

public class SaigonTasteHomeActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    /**
     * Request codes that keep the permission prompt (300) apart from the location-settings
     * resolution dialog (200) in the activity result callbacks.
     */
    private final int MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 300;
    private final int MY_REQUEST_OPEN_GPS = 200;
    /**
     * True only during the two seconds after a first back press; a second press in that window
     * exits.
     */
    private boolean mBackToExit = false;
    /**
     * Index of the selected tab in bottom-menu order (0 home, 1 bookmark, 2 notifications, 3
     * profile); the listener uses it to restore the old tab's outline icon, and the data refresh
     * uses it to decide whether to swap the home fragment in.
     */
    private int currentNavMenuItemPosition = 0;
    private BottomNavigationView navView;
    private SaigonTasteHomeFragment homeFragment;
    private SaigonTasteBookmarkFragment bookmarkFragment;
    private SaigonTasteNotificationFragment notificationFragment;
    private SaigonTasteMyProfileFragment myProfileFragment;
    /**
     * Lists the home fragment is built from; replaced by fresh data when the nearby list is
     * reloaded.
     */
    private SaigonTasteBaseData.Data mDataSG;
    private TextView titleTextView;
    private Toast mExitToast;

    /// Google Api Location
    private GoogleApiClient mGoogleApiClient;
    private LocationCallback mLocationCallback;
    private LocationRequest mLocationRequest;
    private FusedLocationProviderClient mFusedLocation;
    /**
     * Latest fix from the fused provider, written by the location callback.
     */
    private Location mLastLocation;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu is kept in a field because the tab listener toggles its first item's
        // visibility.
        getMenuInflater().inflate(com.welromex.nailsandspa.R.menu.menu_write, menu);
        this.menu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    private Menu menu;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
            // Opens CRMActivity with a fixed title extra and is_open set to false; returning true
            // stops further handling of the click.
            case com.welromex.nailsandspa.R.id.action_left:
                Intent intent = new Intent(this, CRMActivity.class);
                intent.putExtra("title", "CRM");
                intent.putExtra("is_open", false);
                startActivity(intent);
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.welromex.nailsandspa.R.layout.activity_saigon_taste_home);
        /// Toolbar
        Toolbar toolbar = (Toolbar) findViewById(com.welromex.nailsandspa.R.id.toolbar);
        titleTextView = toolbar.findViewById(com.welromex.nailsandspa.R.id.toolbar_title);
        setSupportActionBar(toolbar);
        // The title is shown through the custom toolbar TextView instead, and the bar stays hidden
        // while the home tab is showing.
        getSupportActionBar().setTitle("");
        getSupportActionBar().hide();///Hide toolbar
        /// Navigation
        navView = findViewById(com.welromex.nailsandspa.R.id.navigation);
        navView.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        navView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // The client's only role here is to trigger onConnected, where the location work starts;
        // it is connected in onResume rather than here.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mFusedLocation = LocationServices.getFusedLocationProviderClient(this);
        // All four tab fields are filled here, so the tab listener can reuse the same fragment
        // instances on every switch instead of creating new ones.
        mDataSG = getIntent().getParcelableExtra("saigontaste_data");
        homeFragment = SaigonTasteHomeFragment.newInstance(mDataSG.recommendationShopList, mDataSG.nearbyPlaceList, mDataSG.searchingProductList, mDataSG.shopCityList);
        bookmarkFragment = SaigonTasteBookmarkFragment.newInstance();
        notificationFragment = SaigonTasteNotificationFragment.newInstance();
        myProfileFragment = SaigonTasteMyProfileFragment.newInstance(null, null);
        getSupportFragmentManager().beginTransaction().replace(com.welromex.nailsandspa.R.id.layout_content, homeFragment).commit();
    }


    @Override
    public void onBackPressed() {
        // Second press inside the window: the back stack is cleared, the hint toast is cancelled,
        // and every activity in this task's affinity is finished.
        if (mBackToExit) {
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            mExitToast.cancel();
            // Kết thúc tất cả các activity, pop function;
            finishAffinity();
            return;
        }
        // Example: a press at 0 ms sets the flag and shows the hint; a press at 1500 ms exits;
        // with no second press, the delayed task resets the flag at 2000 ms and the next press
        // starts over.
        mBackToExit = true;
        mExitToast = Toast.makeText(this, NailSpaApplication.getInstance().getStringTranslated("back_click_again"), Toast.LENGTH_SHORT);
        mExitToast.show();
        // A Handler built with no looper binds to the current thread's looper, the main thread
        // here, so the reset runs on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mBackToExit = false;
            }
        }, 2000);
    }

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = item -> {
        // The previously selected item is reset to its outline icon by index, so these cases must
        // follow the menu's item order.
        MenuItem item_previos = navView.getMenu().getItem(currentNavMenuItemPosition);
        switch (currentNavMenuItemPosition) {
            case 0:
                item_previos.setIcon(R.drawable.ic_home_outline);
                break;
            case 1:
                item_previos.setIcon(R.drawable.ic_bookmark_outline);
                break;
            case 2:
                item_previos.setIcon(R.drawable.ic_notification_outline);
                break;
            case 3:
                item_previos.setIcon(R.drawable.ic_profile_outline);
                break;
        }
        FragmentManager fm = getSupportFragmentManager();
        // Each tab records its index, sets its filled icon and replaces the content. Home hides
        // the action bar and clears the title; the other tabs show the bar with a translated
        // title. The first menu item (the action that opens CRMActivity) is visible only on the
        // notifications tab.
        switch (item.getItemId()) {
            case com.welromex.nailsandspa.R.id.navigation_home:
                currentNavMenuItemPosition = 0;
                item.setIcon(R.drawable.ic_home_fill);
                fm.beginTransaction().replace(com.welromex.nailsandspa.R.id.layout_content, homeFragment).commit();
                getSupportActionBar().hide();
                titleTextView.setText("");
                return true;
            case com.welromex.nailsandspa.R.id.navigation_bookmark:
                menu.getItem(0).setVisible(false);
                currentNavMenuItemPosition = 1;
                item.setIcon(R.drawable.ic_bookmark_fill);
                fm.beginTransaction().replace(com.welromex.nailsandspa.R.id.layout_content, bookmarkFragment).commit();
                getSupportActionBar().show();
                titleTextView.setText(NailSpaApplication.getInstance().getStringTranslatedParse("Bookmarks"));
                return true;
            case com.welromex.nailsandspa.R.id.navigation_notifications:
                menu.getItem(0).setVisible(true);
                currentNavMenuItemPosition = 2;
                item.setIcon(R.drawable.ic_notification_fill);
                // Unlike commit, commitAllowingStateLoss does not throw if the activity state has
                // already been saved.
                fm.beginTransaction().replace(com.welromex.nailsandspa.R.id.layout_content, notificationFragment).commitAllowingStateLoss();
                getSupportActionBar().show();
                titleTextView.setText(NailSpaApplication.getInstance().getStringTranslatedParse("Notifications"));
                return true;
            case com.welromex.nailsandspa.R.id.navigation_profile:
                currentNavMenuItemPosition = 3;
                menu.getItem(0).setVisible(false);
                item.setIcon(R.drawable.ic_profile_fill);
                fm.beginTransaction().replace(com.welromex.nailsandspa.R.id.layout_content, myProfileFragment).commit();
                getSupportActionBar().show();
                titleTextView.setText(NailSpaApplication.getInstance().getStringTranslatedParse("Account"));
                return true;
        }
        // An unknown id returns false, so the tapped item is not marked as selected.
        return false;
    };


    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Updates are requested every two seconds at high accuracy; the same request object is
        // passed to the settings check and to requestLocationUpdates.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(2000);
        mLocationRequest.setFastestInterval(2000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest);
        Task<LocationSettingsResponse> task =
                LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());
        task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                // All location settings are satisfied.
            }
        });
        task.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // Only a resolvable failure opens the system dialog, with result code 200; any
                // other failure is dropped and updates are still started below.
                if (e instanceof ResolvableApiException) {
                    // Location settings are not satisfied, but this can be fixed
                    // by showing the user a dialog.
                    try {
                        // Show the dialog by calling startResolutionForResult().
                        ResolvableApiException resolvable = (ResolvableApiException) e;
                        resolvable.startResolutionForResult(SaigonTasteHomeActivity.this, MY_REQUEST_OPEN_GPS);
                    } catch (IntentSender.SendIntentException sendEx) {
                        // Ignore the error.
                    }
                }
            }
        });
        // This callback must exist before startLocationUpdates runs, because both starting and
        // stopping updates use it.
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult == null) {
                    return;
                }
                try {
                    // An empty location list throws here and is caught by the outer catch, which
                    // returns; updates keep running for the next fix.
                    mLastLocation = locationResult.getLocations().get(0);
                    try {
                        // Wait for a usable position before loading the nearby data
                        if (!(mLastLocation != null && mLastLocation.getLatitude() > 0.000000 && mLastLocation.getLongitude() > 0.000000)) {
                            return;
                        }
                        stopLocationUpdates();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // khong lay duoc vi tri --> return;
                        startLocationUpdates();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                try {
                    // The decision reads the original launch extra rather than mDataSG, so it
                    // depends only on the data the activity was started with.
                    SaigonTasteBaseData.Data launchData = getIntent().getParcelableExtra("saigontaste_data");
                    if (launchData.nearbyPlaceList.size() == 0) {
                        showProgressDialog();
                        SaigonTasteBaseData.request(SaigonTasteHomeActivity.this, data -> {
                            try {
                                mDataSG = data;
                                // The home fragment is rebuilt with the fresh lists and replaces
                                // the one shown if the home tab is selected. The home tab then
                                // uses this new instance.
                                homeFragment = SaigonTasteHomeFragment.newInstance(mDataSG.recommendationShopList,
                                        mDataSG.nearbyPlaceList, mDataSG.searchingProductList, mDataSG.shopCityList);
                                // On another tab the new fragment is only stored and is shown the
                                // next time home is selected.
                                if (currentNavMenuItemPosition == 0) {
                                    getSupportFragmentManager().beginTransaction().replace(com.welromex.nailsandspa.R.id.layout_content, homeFragment).commit();
                                }
                                // The dialog is dismissed on both paths, because it is not
                                // cancelable and would otherwise stay up.
                                dismissProgressDialog();
                            } catch (Exception e) {
                                dismissProgressDialog();
                            }
                        });
                    }
                } catch (Exception ignored) {
                }
            }
        };
        startLocationUpdates();
    }

    private void startLocationUpdates() {
        // Updates start if either fine or coarse permission is granted; with neither, fine
        // location is requested and onRequestPermissionsResult calls this method again after a
        // grant.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                    MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
            return;
        }
        // Removing the callback first keeps the same callback from being registered twice when
        // this method is called again.
        stopLocationUpdates();
        // Looper.myLooper() delivers results on the calling thread, the main thread here, so the
        // callback may touch fragments and dialogs.
        mFusedLocation.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
    }

    private void stopLocationUpdates() {
        // Guards calls that come before onConnected has created the callback, such as from onStop.
        if (mLocationCallback != null) {
            mFusedLocation.removeLocationUpdates(mLocationCallback);
        }
    }


    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Connection failures are only logged, so no location updates start and the data is never
        // reloaded.
        Log.d("ConnectionFailed:", connectionResult.getErrorMessage());
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // resume tasks needing this permission
                    startLocationUpdates();
                }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume connects the client each time the activity comes to the foreground, so the
        // settings check and location request run again after each return.
        try {
            mGoogleApiClient.connect();
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        // Disconnecting here and stopping updates pairs with the connect in onResume, so no
        // location callbacks arrive while the activity is stopped.
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
        stopLocationUpdates();
        super.onStop();
    }

    private ACProgressFlower mACProgressFlower;

    private void showProgressDialog() {
        // The dialog is built once and reused; it is not cancelable, so it stays until
        // dismissProgressDialog is called.
        if (mACProgressFlower == null) {
            mACProgressFlower = new ACProgressFlower.Builder(this)
                    .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                    .themeColor(Color.WHITE)
                    .text(NailSpaApplication.getInstance().getStringTranslated("loading") + "...")
                    .textSize((int) getResources().getDimension(com.welromex.nailsandspa.R.dimen.progress_dialog_text_size))
                    .fadeColor(Color.DKGRAY).build();
            mACProgressFlower.setCancelable(false);
        }
        // The isShowing check keeps a second show call from stacking another show on the same
        // dialog.
        if (!mACProgressFlower.isShowing()) {
            mACProgressFlower.show();
        }
    }

    private void dismissProgressDialog() {
        // Safe to call before any dialog exists or when it is already hidden.
        if (mACProgressFlower != null && mACProgressFlower.isShowing()) {
            mACProgressFlower.dismiss();
        }
    }
}
