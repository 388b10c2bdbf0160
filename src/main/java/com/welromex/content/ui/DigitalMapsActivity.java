/*
 * Shows a map centred on a location passed in through intent extras and returns the camera centre
 * as the chosen point. onCreate reads the extras, builds a Play Services location client and
 * requests the map asynchronously. onMapReady then asks for fine location permission through
 * Nammu, and setUpMap styles the map, moves to the passed location and enables the OK button. OK
 * writes the camera target into the launching intent as new_lat/new_lng and returns RESULT_OK,
 * while Cancel, the back key and the home arrow all return RESULT_CANCELED. getCurrentLocation
 * retries a device fix a few times and can launch the system prompt to turn location on, whose
 * answer comes back through onActivityResult.
 */
package com.welromex.content.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.welromex.content.Utilities.GPSTracker;
import com.welromex.content.Utilities.Utils;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.Locale;

import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

public class DigitalMapsActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {
	
	/**
	 * Set by ButterKnife.bind in onCreate; setUpMap enables this button, and its click handler
	 * reads the map camera.
	 */
	@BindView(R.id.ok_button)
	Button mOkButton;

	@BindView(R.id.cancel_button)
	Button mCancelButton;
	
	/**
	 * Zoom used when centring on the location passed in the intent; ZOOM_NORMAL, one level wider,
	 * is used for a device GPS fix.
	 */
	private static final float ZOOM_DETAIL = 16.5F;
	private static final float ZOOM_NORMAL = 15.5F;
	/**
	 * Camera animation length in milliseconds, passed to GoogleMap.animateCamera.
	 */
	private static final int ANIMATION_DURATION = 500;
	
	private GoogleApiClient mGoogleApiClient;
	private GoogleMap mGoogleMap;
	
	private ACProgressFlower mACProgressFlower;
	/**
	 * Counts attempts made by getCurrentLocation; nothing here resets it, so at most three
	 * attempts are made per activity instance.
	 */
	private int mTryGetLocation = 0;
	
	/**
	 * Request code for the location-settings resolution dialog, matched in onActivityResult.
	 */
	private static final int COD_REQUEST_GPS = 123;
	
	/**
	 * Intent extra keys: lat, lng and address are read in loadBundle, and new_lat and new_lng are
	 * written by okClick onto the same intent.
	 */
	public static final String TAG_LAT = "lat";
	public static final String TAG_LNG = "lng";
	public static final String TAG_ADDRESS = "address";
	public static final String TAG_NEW_LAT = "new_lat";
	public static final String TAG_NEW_LNG = "new_lng";
	/**
	 * Starting camera target; loadBundle sets it whenever an intent exists, defaulting each
	 * coordinate to 0 when its extra is missing.
	 */
	private LatLng mCurrentLocation;
	private String mAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_digital_maps);
		
		ButterKnife.bind(this);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		Utils.applySkinFromServer(this, toolbar, null);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			if (getIntent() != null) {
				getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
			}
		}

        // This runs after the title extra is applied, so when the action bar exists the address
        // extra replaces that title.
        loadBundle();

        mOkButton.setText(NailSpaApplication.getInstance().getStringTranslated("select"));
		// cancel_x is used as a format string with an empty argument, so any %s in it is filled
		// with nothing.
		mCancelButton.setText(String.format(Locale.getDefault(),
				NailSpaApplication.getInstance().getStringTranslated("cancel_x"),""));
		// The client is only built here; onStart connects it.
		createGoogleApiClientIfNeeded();

		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		mapFragment.getMapAsync(this);

		// Initialised here, before onMapReady can call Nammu.askForPermission.
		Nammu.init(this);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				cancelClick();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// Back goes through cancelClick, the same path as the Cancel button and the home arrow.
		cancelClick();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwarding lets Nammu fire the PermissionCallback registered in onMapReady.
		Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == COD_REQUEST_GPS) {
			// Any code other than RESULT_CANCELED, including RESULT_OK, retries location using the
			// attempts still left.
			if (resultCode != RESULT_CANCELED) {
				getCurrentLocation();
			} else {
				// When the user declines the location prompt, the dialog's button finishes the
				// activity.
				Utils.showDialog(this, NailSpaApplication.getInstance().getCompanyProfile().getName(),
                        NailSpaApplication.getInstance().getStringTranslated("can_not_get_your_location"),
						(DialogInterface dialog, int which) -> finish());
			}
		}
		
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (mGoogleApiClient != null) {
			mGoogleApiClient.connect();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if (mGoogleApiClient.isConnected()) {
			mGoogleApiClient.disconnect();
		}
		System.gc();
	}
	
	/**
	 * Builds the location client once; showConfirmTurnOnGPS has its own null check and also
	 * connects a client it builds.
	 */
	private void createGoogleApiClientIfNeeded() {
		if (mGoogleApiClient == null) {
			mGoogleApiClient = new GoogleApiClient.Builder(this)
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this)
					.addApi(LocationServices.API)
					.build();
		}
	}
	
	/**
	 * Tries to centre the map on the device position, counting each try in mTryGetLocation. A fix
	 * whose latitude or longitude is exactly 0 counts as no fix. If GPS is off it asks the user to
	 * enable it; otherwise it schedules itself again after 1000 ms. Example: three failed calls
	 * raise the counter to 3, and the fourth call goes straight to the sorry dialog, which
	 * finishes the activity.
	 */
	public void getCurrentLocation() {
		GPSTracker gps = new GPSTracker(this);
		
		if (mTryGetLocation < 3) {
			mTryGetLocation += 1;
			if (gps.canGetLocation() && gps.getLatitude() != 0 && gps.getLongitude() != 0) {
				moveToLocationOnMap(gps.getPosition(), ZOOM_NORMAL, ANIMATION_DURATION);
			} else {
				// can't get location
				if (!gps.isGPSEnabled()) {
					showConfirmTurnOnGPS();
				} else {
					// try again
					new Handler().postDelayed(() -> getCurrentLocation(), 1000);
				}
			}
		} else {
			Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("sorry"),
                    NailSpaApplication.getInstance().getStringTranslatedParse("can_not_get_your_location"),
					(DialogInterface dialog, int which) -> finish());
		}
	}
	
	/**
	 * Checks location settings against a high-accuracy request (30 s interval, 5 s fastest). Only
	 * RESOLUTION_REQUIRED leads to a prompt; any other status code is ignored and no retry is
	 * scheduled.
	 */
	private void showConfirmTurnOnGPS() {
		if (mGoogleApiClient == null) {
			mGoogleApiClient = new GoogleApiClient.Builder(this)
					.addApi(LocationServices.API)
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this)
					.build();
			mGoogleApiClient.connect();
		}

		if (mGoogleApiClient != null) {
			LocationRequest locationRequest = LocationRequest.create();
			locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
			locationRequest.setInterval(30 * 1000);
			locationRequest.setFastestInterval(5 * 1000);
			LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

			// Asks Play Services to always show the resolution dialog to the user.
			builder.setAlwaysShow(true);
			PendingResult<LocationSettingsResult> result =
					LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
			result.setResultCallback(settingsResult -> {
				final Status status = settingsResult.getStatus();
				switch (status.getStatusCode()) {
					case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
						try {
							// Passing this activity routes the user's answer to onActivityResult
							// with COD_REQUEST_GPS; a SendIntentException is swallowed, leaving no
							// prompt and no retry.
							status.startResolutionForResult(DigitalMapsActivity.this, COD_REQUEST_GPS);
						} catch (IntentSender.SendIntentException ignored) {
						}
						break;
				}
			});
		}

	}
	
	/**
	 * Animates to a new target and zoom while keeping the current tilt and bearing; does nothing
	 * until onMapReady has stored the map.
	 */
	private void moveToLocationOnMap(LatLng location, float zoomLevel, int duration) {
		if (mGoogleMap == null)
			return;
		
		CameraPosition cameraPosition = new CameraPosition(location, zoomLevel, mGoogleMap.getCameraPosition().tilt, mGoogleMap.getCameraPosition().bearing);
		mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), duration, null);
	}
	
	@Override
	public void onConnected(Bundle bundle) {
	}

	/**
	 * Asks for the location permission if needed, then sets up the map either way.
	 */
	@Override
	public void onMapReady(GoogleMap googleMap) {
		mGoogleMap = googleMap;

		// Both the granted and refused callbacks call setUpMap; the permission only decides
		// whether setUpMap turns on the my-location layer.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED) {
			Nammu.askForPermission(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new PermissionCallback() {
				@Override
				public void permissionGranted() {
					setUpMap();
				}

				@Override
				public void permissionRefused() {
					setUpMap();
				}
			});
		} else {
			setUpMap();
		}
	}
	
	/**
	 * This should only be called once and when we are sure that {@link #mGoogleMap} is not null.
	 */
	public void setUpMap() {
		// When Utils.setGoogleMapColor returns false, the map falls back to the terrain type.
		if (!Utils.setGoogleMapColor(mGoogleMap, this)) {
			mGoogleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
		}
		
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
				== PackageManager.PERMISSION_GRANTED) {
			mGoogleMap.setMyLocationEnabled(true);
		}
		mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
		
		// Centres on the intent location at ZOOM_DETAIL; because loadBundle sets mCurrentLocation
		// whenever an intent exists, this also runs when the coordinates were absent, centring on
		// 0,0.
		if (mCurrentLocation != null)
			moveToLocationOnMap(mCurrentLocation, ZOOM_DETAIL, ANIMATION_DURATION);
		// OK is enabled here, once the map exists, because okClick reads the map camera.
		mOkButton.setEnabled(true);
	}
	
	@Override
	public void onConnectionSuspended(int i) {
		// Reconnects straight away after a suspension.
		mGoogleApiClient.connect();
	}
	
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		// Shows the Play Services failure dialog, whose button finishes the activity.
		Utils.showDialogConnectPlayServicesFailed(this,
				(DialogInterface dialog, int which) -> finish());
	}
	
	@OnClick(R.id.ok_button)
	public void okClick() {
		// Adds the map centre to the intent this activity was started with and returns that same
		// intent, so the caller also gets back the extras it sent.
		getIntent().putExtra(TAG_NEW_LAT, mGoogleMap.getCameraPosition().target.latitude);
		getIntent().putExtra(TAG_NEW_LNG, mGoogleMap.getCameraPosition().target.longitude);
		setResult(RESULT_OK, getIntent());
		finish();
	}
	
	@OnClick(R.id.cancel_button)
	public void cancelClick() {
		setResult(RESULT_CANCELED);
		finish();
	}
	
	/**
	 * Reads the starting point and address from the launching intent, with missing coordinates
	 * defaulting to 0; with no intent it returns RESULT_CANCELED and finishes.
	 */
	private void loadBundle() {
		if (getIntent() != null) {
			mCurrentLocation = new LatLng(getIntent().getDoubleExtra(TAG_LAT, 0),getIntent().getDoubleExtra(TAG_LNG, 0));
			mAddress = getIntent().getStringExtra(TAG_ADDRESS);
			if (getSupportActionBar() != null)
				getSupportActionBar().setTitle(mAddress);
		} else {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	/**
	 * Show progress dialog
	 */
	public void showProgressDialog() {
		// Builds one non-cancellable progress dialog lazily and reuses it; show is skipped while
		// it is already visible.
		if (mACProgressFlower == null) {
			mACProgressFlower = new ACProgressFlower.Builder(this)
					.direction(ACProgressConstant.DIRECT_CLOCKWISE)
					.themeColor(Color.WHITE)
					.text(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...")
					.textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
					.fadeColor(Color.DKGRAY).build();
			mACProgressFlower.setCancelable(false);
		}
		if (!mACProgressFlower.isShowing())
			mACProgressFlower.show();
	}
	
	public void dismissProgressDialog() {
		// Does nothing when the dialog was never created.
		if (mACProgressFlower != null) {
			mACProgressFlower.dismiss();
		}
	}
	
}
