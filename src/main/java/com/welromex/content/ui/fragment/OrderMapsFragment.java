/*
 * Shows delivery orders that are waiting and nearby shippers on a Google map, and lets the
 * signed-in user accept or decline an order. When the map is ready, setUpMap centres the camera
 * and starts a polling chain: the device position is reverse-geocoded into province, district and
 * ward, those values and the coordinates fetch the order list, and each order response or failure
 * schedules the next fetch 15 s later. The isVisible flag, cleared in onStop and set again in
 * onResume, stops polling and drops late responses, and isGettingOrder keeps a second chain from
 * starting. Tapping an order marker fills and expands the bottom sheet, whose buttons accept or
 * decline that order through the server. An order id passed to the public getListOrder is taken
 * out of the marker set and offered in a ringing dialog instead.
 */
package com.welromex.content.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.StackingBehavior;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.DeviceUtil;
import com.welromex.content.Utilities.GPSTracker;
import com.welromex.content.Utilities.NavigationUtils;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.User;
import com.welromex.content.object.maps.google.DirectionGoogle;
import com.welromex.content.object.maps.google.GeocodeGoogle;
import com.welromex.content.retrofit.GoogleMapsAPI;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.Main2Activity;
import com.welromex.content.ui.quickorder.CartData;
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

public class OrderMapsFragment extends Fragment implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, View.OnClickListener {
    public static final String TAG_NEW_ORDER_ID = "new_order_id";
    private static final String TAG = "OrderMapsFragment";
    /**
     * Preference key that orderDeniedClick reads; it becomes true only when the user ticks the
     * checkbox in the decline confirmation and confirms, and from then on declining skips that
     * dialog.
     */
    private static final String TAG_SHOW_DENIED_CONFIRM = "denied_confirm";
    /**
     * Passed to requestLocationUpdates in onStart as the minimum time between updates, in
     * milliseconds.
     */
    private static final int MIN_TIME_UPDATE = 2000;
    /**
     * Passed to requestLocationUpdates as the minimum distance, in metres, the device must move
     * before another update is delivered, so a stationary device does not keep moving the camera.
     */
    private static final int MIN_DISTANCE_UPDATE = 20;
    /**
     * Zoom used whenever the camera centres on the user's own position; moveToLocationOnMap builds
     * a full camera position only when the zoom is above 0.
     */
    private static final float ZOOM_NORMAL = 15.5f;
    /**
     * Request code 11 for the location-settings resolution dialog started in showConfirmTurnOnGPS;
     * onActivityResult matches on it.
     */
    private static final int COD_REQUEST_GPS = 0xB;
    /**
     * Index 0 listens to the GPS provider and index 1 to the network provider; onStart registers
     * each one with the provider at its index, and onDestroy removes both.
     */
    LocationListener[] mLocationListeners = new LocationListener[]{
            new LocationListener(LocationManager.GPS_PROVIDER),
            new LocationListener(LocationManager.NETWORK_PROVIDER)
    };
    @BindView(R.id.fee_ship_textView)
    TextView mFeeShipTextView;
    @BindView(R.id.type_textView)
    TextView mTypeTextView;
    @BindView(R.id.code_textView)
    TextView mCodeTextView;
    @BindView(R.id.phone_textView)
    TextView mPhoneTextView;
    @BindView(R.id.money_textView)
    TextView mMoneyTextView;
    @BindView(com.facebook.R.id.cancel_button)
    Button mCancelButton;
    @BindView(R.id.status_textView)
    TextView mStatusTextView;
    @BindView(R.id.from_address_textView)
    TextView mFromAddressTextView;
    @BindView(R.id.to_address_textView)
    TextView mToAddressTextView;
    @BindView(R.id.receive_button)
    Button mReceiveButton;
    @BindView(R.id.name_textView)
    TextView mReceiverTextView;
    @BindView(R.id.bottom_sheet)
    View bottomSheet;
    @BindView(R.id.receive_fab)
    FloatingActionButton mFab;
    @BindView(R.id.bottom_view)
    View mBottomView;
    @BindView(R.id.time_textView)
    TextView mTimeTextView;
    /**
     * Set to true when the sheet callbacks show the FAB and to false when onSlide hides it, so
     * each transition calls show or hide once instead of on every slide frame.
     */
    private boolean mIsFabHidden;
    private BottomSheetBehavior mBottomSheetBehavior;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Last known device position, written by the location listeners, by onStart from the last GPS
     * fix, or from GPSTracker; getCurrentLocation centres on it without waiting when it is
     * non-null.
     */
    private LatLng mCurrentLocation;
    /**
     * Order markers, whose snippet holds the order's index in mOrderList as text; the marker click
     * listener parses it back to find the order.
     */
    private List<Marker> mMarkers;
    /**
     * Shipper markers; they carry no snippet, so the marker click listener ignores them.
     */
    private List<Marker> mMarkerShippers;
    private GoogleMap mGoogleMap;
    /**
     * The order currently shown in the bottom sheet, which the receive, cancel and call actions
     * act on; closeViewCurrentOrder resets it to null.
     */
    private CartData.Cart mCartData;
    /**
     * Orders that have a receive location, kept in the same order as the snippet indexes of their
     * markers.
     */
    private List<CartData.Cart> mOrderList;
    private SharedPreferences mPreferences;
    private LocationManager mLocationManager;
    private Circle mCircle;
    private int radiusCircle = 5000;
    private OnFragmentInteractionListener mListener;
    /**
     * Starts true, so the first load from setUpMap goes through before any onStop or onResume has
     * run.
     */
    private boolean isVisible = true;
    /**
     * True from the moment an order request is enqueued until the delayed loop task or
     * closeViewCurrentOrder clears it; while it is set, only calls carrying an explicit order id
     * get through.
     */
    private boolean isGettingOrder = false;
    /**
     * One handler for the polling loop, so removeCallbacksAndMessages(null) in loopReceiveOrder
     * can cancel a reload that is still pending.
     */
    private final Handler mOrderLoopHandler = new Handler();

    /**
     * Built on the first showProgressDialog call and reused after that.
     */
    private ACProgressFlower mACProgressFlower = null;

    public static OrderMapsFragment newInstance() {
        return new OrderMapsFragment();
    }

    public OrderMapsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_order_maps, container, false);
        // Binds the @BindView fields and @OnClick methods to the inflated layout; onViewCreated
        // uses those fields, so this has to happen first.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((Main2Activity) getActivity()).mOrderMapsFragment = this;

        mBottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        // A peek height of 0 keeps the sheet fully hidden while collapsed, so it only appears when
        // showDetailOrder expands it.
        mBottomSheetBehavior.setPeekHeight(0);
        // Only builds the client here; onStart connects it and onStop disconnects it.
        createGoogleApiClientIfNeeded();

        mPreferences = Utils.getSharedPreferences(getActivity());

        // The MapView lifecycle is driven by hand: onCreate and onResume are called at once so the
        // map renders, and getMapAsync later calls onMapReady, which starts the map setup and
        // order polling.
        MapView mapView = view.findViewById(R.id.map);
        mapView.requestLayout();
        mapView.onCreate(savedInstanceState);
        mapView.onResume();
        mapView.getMapAsync(this);

        // Nammu must be initialised with the activity before askForPermission is used in
        // onMapReady and callToOrder.
        Nammu.init(getActivity());

        // Keeps the FAB and the sheet opposite to each other: the FAB shows when the sheet is
        // collapsed or nearly closed and hides when the sheet opens.
        mBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    // Resets the peek height to 0 so a collapsed sheet stays fully out of view.
                    mBottomSheetBehavior.setPeekHeight(0);
                    if (!mIsFabHidden) {
                        mIsFabHidden = true;
                        mFab.show();
                    }
                } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    mFab.hide();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // The offset is 0 when collapsed and 1 when expanded. Dragging the sheet up to 0.3
                // hides the FAB once; sliding back below 0.1 shows it again. The flag makes sure
                // each change calls the FAB only once.
                if (slideOffset < 0.1) {
                    if (!mIsFabHidden) {
                        mIsFabHidden = true;
                        mFab.show();
                    }
                } else {
                    if (mIsFabHidden) {
                        mIsFabHidden = false;
                        mFab.hide();
                    }
                }
            }
        });

        // Guests get a login prompt; its first listener opens login only when the network is up
        // and shows a connection error otherwise. Signed-in users get the order history from the
        // sibling fragment, if the activity holds one.
        mFab.setOnClickListener(v -> {
            if (NailSpaApplication.getInstance().getUser_2() == null) {
                Utils.showDialogYesNo(getActivity(), NailSpaApplication.getInstance().getCompanyProfile().getName(), NailSpaApplication.getInstance().getStringTranslated("request_login"), (dialog, which) -> {
                    if (Utils.isNetworkAvailable(getActivity())) {
                        NavigationUtils.moveToLogin(getActivity());
                    } else {
                        Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getCompanyProfile().getName(), NailSpaApplication.getInstance().getStringTranslated("can_not_connect_internet"), null);
                    }
                }, null);
            } else {
                if (((Main2Activity) getActivity()).mOrderShipperFragment != null) {
                    ((Main2Activity) getActivity()).mOrderShipperFragment.showOrderHistory();
                }
            }
        });

        mReceiveButton.setText(NailSpaApplication.getInstance().getStringTranslated("receive"));
        mCancelButton.setText(NailSpaApplication.getInstance().getStringTranslated("cancel"));
    }

    /**
     * Forwards to the host listener; after onDetach sets the listener to null this does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host has to implement the listener; any other host makes attach fail at once with a
        // RuntimeException.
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
        mPreferences = null;
        ((Main2Activity) getActivity()).mOrderMapsFragment = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the results on to Nammu so its PermissionCallback runs; the callbacks in
        // onMapReady and callToOrder depend on this.
        Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == COD_REQUEST_GPS) {
            // Any result from the GPS settings dialog other than RESULT_CANCELED retries the
            // location lookup.
            if (resultCode != Activity.RESULT_CANCELED) {
                getCurrentLocation();
            } else {
                Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getCompanyProfile().getName(), NailSpaApplication.getInstance().getStringTranslated("can_not_get_your_location"), null);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Connects on every start to pair with the disconnect in onStop.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }

        // Location updates are registered only when fine or coarse location is granted; without
        // either, mLocationManager stays unset and onDestroy skips the removal.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            return;

        Log.e(TAG, "onCreate");
        initializeLocationManager();

        // request for location automatically
        try {
            // Each provider is registered in its own try block, so a missing network provider
            // (IllegalArgumentException) does not stop the GPS registration below.
            mLocationManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER,
                    MIN_TIME_UPDATE,
                    MIN_DISTANCE_UPDATE,
                    mLocationListeners[1]);

        } catch (java.lang.SecurityException ex) {
            Log.i(TAG, "fail to request location update, ignore", ex);
        } catch (IllegalArgumentException ex) {
            Log.d(TAG, "network provider does not exist, " + ex.getMessage());
        }

        try {
            mLocationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER,
                    MIN_TIME_UPDATE,
                    MIN_DISTANCE_UPDATE,
                    mLocationListeners[0]);

        } catch (java.lang.SecurityException ex) {
            Log.i(TAG, "fail to request location update, ignore", ex);
        } catch (IllegalArgumentException ex) {
            Log.d(TAG, "gps provider does not exist " + ex.getMessage());
        }

        // Seeds mCurrentLocation from the last GPS fix so getCurrentLocation can centre the map
        // without waiting; a null fix leaves the previous value in place.
        Location location = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

        if (location != null) {
            mCurrentLocation = new LatLng(location.getLatitude(), location.getLongitude());
        }
    }

    private void initializeLocationManager() {
        Log.e("OrderMapsFragment", "initializeLocationManager");

        // Creates the manager once and reuses it on later starts, so onDestroy removes the
        // listeners from the same instance they were registered on.
        if (mLocationManager == null) {

            mLocationManager = (LocationManager)
                    getActivity().getApplicationContext().
                            getSystemService(Context.LOCATION_SERVICE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // isVisible is cleared in onStop, which ends order polling. This restarts it; while a poll
        // is still pending, the isGettingOrder guard skips this reload.
        if (!isVisible) {
            isVisible = true;
            getListOrder(true);
        }
        // Refreshes nearby shippers on every resume from the GPSTracker position; getShippers
        // returns without a request when that position is null.
        GPSTracker gpsTracker = new GPSTracker(getActivity());
        getShippers(gpsTracker.getPosition());
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy");
        super.onDestroy();
        // The manager is null when no location permission was granted in onStart. Each removal is
        // caught on its own, so one failing listener does not leave the other registered.
        if (mLocationManager != null) {
            for (LocationListener locationListener : mLocationListeners) {
                try {
                    mLocationManager.removeUpdates(locationListener);
                } catch (Exception ex) {
                    Log.i(TAG, "fail to remove location listners, ignore", ex);
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the connect in onStart.
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }

        System.gc();

        // Once this is false, order polling and shipper fetches return without a request, and late
        // responses are dropped, until onResume sets it again.
        isVisible = false;
    }

    /**
     * Public entry point that always reloads and, because orderId is not -1, passes the
     * isGettingOrder guard even while a poll is pending; the order with this id, if present, is
     * offered through the dialog rather than shown as a marker.
     */
    public void getListOrder(int orderId) {
        getListOrderByProvince(true, orderId);
    }

    /**
     * -1 means no particular order, which is the value the isGettingOrder guard checks for.
     */
    private void getListOrder(boolean reload) {
        getListOrderByProvince(reload, -1);
    }

    private void getListOrderByProvince(boolean reload, int orderId) {
        // Needs a live activity, a visible fragment and a ready map, because the response handler
        // adds markers to mGoogleMap.
        if (getActivity() == null || getActivity().isFinishing() || !isVisible || mGoogleMap == null)
            return;

        // For example, while a poll is pending, getListOrder(true) from onResume returns here, but
        // getListOrder(42) goes on.
        if (isGettingOrder && orderId == -1)
            return;

        // Uses the GPSTracker position, not mCurrentLocation; a null position ends in locationInfo
        // with no request, so no next poll is scheduled.
        GPSTracker gpsTracker = new GPSTracker(getActivity());
        locationInfo(gpsTracker.getPosition(), reload, orderId);
    }

    /**
     * This drives polling. Every order response or failure schedules another reload 15 s later,
     * in place of any reload still pending, so only one polling chain runs. It clears
     * isGettingOrder first, so the guard in getListOrderByProvince lets that reload through.
     */
    private void loopReceiveOrder() {
        mOrderLoopHandler.removeCallbacksAndMessages(null);
        mOrderLoopHandler.postDelayed(() -> {
            isGettingOrder = false;
            getListOrder(true);
        }, 15000);
    }

    /**
     * Sends the order request for the geocoded area and handles the reply, which either repaints
     * the order markers or raises the new-order dialog, and then re-arms the loop.
     */
    private void getListOrder(boolean reload, int orderId, String province, String district, String ward, LatLng latLng) {
        // Guests return before isGettingOrder is set and before the loop is scheduled, so no
        // polling runs without a signed-in user.
        if (NailSpaApplication.getInstance().getUser_2() == null) return;

        // A reload empties the list before the request, so if the response fails, the list stays
        // empty until the next successful poll.
        if (reload && mOrderList != null) {
            mOrderList.clear();
        }

        // Set before the request goes out, so polling calls made while it is in flight are dropped
        // by the guard in getListOrderByProvince.
        isGettingOrder = true;

        // Coordinates are formatted with Locale.US so the decimal separator is always a dot, for
        // example "10.762622,106.660172" with six decimals from %f.
        RetrofitAPI.getInstance(getActivity()).getListOrder(NailSpaApplication.getInstance().getUser_2().getId(), province, district, ward, String.format(Locale.US, "%f,%f", latLng.latitude, latLng.longitude)).enqueue(new Callback<CartData>() {
            @Override
            public void onResponse(Call<CartData> call, Response<CartData> response) {
                // mOrderList and the markers are replaced only for a successful response; an empty
                // one leaves neither orders nor order markers. Otherwise the previous list stays,
                // or it stays empty if reload already cleared it.
                if (response.isSuccessful() && response.body().success && getActivity() != null && !getActivity().isFinishing() && isVisible) {
                    // A fresh list, so the indexes start again at 0 and line up with the snippets
                    // written below.
                    mOrderList = new ArrayList<>();
                    // Fills in the device position if no listener or earlier lookup has supplied
                    // one yet.
                    if (mCurrentLocation == null) {
                        GPSTracker gpsTracker = new GPSTracker(getActivity());
                        mCurrentLocation = gpsTracker.getPosition();
                    }

                    // Only a reload removes the previous order markers before the new ones are
                    // drawn.
                    if (reload && mMarkers != null) {
                        for (Marker marker : mMarkers) {
                            marker.remove();
                        }
                        mMarkers.clear();
                    }

                    // index counts only carts that have a receive location, so it equals the
                    // cart's position in mOrderList. For data [A without location, B, C], B gets
                    // snippet "0", C gets "1", and mOrderList is [B, C].
                    int index = 0;
                    CartData.Cart newOrder = null;

                    for (CartData.Cart cart : response.body().data) {
                        LatLng receiveLatLng = cart.getReceiveLatLng();

                        if (receiveLatLng != null) {
                            mOrderList.add(cart);
                            // The requested order still goes into mOrderList and still takes an
                            // index, but gets no marker, because it is offered through the dialog
                            // instead.
                            if (cart.id == orderId) {
                                newOrder = cart;
                            } else {
                                addOrderOnMap(receiveLatLng, "", index, com.welromex.saigontaste.R.drawable.ic_order_marker);
                            }

                            index++;
                        }
                    }

                    // At most one dialog per response; if several carts carry the requested id,
                    // the last one is offered.
                    if (newOrder != null) {
                        calDistanceToNewOrder(newOrder);
                    }
                }

                // Runs whatever the outcome, including a response dropped by the checks above, so
                // the chain continues while the fragment is visible.
                loopReceiveOrder();
            }

            @Override
            public void onFailure(Call<CartData> call, Throwable t) {
                loopReceiveOrder();
            }
        });
    }

    /**
     * Finds the road distance from the GPSTracker position to order.getLocation() through the
     * Directions API; a missing position, an error status, no routes or a failed call all fall
     * back to "N/A" and 0 metres.
     */
    private void calDistanceToNewOrder(CartData.Cart order) {
        GPSTracker gpsTracker = new GPSTracker(getActivity());
        LatLng currentLatLng = gpsTracker.getPosition();
        LatLng receiveLatLng = order.getLocation();

        if (currentLatLng == null || receiveLatLng == null) {
            showNewOrder(order, "N/A", 0);
        } else {
            GoogleMapsAPI.getInstance().getDirection(
                    String.format(Locale.US, "%f,%f", currentLatLng.latitude, currentLatLng.longitude),
                    String.format(Locale.US, "%f,%f", receiveLatLng.latitude, receiveLatLng.longitude),
                    "false").enqueue(new Callback<DirectionGoogle>() {
                @Override
                public void onResponse(Call<DirectionGoogle> call, Response<DirectionGoogle> response) {
                    // Uses the first leg of the first route: its text for display and its value in
                    // metres for the time estimate.
                    if (response.isSuccessful() && response.body().status.equalsIgnoreCase("OK") && response.body().routes != null && !response.body().routes.isEmpty()) {
                        showNewOrder(order, response.body().routes.get(0).legs.get(0).distance.text, response.body().routes.get(0).legs.get(0).distance.value);
                    } else {
                        showNewOrder(order, "N/A", 0);
                    }
                }

                @Override
                public void onFailure(Call<DirectionGoogle> call, Throwable t) {
                    showNewOrder(order, "N/A", 0);
                }
            });
        }
    }

    /**
     * Rings until answered: the sound loops and the dialog offers accept or decline. Accept calls
     * receiveOrder with the minutes estimated from distanceValue; decline calls deniedOrder with
     * isNewOrder true, so no sheet is closed. Either button stops and releases the player, and so
     * does the 15 s timeout below.
     */
    private void showNewOrder(CartData.Cart order, String distanceText, int distanceValue) {
        final MediaPlayer mp = MediaPlayer.create(getActivity(), R.raw.ding_sound);
        mp.setLooping(true);
        mp.start();

        // The content shows the order name, the distance text and
        // Utils.estimateTimeByMeter(distanceValue); for the "N/A" case that estimate is computed
        // from 0 metres.
        final MaterialDialog mDialog = new MaterialDialog.Builder(getActivity())
                .title(NailSpaApplication.getApplication().getStringTranslated("new_order"))
                .content(Utils.fromHtml(String.format(Locale.getDefault(),
                        "%s vừa được đặt mới. <br>Khoảng cách: %s (dự kiến %s) <br><br>Bạn có muốn nhận đơn hàng này không?",
                        order.getName(), distanceText, Utils.estimateTimeByMeter(distanceValue))))
                .positiveText(NailSpaApplication.getApplication().getStringTranslated("accept_order"))
                .negativeText(NailSpaApplication.getApplication().getStringTranslated("no_thanks"))
                .btnStackedGravity(GravityEnum.END)
                .onPositive((materialDialog, dialogAction) -> {
                    receiveOrder(order, Utils.estimateMinutesByMeter(distanceValue));

                    mp.stop();
                    mp.release();
                })
                .onNegative((materialDialog, dialogAction) -> {
                    deniedOrder(order, true);

                    mp.stop();
                    mp.release();
                })
                .stackingBehavior(StackingBehavior.ALWAYS)
                .show();

        // auto dismiss after 15s
        new Handler().postDelayed(() -> {
            // If a button has already released the player, calling stop on it throws, and the
            // catch keeps that from crashing.
            try {
                mp.stop();
                mp.release();

                mDialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }, 15000);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Reverse-geocodes the position and takes province from administrative_area_level_1, district
     * from administrative_area_level_2 and ward from sublocality_level_1. A non-OK status or a
     * failed call sends empty strings instead, so the order request still goes out and polling
     * continues.
     */
    private void locationInfo(final LatLng latLng, final boolean reload, final int orderId) {
        if (latLng == null) return;

        GoogleMapsAPI.getInstance().geocodeLatLng(String.format(Locale.US, "%f, %f", latLng.latitude, latLng.longitude)).enqueue(new Callback<GeocodeGoogle>() {
            @Override
            public void onResponse(Call<GeocodeGoogle> call, Response<GeocodeGoogle> response) {
                // Only the first geocode result is read.
                if (response.isSuccessful() && response.body().status.equalsIgnoreCase("OK")) {
                    String province = "";
                    String district = "";
                    String ward = "";

                    // Every component is checked against all of its types, so if two components
                    // share a type, the later one's long_name wins.
                    for (GeocodeGoogle.AddressComponents addressComponents : response.body().results.get(0).address_components) {
                        for (String type : addressComponents.types) {
                            switch (type) {
                                case "administrative_area_level_1":
                                    province = addressComponents.long_name;
                                    break;
                                case "administrative_area_level_2":
                                    district = addressComponents.long_name;
                                    break;
                                case "sublocality_level_1":
                                    ward = addressComponents.long_name;
                                    break;
                            }
                        }
                    }

                    getListOrder(reload, orderId, province, district, ward, latLng);
                } else {
                    getListOrder(reload, orderId, "", "", "", latLng);
                }
            }

            @Override
            public void onFailure(Call<GeocodeGoogle> call, Throwable t) {
                getListOrder(reload, orderId, "", "", "", latLng);
            }
        });
    }

    /**
     * Shows the progress dialog, then estimates travel minutes with a Directions request to the
     * order's receive coordinates. getLocation() is used only to check that a destination exists.
     * A missing position or any failed step accepts the order with an estimate of 0.
     */
    @OnClick(R.id.receive_button)
    public void receiveOrderClick() {
        showProgressDialog();

        LatLng currentLatLng = new GPSTracker(getActivity()).getPosition();
        LatLng desOrder = mCartData.getLocation();

        if (currentLatLng == null || desOrder == null) {
            receiveOrder(mCartData, 0);
        } else {
            GoogleMapsAPI.getInstance().getDirection(
                    String.format(Locale.US, "%f,%f", currentLatLng.latitude, currentLatLng.longitude),
                    String.format(Locale.US, "%f,%f", mCartData.receive_map_latitude, mCartData.receive_map_longitude),
                    "false").enqueue(new Callback<DirectionGoogle>() {
                @Override
                public void onResponse(Call<DirectionGoogle> call, Response<DirectionGoogle> response) {
                    if (response.isSuccessful() && response.body() != null && response.body().status.equalsIgnoreCase("OK") && response.body().routes != null && !response.body().routes.isEmpty()) {
                        receiveOrder(mCartData, Utils.estimateMinutesByMeter(response.body().routes.get(0).legs.get(0).distance.value));
                    } else {
                        receiveOrder(mCartData, 0);
                    }
                }

                @Override
                public void onFailure(Call<DirectionGoogle> call, Throwable t) {
                    receiveOrder(mCartData, 0);
                }
            });
        }
    }

    /**
     * Asks the server to assign this order to the signed-in user, sending the estimated minutes,
     * so it expects getUser_2 to be non-null. On success, the confirmation's button closes the
     * sheet and reloads orders, and the history fragment is refreshed if the activity holds one. A
     * server refusal shows the server's message.
     */
    private void receiveOrder(CartData.Cart orderData, int estimateTime) {
        RetrofitAPI.getInstance(getActivity()).checkOrderWaiting(NailSpaApplication.getInstance().getUser_2().getId(), orderData.id, estimateTime).enqueue(new Callback<RetrofitAPI.Response>() {
            @Override
            public void onResponse(Call<RetrofitAPI.Response> call, Response<RetrofitAPI.Response> response) {
                if (response.isSuccessful()) {
                    if (response.body().success) {
                        Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("successfully"), "Bạn đã nhận vận chuyển đơn hàng này thành công.", (dialog, which) -> closeViewCurrentOrder());

                        if (getActivity() instanceof Main2Activity) {
                            if (((Main2Activity) getActivity()).mOrderHistoryFragment != null) {
                                ((Main2Activity) getActivity()).mOrderHistoryFragment.getListOrderByUser();
                            }
                        }
                    } else {
                        Utils.showDialog(getActivity(), "", response.body().message, null);
                    }
                } else {
                    receiveOrderError();
                }
                // Dismisses the progress dialog on every path; when called from the new-order
                // dialog, no progress is showing and this does nothing.
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<RetrofitAPI.Response> call, Throwable t) {
                receiveOrderError();
                dismissProgressDialog();
            }
        });
    }

    private void receiveOrderError() {
        Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("sorry"), "Không thể nhận vận chuyển đơn hàng lúc này. Vui lòng thử lại!", null);
    }

    /**
     * Expands the sheet and makes aCartData the order that the receive, cancel and call actions
     * act on, then fills every field from it.
     */
    private void showDetailOrder(final CartData.Cart aCartData) {
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        mCartData = aCartData;

        mCodeTextView.setText(String.format(Locale.getDefault(), "#%s", String.valueOf(aCartData.order_code)));
        if (aCartData.delivery_time == null || aCartData.delivery_time.isEmpty()) {
            mTimeTextView.setVisibility(View.GONE);
        } else {
            mTimeTextView.setVisibility(View.VISIBLE);
            mTimeTextView.setText(String.format(Locale.getDefault(), "Thời gian giao hàng: %s", aCartData.delivery_time));
        }
        mPhoneTextView.setText(aCartData.delivery_phone);

        // Without a bargain the raw fee_ship is shown; otherwise getFeeShip() is shown with the
        // bargain percentage, so a bargain of 10 ends the text with "10%" through the %d%%
        // pattern.
        if (aCartData.bargain == 0) {
            mFeeShipTextView.setText(String.format(Locale.getDefault(), "%s %s %s",
                    NailSpaApplication.getInstance().getStringTranslated("fee_ship"),
                    Utils.formatNumber(aCartData.fee_ship),
                    NailSpaApplication.getInstance().mCurrencyUnit));
        } else {
            mFeeShipTextView.setText(String.format(Locale.getDefault(), "%s %s %s (%s %d%%)",
                    NailSpaApplication.getInstance().getStringTranslated("fee_ship"),
                    Utils.formatNumber(aCartData.getFeeShip()),
                    NailSpaApplication.getInstance().mCurrencyUnit,
                    NailSpaApplication.getInstance().getStringTranslated("bargained"),
                    aCartData.bargain));
        }

        // A positive cash_advance switches the label to the advance text; both branches show the
        // same amount.
        if (aCartData.cash_advance > 0) {
            mTypeTextView.setText("Tiền Ứng: " + Utils.formatNumber(aCartData.amount) + " " + NailSpaApplication.getInstance().mCurrencyUnit);
        } else {
            mTypeTextView.setText(NailSpaApplication.getInstance().getStringTranslated("total") + ": " + Utils.formatNumber(aCartData.amount) + " " + NailSpaApplication.getInstance().mCurrencyUnit);
        }

        mFromAddressTextView.setText(String.format(Locale.getDefault(), "%s: %s",
                NailSpaApplication.getInstance().getStringTranslated("address_from"),
                mCartData.receive_address));
        mToAddressTextView.setText(String.format(Locale.getDefault(), "%s: %s",
                NailSpaApplication.getInstance().getStringTranslated("address_to"),
                mCartData.delivery_address));
        mReceiverTextView.setText(String.format(Locale.getDefault(), "%s: %s",
                NailSpaApplication.getInstance().getStringTranslated("receiver_name"),
                mCartData.receiver));

        // order_paid of 1 marks the order as paid and hides the amount to collect; otherwise the
        // amount to collect is amount plus getFeeShip(), for example 100000 + 20000 = 120000.
        if (aCartData.order_paid == 1) {
            mStatusTextView.setText(String.format(Locale.getDefault(), "Phương thức thanh toán: %s", "Đã thanh toán"));
            mMoneyTextView.setVisibility(View.GONE);
        } else {
            mStatusTextView.setText(String.format(Locale.getDefault(), "Phương thức thanh toán: %s", "Giao hàng và nhận tiền"));
            mMoneyTextView.setVisibility(View.VISIBLE);
            mMoneyTextView.setText(String.format(Locale.getDefault(), "Số tiền cần thu: %s %s",
                    Utils.formatNumber(aCartData.amount + aCartData.getFeeShip()),
                    NailSpaApplication.getInstance().mCurrencyUnit));
        }
    }

    /**
     * Stores the index as the snippet text so the marker click listener can parse it back into a
     * position in mOrderList.
     */
    private Marker addOrderOnMap(LatLng latLng, String name, int index, int id) {
        if (mMarkers == null)
            mMarkers = new ArrayList<>();

        Marker marker = mGoogleMap.addMarker(new MarkerOptions()
                .title(name)
                .snippet(index + "")
                .position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(id)));

        mMarkers.add(marker);

        return marker;
    }

    /**
     * Shipper markers get no snippet, so clicks on them are ignored. A null position or a missing
     * map adds nothing. mMarkerShippers has to exist first; getShipperListByProvince creates it
     * before any call here.
     */
    private void addShipperOnMap(LatLng latLng, String name, int index, int id) {
        if (latLng != null && mGoogleMap != null) {
            Marker marker = mGoogleMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .icon(BitmapDescriptorFactory.fromResource(id)));
            mMarkerShippers.add(marker);
        }
    }

    private void initWidgets() {
        // Tapping empty map closes the sheet and forces an order reload.
        mGoogleMap.setOnMapClickListener(point -> closeViewCurrentOrder());

        mGoogleMap.setOnMarkerClickListener(marker -> {
            // Markers without a snippet, such as shipper markers, are consumed with no action;
            // returning true stops the map's default info window and camera move.
            if (marker.getSnippet() == null || marker.getSnippet().isEmpty()) return true;
            int positionList = Integer.parseInt(marker.getSnippet());
            // The bounds check covers a marker whose index no longer fits after mOrderList was
            // replaced.
            if (positionList > -1 && positionList < mOrderList.size()) {
                showDetailOrder(mOrderList.get(positionList));
            }

            // Moves the camera target down by half the bottom view's height so the marker ends up
            // above the sheet. With a 600 px bottom view, the target is 300 px below the marker,
            // which then sits 300 px above the centre. Zoom 0 keeps the current zoom and the move
            // animates over 250 ms.
            Point markerPoint = mGoogleMap.getProjection().toScreenLocation(marker.getPosition());

            int offset = mBottomView.getHeight() / 2;
            markerPoint.set(markerPoint.x, markerPoint.y + offset);

            LatLng newLocationOnMap = mGoogleMap.getProjection().fromScreenLocation(markerPoint);
            moveToLocationOnMap(newLocationOnMap, 0, 250);

            return true;
        });
    }

    /**
     * Declines the order shown in the sheet; the confirmation appears until the user ticks its
     * checkbox and confirms once.
     */
    @OnClick(R.id.cancel_button)
    public void orderDeniedClick() {
        if (mPreferences.getBoolean(TAG_SHOW_DENIED_CONFIRM, false)) {
            deniedOrder(mCartData, false);
        } else {
            new MaterialDialog.Builder(getActivity())
                    .title("Không nhận đơn hàng")
                    .content("Đơn hàng sẽ không được hiển thị trên bản đồ nếu bạn không nhận.")
                    .positiveText("Không nhận")
                    .negativeText("Đóng")
                    .onPositive((materialDialog, dialogAction) -> {
                        deniedOrder(mCartData, false);

                        // The preference is saved only when the box is ticked and the user
                        // confirms; closing the dialog saves nothing.
                        if (materialDialog.isPromptCheckBoxChecked()) {
                            mPreferences.edit().putBoolean(TAG_SHOW_DENIED_CONFIRM, true).apply();
                        }
                    })
                    .checkBoxPrompt("Không hiển thị lại", false, null).show();
        }
    }

    /**
     * Tells the server the user declines the order. On success, only a decline from the sheet
     * (isNewOrder false) closes it, because the new-order dialog never opened the sheet. Errors
     * are only logged.
     */
    private void deniedOrder(CartData.Cart aCartData, final boolean isNewOrder) {
        showProgressDialog();

        RetrofitAPI.getInstance(getActivity()).orderDenied(NailSpaApplication.getInstance().getUser_2().getId(), aCartData.id).enqueue(new Callback<RetrofitAPI.Response>() {
            @Override
            public void onResponse(Call<RetrofitAPI.Response> call, Response<RetrofitAPI.Response> response) {
                if (response.isSuccessful() && response.body().success) {
                    if (!isNewOrder) closeViewCurrentOrder();
                } else {
                    orderDeniedError();
                }

                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<RetrofitAPI.Response> call, Throwable t) {
                orderDeniedError();
                dismissProgressDialog();
            }
        });
    }

    private void orderDeniedError() {
        Log.d(TAG, "Denied order error!");
    }

    /**
     * Clears isGettingOrder so this reload passes the guard even while a poll is pending; its
     * response re-arms the loop, which replaces the pending reload.
     */
    public void closeViewCurrentOrder() {
        isGettingOrder = false;
        getListOrder(true);
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        mCartData = null;
    }

    /**
     * Needs both CALL_PHONE and READ_CONTACTS. When either is missing, it asks for both and dials
     * after the grant; a refusal does nothing. With no current order or a blank phone number,
     * nothing is dialled.
     */
    @OnClick(R.id.call_textView)
    public void callToOrder() {
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            Nammu.askForPermission(getActivity(), new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS}, new PermissionCallback() {
                @Override
                public void permissionGranted() {
                    if (mCartData != null && mCartData.delivery_phone != null && !mCartData.delivery_phone.isEmpty()) {
                        DeviceUtil.callPhone(getActivity(), mCartData.delivery_phone);
                    }
                }

                @Override
                public void permissionRefused() {

                }
            });
        } else {
            if (mCartData != null && mCartData.delivery_phone != null && !mCartData.delivery_phone.isEmpty()) {
                DeviceUtil.callPhone(getActivity(), mCartData.delivery_phone);
            }
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
    }


    /**
     * Builds the client once with this fragment as its connection callbacks; connecting is left to
     * onStart.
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
     * Uses the cached position first, then a GPSTracker fix whose latitude and longitude are both
     * non-zero. If there is no fix, it prompts to turn GPS on when GPS is off; otherwise it tries
     * again every 2 s until a fix arrives. A fix with latitude exactly 0 counts as no fix.
     */
    public void getCurrentLocation() {
        if (mCurrentLocation != null) {
            moveToLocationOnMap(mCurrentLocation, ZOOM_NORMAL, 0);
            showCircle(mCurrentLocation);
        } else {
            GPSTracker gpsTracker = new GPSTracker(getActivity());
            if (gpsTracker.canGetLocation() && gpsTracker.getLatitude() != 0 && gpsTracker.getLongitude() != 0) {
                mCurrentLocation = gpsTracker.getPosition();
                moveToLocationOnMap(mCurrentLocation, ZOOM_NORMAL, 0);
                showCircle(mCurrentLocation);
            } else {
                if (!gpsTracker.isGPSEnabled()) {
                    showConfirmTurnOnGPS();
                } else {
                    new Handler().postDelayed(() -> {
                        getCurrentLocation();
                    }, 2000);
                }
            }
        }
    }

    /**
     * Builds and connects a client if none exists, then checks the settings a high-accuracy
     * request needs. When the status is RESOLUTION_REQUIRED, the system dialog opens and its
     * result comes back in onActivityResult under COD_REQUEST_GPS; other statuses are ignored.
     */
    private void showConfirmTurnOnGPS() {
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).build();
            mGoogleApiClient.connect();
        }

        if (mGoogleApiClient != null) {
            // Send intent to turn on GPS
            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // These intervals only describe the request whose settings are checked; no updates are
            // requested here.
            locationRequest.setInterval(30 * 1000);
            locationRequest.setFastestInterval(5 * 1000);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(locationRequest);

            builder.setAlwaysShow(true);

            PendingResult<LocationSettingsResult> result =
                    LocationServices.SettingsApi.checkLocationSettings(
                            mGoogleApiClient,
                            builder.build()
                    );

            result.setResultCallback((LocationSettingsResult locationSettingsResult) -> {
                final Status status = locationSettingsResult.getStatus();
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
     * A zoom above 0 builds a full camera position that keeps the current tilt and bearing; 0
     * moves only the target and keeps the zoom. A duration of 0 jumps at once, and any other value
     * animates over that many milliseconds.
     */
    private void moveToLocationOnMap(LatLng latLng, float zoom, int duration) {
        if (mGoogleMap == null) return;

        CameraUpdate cameraUpdate;
        if (zoom > 0) {
            cameraUpdate = CameraUpdateFactory
                    .newCameraPosition(new CameraPosition(latLng,
                            zoom,
                            mGoogleMap.getCameraPosition().tilt,
                            mGoogleMap.getCameraPosition().bearing));
        } else {
            cameraUpdate = CameraUpdateFactory.newLatLng(latLng);
        }

        if (duration == 0) {
            mGoogleMap.moveCamera(cameraUpdate);
        } else {
            mGoogleMap.animateCamera(cameraUpdate, duration, null);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map can arrive after the activity has gone, so setup is skipped then.
        if (getActivity() == null || getActivity().isFinishing()) return;

        mGoogleMap = googleMap;

        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // setUpMap runs whether the permission is granted or refused; it enables the
            // my-location layer only when the permission is actually held.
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
     * Order matters: initWidgets sets the map listeners first, then the camera is centred and the
     * first order load starts polling.
     */
    public void setUpMap() {

        initWidgets();

        // Falls back to the terrain map type when Utils.setGoogleMapColor returns false.
        if (!Utils.setGoogleMapColor(mGoogleMap, getActivity())) {
            mGoogleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        }

        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mGoogleMap.setMyLocationEnabled(true);
        }

        mGoogleMap.getUiSettings().setZoomControlsEnabled(false);

        getCurrentLocation();
        // the first load of the waiting orders; loopReceiveOrder then reloads them every 15 s
        getListOrder(true);
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnects as soon as the connection is suspended.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Utils.showDialogConnectPlayServicesFailed(getActivity(), null);
    }

    /**
     * Each fix replaces mCurrentLocation, refetches nearby shippers and recentres the camera at
     * ZOOM_NORMAL, so the map follows the user on every update allowed by MIN_TIME_UPDATE and
     * MIN_DISTANCE_UPDATE.
     */
    private class LocationListener implements android.location.LocationListener {

        public LocationListener(String provider) {

        }

        @Override
        public void onLocationChanged(Location location) {
            mCurrentLocation = new LatLng(location.getLatitude(), location.getLongitude());

            showCircle(mCurrentLocation);
            getShippers(mCurrentLocation);

            moveToLocationOnMap(mCurrentLocation, ZOOM_NORMAL, 0);
        }

        @Override
        public void onProviderDisabled(String provider) {
            // A disabled provider brings up the prompt to turn location on again.
            showConfirmTurnOnGPS();
        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }
    }

    /**
     * Reverse-geocodes the position the same way locationInfo does, but a non-OK status or a
     * failed call sends no shipper request at all. Guests, a hidden fragment and a null position
     * return before the geocode.
     */
    private void getShippers(LatLng latLng) {
        if (NailSpaApplication.getInstance().getUser_2() == null) return;
        if (getActivity() == null || getActivity().isFinishing() || !isVisible || latLng == null)
            return;

        GoogleMapsAPI.getInstance().geocodeLatLng(String.format(Locale.US, "%f, %f", latLng.latitude, latLng.longitude)).enqueue(new Callback<GeocodeGoogle>() {
            @Override
            public void onResponse(Call<GeocodeGoogle> call, Response<GeocodeGoogle> response) {
                // The response can arrive after the fragment is detached, when getActivity would
                // be null.
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    if (response.body().status.equalsIgnoreCase("OK")) {
                        String province = "";
                        String district = "";
                        String ward = "";

                        for (GeocodeGoogle.AddressComponents addressComponents : response.body().results.get(0).address_components) {
                            for (String type : addressComponents.types) {
                                switch (type) {
                                    case "administrative_area_level_1":
                                        province = addressComponents.long_name;
                                        break;
                                    case "administrative_area_level_2":
                                        district = addressComponents.long_name;
                                        break;
                                    case "sublocality_level_1":
                                        ward = addressComponents.long_name;
                                        break;
                                }
                            }
                        }

                        getShipperListByProvince(latLng, province, district, ward);
                    }
                }
            }

            @Override
            public void onFailure(Call<GeocodeGoogle> call, Throwable t) {

            }
        });
    }

    /**
     * Builds a multipart form with user_id, province, district and ward; coords is added only for
     * a non-null position, and unknown area parts are sent as empty strings.
     */
    private void getShipperListByProvince(LatLng latLng, String province, String district, String ward) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("user_id", String.valueOf(NailSpaApplication.getInstance().getUser_2().getId()));
        if (latLng != null) {
            builder.addFormDataPart("coords", String.format(Locale.US, "%f,%f", latLng.latitude, latLng.longitude));
        }
        builder.addFormDataPart("province", province);
        builder.addFormDataPart("district", district);
        builder.addFormDataPart("ward", ward);

        RetrofitAPI.getInstance(getActivity()).getShipperList(APIs.getApplicationId(getActivity()), builder.build()).enqueue(new Callback<User.UserListResponse>() {
            @Override
            public void onResponse(Call<User.UserListResponse> call, Response<User.UserListResponse> response) {
                // Only a successful, non-empty list replaces markers; an empty list or a failure
                // leaves the previous shippers on the map.
                if (response.isSuccessful() && response.body().success && response.body().users != null && !response.body().users.isEmpty() && isVisible && getActivity() != null && !getActivity().isFinishing()) {

                    if (mMarkers != null) {
                        for (Marker marker : mMarkers) {
                            marker.remove();
                        }
                        mMarkers.clear();
                    }

                    if (mMarkerShippers == null) {
                        mMarkerShippers = new ArrayList<>();
                    } else {
                        for (Marker marker : mMarkerShippers) {
                            marker.remove();
                        }
                    }

                    int index = 0;
                    for (User shipper : response.body().users) {
                        LatLng latLng = shipper.getLatLng();

                        if (latLng != null) {
                            addShipperOnMap(latLng, shipper.getFullName(), index, com.welromex.saigontaste.R.drawable.ic_motor_shipper);
                        }

                        index++;
                    }
                }
            }

            @Override
            public void onFailure(Call<User.UserListResponse> call, Throwable t) {

            }
        });
    }

    private void showCircle(LatLng latLng) {
    }

    /**
     * Non-cancelable, so the user cannot dismiss it while a request runs; it is shown only when
     * hidden, so repeated calls do not stack dialogs.
     */
    private void showProgressDialog() {
        if (mACProgressFlower == null) {
            mACProgressFlower = new ACProgressFlower.Builder(getActivity())
                    .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                    .themeColor(Color.WHITE)
                    .text(NailSpaApplication.getInstance().getStringTranslated("loading") + "...")
                    .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                    .fadeColor(Color.DKGRAY).build();

            mACProgressFlower.setCancelable(false);
        }

        if (!mACProgressFlower.isShowing()) {
            mACProgressFlower.show();
        }
    }

    /**
     * Does nothing when the dialog was never created or is already hidden, so every callback can
     * call it.
     */
    private void dismissProgressDialog() {
        if (mACProgressFlower != null && mACProgressFlower.isShowing()) {
            mACProgressFlower.dismiss();
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Adapter for order item rows. It uses the view-holder pattern, so recycled rows reuse their
     * looked-up child views.
     */
    public static class ItemsAdapter extends BaseAdapter {

        private Context mContext;
        private List<CartData.Item> mItems;

        public ItemsAdapter(List<CartData.Item> aItems, Context aContext) {
            mItems = aItems;
            mContext = aContext;
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public CartData.Item getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // The first use of a row inflates the layout and caches its child views in a Holder
            // stored as the view's tag; recycled rows read it back instead of calling findViewById
            // again.
            if (convertView == null) {
                holder = new Holder();
                convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_item_products_item, null);
                holder.name_textView = (TextView) convertView.findViewById(R.id.name_textView);
                holder.price_textView = (TextView) convertView.findViewById(R.id.price_textView);
                holder.amount_textView = (TextView) convertView.findViewById(R.id.amount_textView);
                holder.icon_imageView = (ImageView) convertView.findViewById(R.id.icon_imageView);
                holder.options_textView = (TextView) convertView.findViewById(R.id.options_textView);
                holder.currency_label = (TextView) convertView.findViewById(R.id.unit_label);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            final CartData.Item item = getItem(position);

            holder.name_textView.setText(String.valueOf(item.name));
            holder.price_textView.setText(Utils.formatNumber(item.price));
            holder.currency_label.setText(NailSpaApplication.getInstance().mCurrencyUnit);
            // Without a unit the amount shows as "x3"; with a unit text of "kg" it shows as "3
            // kg".
            if (item.unit_text == null || item.unit_text.isEmpty()) {
                holder.amount_textView.setText(String.format(Locale.getDefault(), "x%s", String.valueOf(item.amount)));
            } else {
                holder.amount_textView.setText(String.format(Locale.getDefault(), "%s %s", String.valueOf(item.amount), String.valueOf(item.unit_text)));
            }

            // The options line is shown only when option_orther has text; otherwise it is removed
            // from the layout.
            if (item.option_orther == null || item.option_orther.isEmpty()) {
                holder.options_textView.setVisibility(View.GONE);
            } else {
                holder.options_textView.setVisibility(View.VISIBLE);
                holder.options_textView.setText(item.option_orther);
            }

            // A missing image URL shows the launcher icon, so a recycled row never keeps the
            // previous item's picture.
            if (item.image == null || item.image.isEmpty()) {
                Picasso.get().load(R.mipmap.ic_launcher).fit().centerInside().into(holder.icon_imageView);
            } else {
                Picasso.get().load(item.image).fit().centerInside().into(holder.icon_imageView);
            }

            return convertView;
        }

        /**
         * Holds the child views that getView looks up once per inflated row.
         */
        public class Holder {
            TextView name_textView;
            TextView price_textView;
            TextView amount_textView;
            TextView currency_label;
            TextView options_textView;
            ImageView icon_imageView;

        }

    }

}
