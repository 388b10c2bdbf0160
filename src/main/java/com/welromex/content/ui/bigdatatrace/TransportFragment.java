/*
 * Lets the user pick a pickup ("current") address and a destination ("target") address on a map,
 * draw a route between them, get a delivery fee quote and open the order screen with both
 * addresses and the fee. Addresses come from typing with autocomplete, choosing a dropdown item,
 * or focusing a field and dragging the map. Each address is geocoded into mCurrentLocation or
 * mTargetLocation, marked on the map, routed and priced. Device fixes from two LocationManager
 * listeners or a GPSTracker fallback set the pickup point and, for a logged-in user, start a
 * shipper poll that repeats every 15 s. That poll reverse-geocodes the point into province,
 * district and ward, then draws the returned shippers as markers whose info windows can start a
 * phone call. Map work waits for onMapReady and setUpMap, and mChangingEditText links field focus
 * to the camera callbacks.
 */
package com.welromex.content.ui.bigdatatrace;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.akexorcist.googledirection.DirectionCallback;
import com.akexorcist.googledirection.GoogleDirection;
import com.akexorcist.googledirection.model.Direction;
import com.akexorcist.googledirection.model.Leg;
import com.akexorcist.googledirection.model.Route;
import com.akexorcist.googledirection.util.DirectionConverter;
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
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.snappydb.DB;
import com.snappydb.SnappydbException;
import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.DeviceUtil;
import com.welromex.content.Utilities.GPSTracker;
import com.welromex.content.Utilities.NavigationUtils;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.User;
import com.welromex.content.object.maps.google.GeocodeGoogle;
import com.welromex.content.retrofit.GoogleMapsAPI;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.Main2Activity;
import com.welromex.content.ui.bigdatatrace.object.FeeShip;
import com.welromex.content.ui.customview.InstantAutoComplete;
import com.welromex.content.ui.login.RegisterActivity;
import com.welromex.content.ui.map.MapWrapperLayout;
import com.welromex.content.ui.map.OnInfoWindowElemTouchListener;
import com.welromex.content.ui.quickorder.CreateQuickOrderActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.MultipartBody;

import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TransportFragment extends Fragment implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, View.OnClickListener, GoogleMap.OnCameraMoveStartedListener, GoogleMap.OnCameraIdleListener {
    /**
     * Request code for the location-settings resolution dialog; onActivityResult calls
     * getCurrentLocation whenever a result arrives with this code, whatever the result code is.
     */
    public static final int COD_REQUEST_GPS = 123;
    private static final String TAG = "NavigatorFragment";
    /**
     * Zoom used after tapping a shipper marker; ZOOM_NORMAL is used when centring on the device
     * location.
     */
    private static final float ZOOM_DETAIL = 15.5f;
    private static final float ZOOM_NORMAL = 13.5f;
    private static final int ANIMATION_DURATION = 500;
    /**
     * Which address field the next map drag rewrites: EDITING_NONE ignores drags, the other two
     * values send the camera's idle position to the pickup or destination field.
     */
    private static final int EDITING_NONE = 0;
    private static final int EDITING_CURRENT_ADDRESS = 1;
    private static final int EDITING_TARGET_ADDRESS = 2;
    /**
     * Passed to requestLocationUpdates as the minimum metres between updates; MIN_TIME_UPDATE is
     * the minimum gap in milliseconds.
     */
    private static final int MIN_DISTANCE_UPDATE = 20;
    private static final int MIN_TIME_UPDATE = 2000;
    /**
     * Set to true when either address field gains focus or the user drags the map. Once true, the
     * next fix from either listener removes both listeners instead of moving the pickup point, and
     * nothing in this class sets it back to false.
     */
    private boolean isCustomLocation = false;
    /**
     * Slot 0 is registered with the GPS provider and slot 1 with the network provider in onStart,
     * and stopGPSTracking removes both.
     */
    LocationListener[] mLocationListeners = new LocationListener[]{
            new LocationListener(LocationManager.GPS_PROVIDER),
            new LocationListener(LocationManager.NETWORK_PROVIDER)
    };
    /**
     * Last non-empty shipper list; each shipper marker's snippet holds an index into this list.
     */
    private List<User> mUsers = null;
    private User mShipper = null;
    /**
     * Shipper markers only, created on first use by addMarkerOnMap; the pickup and destination
     * markers are kept in their own fields.
     */
    private List<Marker> mMarkers;
    private MapView mapView;
    private GoogleMap mGoogleMap;
    /**
     * Fee from the last successful fee response, 0 before any; a failed request keeps the previous
     * value, and bookTransport passes it on as is.
     */
    private float mFeeShip = 0;
    private Polyline mPolyline;
    private int mChangingEditText = EDITING_NONE;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Cleared in onStop and set again in onResume; getShippers does nothing while it is false,
     * which ends the polling loop.
     */
    private boolean isVisible = true;
    /**
     * True from a shipper poll's geocode until 15 s after its shipper-list response, which prevents
     * overlapping polls.
     */
    private boolean isGettingShipper = false;
    /**
     * Null means the point is not known yet; a route is drawn only when both are non-null.
     */
    private LatLng mCurrentLocation, mTargetLocation;
    private Marker mCurrentMarker;
    private Marker mTargetMarker;
    private Circle mCircle;
    private int radiusCircle = 5000;
    /**
     * One info window view built in initWidgets and refilled for every shipper marker that is
     * opened.
     */
    private ViewGroup mInfoWindow;
    private Button mCallButton;
    private TextView mNumberTextView;
    private TextView mTitleTextView;
    private ImageView mAvatarImageView;
    private TextView mAddressTextView;
    private LocationManager mLocationManager;
    /**
     * Search history, newest first, stored in SnappyDB under "places_history".
     */
    private ArrayList<String> mHistorySearch;
    @BindView(R.id.current_progressBar)
    ProgressBar mCurrentProgressBar;
    @BindView(R.id.target_progressBar)
    ProgressBar mTargetProgressBar;
    @BindView(R.id.current_address)
    InstantAutoComplete mCurrentAddressEditText;
    @BindView(R.id.target_address)
    InstantAutoComplete mTargetAddressEditText;
    @BindView(R.id.center_imageView)
    ImageView mCenterImageView;
    @BindView(R.id.target_imageView)
    ImageView mTargetImageView;
    @BindView(R.id.book_now_button)
    Button mBookNowButton;
    @BindView(R.id.book_now_view)
    ViewGroup mBookNowView;
    @BindView(R.id.fee_ship_textView)
    TextView mFeeShipTextView;
    @BindView(R.id.fee_ship_label)
    TextView mFeeShipLabel;
    @BindView(R.id.cancel_button)
    Button mCancelButton;
    /**
     * Host activity, set in onAttach and cleared in onDetach.
     */
    private OnFragmentInteractionListener mListener;

    public TransportFragment() {
    }

    public static TransportFragment newInstance() {
        return new TransportFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transport, container, false);
        // Fills every @BindView field from the inflated view; onViewCreated and all later code use
        // those fields.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built before onStart so that onStart has a client to connect.
        createGoogleApiClientIfNeeded();
        mTargetImageView.setColorFilter(ContextCompat.getColor(getActivity(), R.color.separatorColor));
        mapView = view.findViewById(R.id.map);
        mapView.requestLayout();
        // MapView needs the fragment lifecycle passed on; this call comes first, and onResume,
        // onPause and onDestroyView pass on the others.
        mapView.onCreate(savedInstanceState);
        // Map setup continues in onMapReady once the map is loaded.
        mapView.getMapAsync(this);
        // Nammu needs this before askForPermission is used in onMapReady and callPhoneToShop.
        Nammu.init(getActivity());
        try {
            // A null stored list becomes an empty list, and a storage exception also leaves an
            // empty list.
            DB snappydb = NailSpaApplication.getInstance().sharedSnappyDb(getActivity());
            if (snappydb != null) {
                mHistorySearch = snappydb.getObject("places_history", ArrayList.class);
                if (mHistorySearch == null) {
                    mHistorySearch = new ArrayList<>();
                }
            }
        } catch (SnappydbException e) {
            e.printStackTrace();
            mHistorySearch = new ArrayList<>();
        }

        // The keyboard's Done action commits the trimmed text as the pickup address; returning
        // false lets the default editor handling run as well.
        mCurrentAddressEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                String currentAddress = mCurrentAddressEditText.getText().toString().trim();
                addToHistoryList(currentAddress);
                setCurrentAddress(currentAddress);
            }
            return false;
        });
        // Autocomplete suggestions come from the Places service using the API key resource and the
        // GPSTracker position read once, when the view is created.
        RegisterActivity.GooglePlacesAutocompleteAdapter currentAddressAdapter = new RegisterActivity.GooglePlacesAutocompleteAdapter(getActivity(), android.R.layout.simple_list_item_1, getResources().getString(R.string.google_api), true, new GPSTracker(getActivity()).getPosition(), R.layout.list_item_place_auto_complete);
        mCurrentAddressEditText.setAdapter(currentAddressAdapter);
        //Listener when the user choose an address.
        mCurrentAddressEditText.setOnItemClickListener((parent, view1, position, id) -> {
            // The text of the chosen suggestion becomes the address and is geocoded.
            String currentAddress = mCurrentAddressEditText.getAdapter().getItem(position).toString();
            addToHistoryList(currentAddress);
            setCurrentAddress(currentAddress);
        });
        //Listener when the currentAddressEditText get focus or lost focus.
        mCurrentAddressEditText.setOnFocusChangeListener((v, hasFocus) -> {
            // The mode is set to EDITING_NONE before panning so that the idle event after the 250
            // ms pan does not overwrite the pickup point. The 300 ms delay arms pickup editing
            // only after that pan has ended. If mCurrentLocation is null, the camera does not
            // move.
            if (hasFocus) {
                if (mCurrentAddressEditText.getText().toString().isEmpty()) {
                    mCurrentAddressEditText.showDropDown();
                }
                mChangingEditText = EDITING_NONE;
                moveToLocationOnMap(mCurrentLocation, 0, 250);
                new Handler().postDelayed(() -> mChangingEditText = EDITING_CURRENT_ADDRESS, 300);
                // Stops later device fixes from replacing the point the user is choosing.
                isCustomLocation = true;
            } else {
                // Losing focus ends map editing, so drags no longer change this field.
                mChangingEditText = EDITING_NONE;
            }
        });
        //Address view: target address
        mTargetAddressEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                String targetAddress = mTargetAddressEditText.getText().toString().trim();
                addToHistoryList(targetAddress);
                setTargetAddress(targetAddress);
            }
            return false;
        });
        RegisterActivity.GooglePlacesAutocompleteAdapter targetAddressAdapter = new RegisterActivity.GooglePlacesAutocompleteAdapter(getActivity(), android.R.layout.simple_list_item_1, getResources().getString(R.string.google_api), true, new GPSTracker(getActivity()).getPosition(), R.layout.list_item_place_auto_complete);
        mTargetAddressEditText.setAdapter(targetAddressAdapter);
        //Listener when the user choose an address
        mTargetAddressEditText.setOnItemClickListener((parent, view1, position, id) -> {
            String targetAddress = mTargetAddressEditText.getAdapter().getItem(position).toString();
            addToHistoryList(targetAddress);
            setTargetAddress(targetAddress);
        });
        //Listener when the targetAddressEditText get focus or lost focus.
        mTargetAddressEditText.setOnFocusChangeListener((v, hasFocus) -> {
            // Same focus sequence as the pickup field: pan to the known destination with map
            // editing off, then arm destination editing after 300 ms.
            if (hasFocus) {
                if (mTargetAddressEditText.getText().toString().isEmpty()) {
                    mTargetAddressEditText.showDropDown();
                }
                mChangingEditText = EDITING_NONE;
                moveToLocationOnMap(mTargetLocation, 0, 250);
                new Handler().postDelayed(() -> mChangingEditText = EDITING_TARGET_ADDRESS, 300);
                isCustomLocation = true;
            } else {
                mChangingEditText = EDITING_NONE;
            }
        });

        setTranslateLanguage();
    }

    /**
     * Duplicates are found by exact string match and skipped. A new entry goes to the front and
     * the whole list is rewritten under the same key. A storage error is printed and the entry
     * stays only in memory.
     */
    private void addToHistoryList(String address) {
        if (!mHistorySearch.contains(address)) {
            mHistorySearch.add(0, address);
            try {
                NailSpaApplication.getInstance().sharedSnappyDb(getActivity()).put("places_history", mHistorySearch);
            } catch (SnappydbException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((Main2Activity) getActivity()).mTransportFragment = this;
    }

    @Override
    public void onResume() {
        // Called each time the fragment resumes, including on return from the order screen, so any
        // destination, its marker and its route are cleared.
        super.onResume();
        mapView.onResume();
        cancelTarget();
        // isVisible is cleared in onStop, which ends shipper polling. This restarts it, but only
        // when a location is known and a user is logged in; otherwise a later fix starts it.
        if (!isVisible) {
            isVisible = true;
            if (mCurrentLocation != null && NailSpaApplication.getInstance().getUser_2() != null) {
                getShippers(mCurrentLocation);
            }
        }
    }

    /**
     * Passes the URI to the host, or drops it when the fragment is detached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to Nammu so that the callbacks given to askForPermission are run.
        Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the GPS settings dialog is handled; after it, location lookup restarts without the
        // GPS prompt.
        switch (requestCode) {
            case COD_REQUEST_GPS:
                getCurrentLocation();
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
        if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Log.e(TAG, "onCreate");
        initializeLocationManager();
        try {
            mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_UPDATE, MIN_DISTANCE_UPDATE, mLocationListeners[1]);
        } catch (java.lang.SecurityException ex) {
            Log.i(TAG, "fail to request location update, ignore", ex);
        } catch (IllegalArgumentException ex) {
            Log.d(TAG, "network provider does not exist, " + ex.getMessage());
        }
        try {
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_UPDATE, MIN_DISTANCE_UPDATE, mLocationListeners[0]);
        } catch (java.lang.SecurityException ex) {
            Log.i(TAG, "fail to request location update, ignore", ex);
        } catch (IllegalArgumentException ex) {
            Log.d(TAG, "gps provider does not exist " + ex.getMessage());
        }
        // Only the GPS provider's cached fix is used to seed the pickup point. It fills the pickup
        // field by reverse geocoding but does not move the map or start polling.
        Location lastKnownLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (lastKnownLocation != null) {
            mCurrentLocation = new LatLng(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude());
            //Get the currently address name from the latlng:
            getAddressFromLatLng(mCurrentLocation, mCurrentAddressEditText);
        }
    }

    /**
     * Removes both listeners, each in its own try so that one failure does not keep the other
     * registered. It does nothing if onStart never created the manager.
     */
    private void stopGPSTracking() {
        if (mLocationManager != null) {
            for (int i = 0; i < mLocationListeners.length; i++) {
                try {
                    mLocationManager.removeUpdates(mLocationListeners[i]);
                } catch (Exception ex) {
                    Log.i(TAG, "fail to remove location listners, ignore", ex);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopGPSTracking();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        if (mGoogleApiClient != null) {
            if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
        isVisible = false;
    }

    @Override
    public void onDestroyView() {
        mapView.onDestroy();
        super.onDestroyView();
    }

    /**
     * Button, hint and label texts are looked up by key in the application's translation table.
     */
    private void setTranslateLanguage() {
        mBookNowButton.setText(NailSpaApplication.getInstance().getStringTranslated("next"));
        mCancelButton.setText(NailSpaApplication.getInstance().getStringTranslated("cancel"));
        mTargetAddressEditText.setHint(NailSpaApplication.getInstance().getStringTranslated("target_input_label"));
        mCurrentAddressEditText.setHint(NailSpaApplication.getInstance().getStringTranslated("current_address_input_label"));
        mFeeShipLabel.setText(NailSpaApplication.getInstance().getStringTranslated("fee_ship"));
    }

    @OnClick(R.id.reverse_button)
    public void reverseClick() {
        String tmpStr = mCurrentAddressEditText.getText().toString();
        mCurrentAddressEditText.setText(mTargetAddressEditText.getText().toString());
        mTargetAddressEditText.setText(tmpStr);

        LatLng tmpLL = mTargetLocation;
        mTargetLocation = mCurrentLocation;
        mCurrentLocation = tmpLL;

        // The old route is removed before the new route request, whose result arrives later.
        removePolygons();
        directionToLocation(mCurrentLocation, mTargetLocation);
        addCurrentMarker(mCurrentAddressEditText.getText().toString(), mCurrentLocation);
        addTargetMarker(mTargetLocation);
        getFeeShip(mCurrentAddressEditText.getText().toString().trim(), mTargetAddressEditText.getText().toString().trim());
    }


    @OnClick(R.id.book_now_button)
    public void bookTransport() {
        if (NailSpaApplication.getInstance().getUser_2() == null) {
            Utils.showDialogYesNo(getActivity(), NailSpaApplication.getInstance().getCompanyProfile().getName(), NailSpaApplication.getInstance().getStringTranslated("request_login"), (dialog, which) -> {
                if (Utils.isNetworkAvailable(getActivity())) {
                    NavigationUtils.moveToLogin(getActivity());
                } else {
                    Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getCompanyProfile().getName(),
                            NailSpaApplication.getInstance().getStringTranslated("can_not_connect_internet"), null);
                }
            }, null);
        } else {
            Intent intent = new Intent(getActivity(), CreateQuickOrderActivity.class);
            intent.putExtra("from_address", mCurrentAddressEditText.getText().toString().trim());
            intent.putExtra("to_address", mTargetAddressEditText.getText().toString().trim());
            intent.putExtra("fee_ship", mFeeShip);
            intent.putExtra("transport", true);
            startActivity(intent);
        }
    }

    @OnClick(R.id.cancel_button)
    public void cancelTarget() {
        //Remove target layout
        if (mBookNowView.getVisibility() == View.VISIBLE) {
            mTargetAddressEditText.setText("");
            mBookNowView.setVisibility(View.GONE);
            mCancelButton.setVisibility(View.GONE);
            mTargetImageView.setColorFilter(ContextCompat.getColor(getActivity(), R.color.separatorColor));
        }
        //Remove target marker
        removeTargetMarker();
        //Remove all polygons
        removePolygons();
    }

    @OnClick(R.id.current_location_imageView)
    public void moveToCurrentLocation() {
        mCurrentAddressEditText.requestFocus();
        Utils.showKeyboard(mCurrentAddressEditText, getActivity());
    }

    @OnClick(R.id.target_view)
    public void targetViewClick() {
        mTargetAddressEditText.requestFocus();
        Utils.showKeyboard(mTargetAddressEditText, getActivity());
    }

    /**
     * The old coordinates are cleared first, so that nothing uses them while the new address is
     * being geocoded. An empty address removes the marker and hides the booking row. Otherwise the
     * fee is requested at once from the two texts, and geocoding runs in parallel.
     */
    private void setCurrentAddress(String address) {
        mCurrentLocation = null;
        removePolygons();
        Utils.hideKeyboard(getActivity());
        mCurrentAddressEditText.clearFocus();
        if (address.isEmpty()) {
            removeCurrentMarker();
            mBookNowView.setVisibility(View.GONE);
            return;
        }
        if (!mTargetAddressEditText.getText().toString().trim().isEmpty()) {
            getFeeShip(address, mTargetAddressEditText.getText().toString().trim());
        }
        //Get the location from the string
        GoogleMapsAPI.getInstance().geocodeAddress(address).enqueue(new Callback<GeocodeGoogle>() {
            @Override
            public void onResponse(Call<GeocodeGoogle> call, Response<GeocodeGoogle> response) {
                if (response.isSuccessful()) {
                    // Only an "OK" status with at least one result is used, and the first result
                    // wins.
                    if (response.body().status.equalsIgnoreCase("OK")) {
                        if (response.body().results != null && !response.body().results.isEmpty()) {
                            mCurrentLocation = response.body().results.get(0).geometry.location.getLatLng();
                            // The route and the new pickup marker are drawn only when the
                            // destination is also known; otherwise only mCurrentLocation is
                            // updated.
                            if (mCurrentLocation != null && mTargetLocation != null) {
                                directionToLocation(mCurrentLocation, mTargetLocation);
                                addCurrentMarker(address, mCurrentLocation);
                            }
                        }
                    }
                }
            }

            // On failure mCurrentLocation stays null until another address or fix sets it.
            @Override
            public void onFailure(Call<GeocodeGoogle> call, Throwable t) {
            }
        });
    }

    /**
     * Clears the old destination point, marker and route, and removes the grey tint from the
     * destination icon. An empty address puts the tint back and hides the booking row. Otherwise
     * the fee is requested from the texts and the address is geocoded.
     */
    private void setTargetAddress(String address) {
        mTargetLocation = null;
        removePolygons();
        removeTargetMarker();
        Utils.hideKeyboard(getActivity());
        mTargetAddressEditText.clearFocus();
        mTargetImageView.setColorFilter(null);
        if (address.isEmpty()) {
            mTargetImageView.setColorFilter(ContextCompat.getColor(getActivity(), R.color.separatorColor));
            mBookNowView.setVisibility(View.GONE);
            return;
        }
        //Get the location from the string
        getFeeShip(mCurrentAddressEditText.getText().toString().trim(), address);
        GoogleMapsAPI.getInstance().geocodeAddress(address).enqueue(new Callback<GeocodeGoogle>() {
            @Override
            public void onResponse(Call<GeocodeGoogle> call, Response<GeocodeGoogle> response) {
                if (response.isSuccessful()) {
                    if (response.body().status.equalsIgnoreCase("OK")) {
                        if (response.body().results != null && !response.body().results.isEmpty()) {
                            mTargetLocation = response.body().results.get(0).geometry.location.getLatLng();
                            if (mTargetLocation != null) {
                                // directionToLocation returns at once if the pickup point is still
                                // null, so then only the marker is added.
                                directionToLocation(mCurrentLocation, mTargetLocation);
                                addTargetMarker(address, mTargetLocation);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<GeocodeGoogle> call, Throwable t) {
            }
        });
    }

    /**
     * Needs both addresses to be non-empty. The booking row shows "getting fee..." with both
     * buttons hidden until a response or failure. Either outcome shows both buttons again, so the
     * user cannot book or cancel while the quote is pending.
     */
    private void getFeeShip(String originAddress, String targetAddress) {
        if (originAddress.isEmpty() || targetAddress.isEmpty())
            return;
        mBookNowView.setVisibility(View.VISIBLE);
        mBookNowButton.setVisibility(View.GONE);
        mCancelButton.setVisibility(View.GONE);
        mFeeShipTextView.setText(String.format(Locale.getDefault(), "%s %s...",
                NailSpaApplication.getInstance().getStringTranslated("getting"),
                NailSpaApplication.getInstance().getStringTranslated("fee_ship").toLowerCase()));

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // The fields are crossed: for origin "A" and target "B", the form carries user_address=B,
        // receive_address=A and items="{}".
        builder.addFormDataPart("user_address", targetAddress);
        builder.addFormDataPart("items", "{}");
        builder.addFormDataPart("receive_address", originAddress);

        RetrofitAPI.getInstance(getActivity()).getFeeShip(APIs.getApplicationId(getActivity()), builder.build()).enqueue(new Callback<FeeShip.Response>() {
            @Override
            public void onResponse(Call<FeeShip.Response> call, Response<FeeShip.Response> response) {
                // Success needs both an HTTP success and the body's success flag. The fee is shown
                // as the formatted number followed by the app's currency unit, and any other
                // result shows "N/A".
                if (response.isSuccessful() && response.body().success) {
                    mFeeShip = response.body().feeShip.totalFeeShip;
                    mFeeShipTextView.setText(String.format(Locale.getDefault(), "%s %s",
                            Utils.formatNumber(mFeeShip),
                            NailSpaApplication.getInstance().mCurrencyUnit));
                } else {
                    mFeeShipTextView.setText("N/A");
                }
                mBookNowButton.setVisibility(View.VISIBLE);
                mCancelButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Call<FeeShip.Response> call, Throwable t) {
                mFeeShipTextView.setText("N/A");
                mBookNowButton.setVisibility(View.VISIBLE);
                mCancelButton.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Runs only for a logged-in user, with an activity that is not finishing, while visible, with
     * no poll running and with a non-null point. The flag is set before the request, so calls that
     * arrive during it return.
     */
    private void getShippers(LatLng latLng) {
        if (NailSpaApplication.getInstance().getUser_2() == null)
            return;
        if (getActivity() != null && !getActivity().isFinishing() && isVisible && !isGettingShipper && latLng != null) {
            isGettingShipper = true;
            // Locale.US keeps a dot as the decimal mark whatever the device locale; %f gives six
            // decimals, for example "10.500000, 106.700000".
            GoogleMapsAPI.getInstance().geocodeLatLng(String.format(Locale.US, "%f, %f", latLng.latitude, latLng.longitude)).enqueue(new Callback<GeocodeGoogle>() {
                @Override
                public void onResponse(Call<GeocodeGoogle> call, Response<GeocodeGoogle> response) {
                    // Polling continues only through getShipperListByProvince, which sets the flag
                    // again. A failed or non-OK geocode, or one that answers after the fragment is
                    // detached, schedules nothing, and the cycle restarts only when getShippers is
                    // called again.
                    isGettingShipper = false;
                    if (!isAdded()) return;
                    if (response.isSuccessful() && response.body().status.equalsIgnoreCase("OK")) {
                        // Each address component is matched by type, and a later match overwrites
                        // an earlier one. A level that is not found stays an empty string and is
                        // still sent.
                        String shopProvince = "", districtCode = "", wardCode = "";
                        for (GeocodeGoogle.AddressComponents item : response.body().results.get(0).address_components) {
                            for (String type : item.types) {
                                switch (type) {
                                    case "administrative_area_level_1":
                                        shopProvince = item.long_name;
                                        break;
                                    case "administrative_area_level_2":
                                        districtCode = item.long_name;
                                        break;
                                    case "sublocality_level_1":
                                        wardCode = item.long_name;
                                        break;
                                }
                            }
                        }
                        getShipperListByProvince(latLng, shopProvince, districtCode, wardCode);
                    }
                }

                @Override
                public void onFailure(Call<GeocodeGoogle> call, Throwable t) {
                    isGettingShipper = false;
                }
            });
        }
    }

    /**
     * Posts the user id, the coordinates (no space after the comma, unlike the geocode query), and
     * province, district and ward. The flag stays set until the delay in loopGetShippers ends, so
     * no second poll can start in between.
     */
    private void getShipperListByProvince(LatLng latLng, String shopProvince, String districtCode, String wardCode) {
        if (NailSpaApplication.getInstance().getUser_2() == null)
            return;
        isGettingShipper = true;
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("user_id", String.valueOf(NailSpaApplication.getInstance().getUser_2().getId()));
        if (latLng != null) {
            builder.addFormDataPart("coords", String.format(Locale.US, "%f,%f", latLng.latitude, latLng.longitude));
        }
        builder.addFormDataPart("province", shopProvince);
        builder.addFormDataPart("district", districtCode);
        builder.addFormDataPart("ward", wardCode);
        RetrofitAPI.getInstance(getActivity()).getShipperList(APIs.getApplicationId(getActivity()), builder.build()).enqueue(new Callback<User.UserListResponse>() {
            @Override
            public void onResponse(Call<User.UserListResponse> call, Response<User.UserListResponse> response) {
                // Markers are replaced only when a non-empty list arrives; an empty or failed
                // response keeps the previous markers and mUsers.
                if (response.isSuccessful() && response.body().success) {
                    if (response.body().users != null && !response.body().users.isEmpty() &&
                            getActivity() != null && !getActivity().isFinishing()) {
                        if (mMarkers != null) {
                            for (Marker marker : mMarkers) {
                                marker.remove();
                            }
                            mMarkers.clear();
                        }
                        mUsers = response.body().users;
                        // index counts every user, including those without a position, so a
                        // snippet always matches the user's place in mUsers. For example, with
                        // users [A without a position, B], B's marker gets snippet "1".
                        int index = 0;
                        for (User user : mUsers) {
                            LatLng latLng = user.getLatLng();
                            if (latLng != null) {
                                addMarkerOnMap(latLng, user.getFullName(), index, R.drawable.ic_motor_shipper);
                            }
                            index++;
                        }
                    }
                }
                // Rescheduled after success and after failure, so the loop stops only at the
                // guards in getShippers.
                loopGetShippers();
            }

            @Override
            public void onFailure(Call<User.UserListResponse> call, Throwable t) {
                loopGetShippers();
            }
        });
    }

    /**
     * Schedules the next shipper poll 15 s later on the calling thread's Handler.
     */
    private void loopGetShippers() {
        // Polling resumes from mCurrentLocation as it is when the delay ends, so it follows later
        // location changes. getShippers stops the cycle while the fragment is stopped or
        // finishing, or while no location is known.
        new Handler().postDelayed(() -> {
            isGettingShipper = false;
            getShippers(mCurrentLocation);
        }, 15000);
    }

    /**
     * Adds a titled destination marker without removing the previous one; setTargetAddress removes
     * the old marker before calling this.
     */
    private void addTargetMarker(String title, LatLng latLng) {
        MarkerOptions options = new MarkerOptions()
                .title(title)
                .position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_target_marker));
        mTargetMarker = mGoogleMap.addMarker(options);
    }

    /**
     * Skipped while the map is not ready. The id is stored as snippet text, and getInfoContents
     * parses it back into an index into mUsers.
     */
    private void addMarkerOnMap(LatLng latLng, String title, int id, int id_icon) {
        if (latLng != null && mGoogleMap != null) {
            if (mMarkers == null) {
                mMarkers = new ArrayList<>();
            }
            MarkerOptions options = new MarkerOptions()
                    .title(title)
                    .snippet(id + "")
                    .position(latLng)
                    .icon(BitmapDescriptorFactory.fromResource(id_icon));
            Marker marker = mGoogleMap.addMarker(options);
            mMarkers.add(marker);
        }
    }

    /**
     * Builds the client once, with this fragment as connection and failure listener; onStart
     * connects it.
     */
    private void createGoogleApiClientIfNeeded() {
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
    }

    /**
     * With the GPS prompt off, a missing fix leads to a retry every 2 s.
     */
    public void getCurrentLocation() {
        getCurrentLocation(false);
    }

    /**
     * A fix of exactly 0.0 latitude or longitude is treated as no fix. Without a fix this retries
     * every 2 s, keeping the same flag, until one arrives, the GPS prompt is shown or the fragment
     * is no longer added.
     */
    public void getCurrentLocation(boolean isCheckGPSEnable) {
        // With a known point, this centres the map at normal zoom, starts the shipper poll, then
        // reverse-geocodes, marks and pans to the pickup point.
        if (mCurrentLocation != null) {
            moveToLocationOnMap(mCurrentLocation, ZOOM_NORMAL, 0);
            showCircle(mCurrentLocation);
            //Get the shippers around the current location
            getShippers(mCurrentLocation);
            changeCurrentMarker();
        } else {
            GPSTracker gpsTracker = new GPSTracker(getActivity());
            if (gpsTracker.canGetLocation() && gpsTracker.getLatitude() != 0.0 && gpsTracker.getLongitude() != 0.0) {
                mCurrentLocation = gpsTracker.getPosition();
                moveToLocationOnMap(gpsTracker.getPosition(), ZOOM_NORMAL, 0);
                showCircle(mCurrentLocation);
                getShippers(mCurrentLocation);
                changeCurrentMarker();
            } else {
                if (isCheckGPSEnable && !gpsTracker.isGPSEnabled()) {
                    showConfirmTurnOnGPS();
                } else {
                    new Handler().postDelayed(() -> {
                        if (isAdded()) getCurrentLocation(isCheckGPSEnable);
                    }, 2000);
                }
            }
        }
    }

    /**
     * Creates and connects a client if none exists, then checks the settings for a high-accuracy
     * request (30 s interval, 5 s fastest). setAlwaysShow asks for the dialog to be shown. Only
     * RESOLUTION_REQUIRED is acted on, by starting the system dialog with COD_REQUEST_GPS; other
     * statuses, and a failure to send the intent, do nothing.
     */
    private void showConfirmTurnOnGPS() {
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
            mGoogleApiClient.connect();
        }
        if (mGoogleApiClient != null) {
            LocationRequest mLocationRequest = LocationRequest.create();
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            mLocationRequest.setInterval(30 * 1000);
            mLocationRequest.setFastestInterval(5 * 1000);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);

            builder.setAlwaysShow(true);

            PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
            result.setResultCallback(settingsResult -> {
                final Status status = settingsResult.getStatus();

                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            status.startResolutionForResult(getActivity(), COD_REQUEST_GPS);
                        } catch (IntentSender.SendIntentException e) {
                        }
                        break;
                }
            });
        }
    }

    /**
     * Needs mGoogleMap to be set, so setUpMap calls it first. It builds one shared info window and
     * gives its call button a touch listener that calls callPhoneToShop on a confirmed click.
     * MapWrapperLayout is set up with the map and a dp offset converted to pixels.
     */
    private void initWidgets() {
        mInfoWindow = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.layout_info_window_transport, null);
        mCallButton = mInfoWindow.findViewById(R.id.call_button);
        mNumberTextView = mInfoWindow.findViewById(R.id.number_textView);
        Button btnChangeColor = mCallButton;
        OnInfoWindowElemTouchListener elemTouchListener = new OnInfoWindowElemTouchListener(btnChangeColor) {
            @Override
            protected void onClickConfirmed(View v, Marker marker) {
                callPhoneToShop();
            }
        };
        mCallButton.setOnTouchListener(elemTouchListener);
        mTitleTextView = mInfoWindow.findViewById(R.id.title_textView);
        mAvatarImageView = mInfoWindow.findViewById(R.id.imageView);
        mAddressTextView = mInfoWindow.findViewById(R.id.address_textView);

        MapWrapperLayout mapWrapperLayout = getActivity().findViewById(R.id.map_relative_layout);
        if (mapWrapperLayout != null) {
            mapWrapperLayout.init(mGoogleMap, (int) DeviceUtil.convertDpToPixel(59, getActivity()));
        }

        //Override Info window view:
        mGoogleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                // Pickup and destination markers have no snippet and get the default content. A
                // snippet whose index is outside the current mUsers makes get throw; that is
                // caught and the default content is shown.
                if (marker.getSnippet() == null) {
                    return null;
                }
                int index = Integer.parseInt(marker.getSnippet());
                try {
                    // mShipper is the shipper whose window was built last; the call button rings
                    // this shipper.
                    mShipper = mUsers.get(index);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
                mTitleTextView.setText(mShipper.getFullName());
                if (mShipper.getAvatarUrl() != null && !mShipper.getAvatarUrl().isEmpty() &&
                        Utils.isValidWebAddress(mShipper.getAvatarUrl())) {
                    // Picasso loads the avatar asynchronously; MarkerCallback redraws the window
                    // once it has loaded, and an invalid or empty URL falls back to the grey
                    // avatar.
                    Picasso.get().load(mShipper.getAvatarUrl()).
                            error(R.drawable.ic_avatar_gray_no_border).
                            into(mAvatarImageView, new MarkerCallback(marker));
                } else {
                    Picasso.get().load(R.drawable.ic_avatar_gray_no_border).
                            error(R.drawable.ic_avatar_gray_no_border).
                            into(mAvatarImageView, new MarkerCallback(marker));
                }
                mNumberTextView.setText(String.valueOf(mShipper.number_plate));
                mAddressTextView.setText(String.valueOf(mShipper.address));
                if (mapWrapperLayout != null) {
                    mapWrapperLayout.setMarkerWithInfoWindow(marker, mInfoWindow);
                }
                return mInfoWindow;
            }
        });

        // Opens the marker's window and jumps to detail zoom. It then converts the marker to
        // screen pixels, moves 100 dp up and animates the camera there, so the marker sits 100 dp
        // below the map centre. The projection is read after the zoom change, so the offset is
        // measured at detail zoom. Returning true stops the map's default marker handling.
        mGoogleMap.setOnMarkerClickListener(marker -> {
            if (mGoogleMap == null) return false;
            marker.showInfoWindow();
            mGoogleMap.moveCamera(CameraUpdateFactory.zoomTo(ZOOM_DETAIL));

            int offsetPx = (int) DeviceUtil.convertDpToPixel(100, getActivity());
            Point markerPoint = mGoogleMap.getProjection().toScreenLocation(marker.getPosition());
            markerPoint.set(markerPoint.x, markerPoint.y - offsetPx);
            Projection projection = mGoogleMap.getProjection();
            LatLng movePoint = projection.fromScreenLocation(markerPoint);
            moveToLocationOnMap(movePoint, ZOOM_DETAIL, ANIMATION_DURATION);
            return true;
        });

        // These two callbacks carry out address picking by dragging the map.
        mGoogleMap.setOnCameraMoveStartedListener(this);
        mGoogleMap.setOnCameraIdleListener(this);
    }

    //Make route from current location to target location
    public void directionToLocation(LatLng from, LatLng to) {
        if (from == null || to == null) {
            return;
        }
        removePolygons();
        GoogleDirection.withServerKey(getResources().getString(R.string.google_api))
                .from(from)
                .to(to)
                .avoid("ferries")
                .avoid("highways")
                .transportMode("transit")
                .execute(new DirectionCallback() {
                    @Override
                    public void onDirectionSuccess(Direction direction, String rawBody) {
                        if (direction.isOK()) {
                            Route route = direction.getRouteList().get(0);
                            Leg leg = route.getLegList().get(0);
                            ArrayList<LatLng> directionPoint = leg.getDirectionPoint();
                            // Kept in mPolyline so that removePolygons can take it off the map
                            // later.
                            mPolyline = mGoogleMap.addPolyline(DirectionConverter.createPolyline(getActivity(), directionPoint, getResources().getInteger(R.integer.stroke_width_polygon), ContextCompat.getColor(getActivity(), R.color.level_1)));
                            List<LatLng> list = new ArrayList<>();
                            list.add(to);
                            list.add(from);
                            fixZoom(list);
                        } else {
                            Log.d(TAG, rawBody);
                        }
                    }

                    @Override
                    public void onDirectionFailure(Throwable t) {
                        Log.d(TAG, t.toString());
                    }
                });
    }

    /**
     * Removes only the polyline drawn last by directionToLocation.
     */
    private void removePolygons() {
        if (mPolyline != null) {
            mPolyline.remove();
        }
    }

    /**
     * The bounds cover every given point. The screen width is used for both the width and the
     * height of the fitted area, with 50 dp padding; on a 1080 px wide screen that is a 1080 x
     * 1080 area.
     */
    private void fixZoom(List<LatLng> zoomCoords) {
        LatLngBounds.Builder bc = new LatLngBounds.Builder();
        for (LatLng item : zoomCoords) {
            bc.include(item);
        }
        int width = DeviceUtil.getScreenWidth();
        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bc.build(), width, width, (int) DeviceUtil.convertDpToPixel(50, getActivity())));
    }

    @Override
    public void onCameraMoveStarted(int reason) {
        if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
            Log.d(TAG, "Google Map -> The user gestured on the map..");
            isCustomLocation = true;

            if (mChangingEditText == EDITING_CURRENT_ADDRESS) {
                mCurrentProgressBar.setVisibility(View.VISIBLE);
                mTargetProgressBar.setVisibility(View.GONE);
                mCurrentAddressEditText.setText(NailSpaApplication.getInstance().getStringTranslated("locating_the_from_address"));
                removeCurrentMarker();
                removePolygons();
                mCenterImageView.setImageResource(R.drawable.ic_current_location);
                mCenterImageView.setVisibility(View.VISIBLE);
            } else if (mChangingEditText == EDITING_TARGET_ADDRESS) {
                mCurrentProgressBar.setVisibility(View.GONE);
                mTargetProgressBar.setVisibility(View.VISIBLE);
                mTargetAddressEditText.setText(NailSpaApplication.getInstance().getStringTranslated("locating_the_to_address"));
                removeTargetMarker();
                removePolygons();
                mCenterImageView.setImageResource(R.drawable.ic_target_marker);
                mCenterImageView.setVisibility(View.VISIBLE);
            }
        } else if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_API_ANIMATION) {
            Log.d(TAG, "Google Map -> The user tapped something on the map.");
        } else if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION) {
            Log.d(TAG, "Google Map -> The app moved the camera.");
        }
    }

    @Override
    public void onCameraIdle() {
        Log.d(TAG, "Google Map -> The camera has stopped moving.");
        CameraPosition cameraPosition = mGoogleMap.getCameraPosition();
        LatLng latLng = cameraPosition.target;
        if (mChangingEditText == EDITING_CURRENT_ADDRESS) {
            removePolygons();
            mCurrentLocation = latLng;
            // The placeholder text shown at drag start is replaced when this geocode answers, or
            // cleared if it fails.
            getAddressFromLatLng(mCurrentLocation, mCurrentAddressEditText);
            addCurrentMarker(NailSpaApplication.getInstance().getStringTranslated("send_from"), mCurrentLocation);
            if (mTargetLocation != null) {
                directionToLocation(mCurrentLocation, mTargetLocation);
            }
            mCurrentAddressEditText.clearFocus();
            Utils.hideKeyboard(getActivity());
        } else if (mChangingEditText == EDITING_TARGET_ADDRESS) {
            removePolygons();
            mTargetLocation = latLng;
            if (mCurrentLocation != null) {
                directionToLocation(mCurrentLocation, mTargetLocation);
            }
            getAddressFromLatLng(mTargetLocation, mTargetAddressEditText);
            addTargetMarker(latLng);
            mTargetAddressEditText.clearFocus();
            Utils.hideKeyboard(getActivity());
        }
        mCenterImageView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Needs a selected shipper with a non-empty phone number. Without CALL_PHONE permission it
     * asks through Nammu and calls only if granted; refusal does nothing.
     */
    private void callPhoneToShop() {
        if (mShipper == null || mShipper.getPhone() == null || mShipper.getPhone().isEmpty()) {
            return;
        }
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            Nammu.askForPermission(getActivity(), Manifest.permission.CALL_PHONE, new PermissionCallback() {
                @Override
                public void permissionGranted() {
                    callToShipper(false);
                }

                @Override
                public void permissionRefused() {

                }
            });
        } else {
            callToShipper(false);
        }
    }

    /**
     * With isSaved true the number is also saved as a contact, with a missing email or name sent
     * as an empty string; the calls shown here pass false.
     */
    private void callToShipper(boolean isSaved) {
        if (isSaved) {
            DeviceUtil.callAndInsertPhone(getActivity(), mShipper.getPhone(), mShipper.getEmail() == null ? "" : mShipper.getEmail(), mShipper.getFullName() != null ? mShipper.getFullName() : "", "", true);
        } else {
            DeviceUtil.callPhone(getActivity(), mShipper.getPhone());
        }
    }

    /**
     * A zoom of 0 keeps the current zoom (pan only), and a duration of 0 jumps instead of
     * animating. Otherwise the new position keeps the current tilt and bearing. For example,
     * (point, 0, 250) pans over 250 ms, and (point, 13.5, 0) jumps to that point at zoom 13.5. It
     * does nothing before the map is ready or for a null point.
     */
    private void moveToLocationOnMap(LatLng latLng, float zoom, int duration) {
        if (mGoogleMap == null || latLng == null) {
            return;
        }

        CameraPosition cameraPosition = new CameraPosition(latLng, zoom, mGoogleMap.getCameraPosition().tilt, mGoogleMap.getCameraPosition().bearing);
        if (zoom == 0) {
            if (duration == 0) {
                mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            } else {
                mGoogleMap.animateCamera(CameraUpdateFactory.newLatLng(latLng), duration, null);
            }
        } else {
            if (duration == 0) {
                mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            } else {
                mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), duration, null);
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        mGoogleMap = googleMap;
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            Nammu.askForPermission(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new PermissionCallback() {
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
     * Styles the map, falling back to terrain when Utils.setGoogleMapColor returns false, and
     * starts locating even without permission. The my-location layer and the button move happen
     * only when a location permission is held; any failure finding the button is printed and
     * ignored.
     */
    public void setUpMap() {
        initWidgets();
        if (!Utils.setGoogleMapColor(mGoogleMap, getActivity())) {
            mGoogleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        }
        getCurrentLocation();
        if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return;
        }
        mGoogleMap.setMyLocationEnabled(true);
        mGoogleMap.getUiSettings().setZoomControlsEnabled(false);

        try {
            // Move the my-location button to the bottom right corner of the map
            View locationButton = ((View) mapView.findViewById(Integer.parseInt("1")).getParent()).findViewById(Integer.parseInt("2"));
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) locationButton.getLayoutParams();
            rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            rlp.setMargins(0, 0, 30, 30);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the system LocationManager from the application context once and reuses it.
     */
    private void initializeLocationManager() {
        Log.e(TAG, "initializeLocationManager");
        if (mLocationManager == null) {
            mLocationManager = (LocationManager) getActivity().getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    /**
     * Reconnects right away after a suspension.
     */
    @Override
    public void onConnectionSuspended(int i) {
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Utils.showDialogConnectPlayServicesFailed(getActivity(), null);
    }

    /**
     * Called after each accepted fix, so the pickup field, its marker and the camera follow the
     * device until the user picks a point.
     */
    private void changeCurrentMarker() {
        //When starting, currentLocation is the current position of user. Get the address from the location and show on the currentAddressEditText field.
        if (mCurrentLocation == null) {
            return;
        }
        getAddressFromLatLng(mCurrentLocation, mCurrentAddressEditText);
        addCurrentMarker(NailSpaApplication.getInstance().getStringTranslated("send_from"), mCurrentLocation);
        //Move camera to current location:
        moveToLocationOnMap(mCurrentLocation, 0, 250);
    }

    /**
     * Removes the old pickup marker first, so a null position clears the marker and adds none.
     */
    private void addCurrentMarker(String name, LatLng latLng) {
        if (mCurrentMarker != null) {
            mCurrentMarker.remove();
        }
        if (latLng == null)
            return;
        MarkerOptions options = new MarkerOptions()
                .title(name)
                .position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_current_location));
        mCurrentMarker = mGoogleMap.addMarker(options);
    }

    private void removeCurrentMarker() {
        if (mCurrentMarker != null) {
            mCurrentMarker.remove();
        }
        mCurrentMarker = null;
    }

    /**
     * Same as addCurrentMarker for the destination, but without a title.
     */
    private void addTargetMarker(LatLng latLng) {
        if (mTargetMarker != null) {
            mTargetMarker.remove();
        }
        if (latLng == null)
            return;
        MarkerOptions options = new MarkerOptions()
                .position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_target_marker));
        mTargetMarker = mGoogleMap.addMarker(options);
    }

    /**
     * Also clears mTargetLocation, so every caller ends with no destination point.
     */
    private void removeTargetMarker() {
        if (mTargetMarker != null) {
            mTargetMarker.remove();
        }
        mTargetLocation = null;
        mTargetMarker = null;
    }

    /**
     * Writes the first formatted address into the given field; latLng must be non-null, and each
     * caller here checks it or has just set it. Filling the destination field removes its grey
     * tint. When both fields then have text, a fee is requested. A bad answer or failure empties
     * the field, and both progress bars are hidden either way.
     */
    private void getAddressFromLatLng(LatLng latLng, final EditText editText) {
        //Get the currently address name from the latlng:
        GoogleMapsAPI.getInstance().geocodeLatLng(String.format(Locale.US, "%f, %f", latLng.latitude, latLng.longitude))
                .enqueue(new Callback<GeocodeGoogle>() {
                    @Override
                    public void onResponse(Call<GeocodeGoogle> call, Response<GeocodeGoogle> response) {
                        if (response.isSuccessful() && response.body().status.equalsIgnoreCase("OK")
                                && response.body().results != null && !response.body().results.isEmpty()) {
                            editText.setText(response.body().results.get(0).formatted_address);

                            String mCurrentAddress = mCurrentAddressEditText.getText().toString().trim();
                            String mTargetAddress = mTargetAddressEditText.getText().toString().trim();

                            if (editText == mTargetAddressEditText) {
                                mTargetImageView.setColorFilter(null);
                            }
                            if (!mCurrentAddress.isEmpty() && !mTargetAddress.isEmpty()) {
                                getFeeShip(mCurrentAddress, mTargetAddress);
                            }
                        } else {
                            editText.setText("");
                        }
                        mTargetProgressBar.setVisibility(View.GONE);
                        mCurrentProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<GeocodeGoogle> call, Throwable t) {
                        editText.setText("");
                        mTargetProgressBar.setVisibility(View.GONE);
                        mCurrentProgressBar.setVisibility(View.GONE);
                    }
                });
    }

    private void showCircle(LatLng center) {
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Holds the marker whose info window started the avatar load; load errors are only printed.
     */
    private static class MarkerCallback implements com.squareup.picasso.Callback {
        Marker marker;

        MarkerCallback(Marker marker) {
            this.marker = marker;
        }

        @Override
        public void onError(Exception e) {
            e.printStackTrace();
        }

        @Override
        public void onSuccess() {
            // Re-show the info window so the loaded avatar is drawn
            if (marker != null && marker.isInfoWindowShown()) {
                marker.hideInfoWindow();
                marker.showInfoWindow();
            }
        }
    }

    /**
     * Instances fill the two slots of mLocationListeners and share this fragment's pickup state.
     */
    private class LocationListener implements android.location.LocationListener {

        public LocationListener(String provider) {
        }

        @Override
        public void onLocationChanged(Location location) {
            // After the user has picked a point, the first fix unregisters both listeners and is
            // discarded. Otherwise it replaces the pickup point, tries to start the poll (blocked
            // while one is running), and re-geocodes, marks and pans to the point.
            if (isCustomLocation) {
                stopGPSTracking();
                return;
            }
            mCurrentLocation = new LatLng(location.getLatitude(), location.getLongitude());
            showCircle(mCurrentLocation);
            getShippers(mCurrentLocation);
            changeCurrentMarker();
        }

        @Override
        public void onProviderDisabled(String provider) {
            showConfirmTurnOnGPS();
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

    }
}
