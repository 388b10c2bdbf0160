/*
 * Shows a map that centres on the user's position, draws polygons fetched from the server, and
 * places shop markers with a custom info window, a horizontal list of up to four shops and a name
 * search. onCreate requests the map asynchronously. onMapReady, after a location permission
 * prompt, runs setUpMap, which builds the info window, loads the polygons, starts locating the
 * user and registers GPS updates. getCurrentLocation retries until it has a fix, then moves the
 * camera and calls showShops once; showShops computes distances, adds markers tagged with shop
 * ids, sorts the list and wires both adapters. Opening a marker's info window stores its shop in
 * mCurrentShop, which the call, detail and select buttons then read. When a shop list is passed
 * in, the screen runs in choose mode and returns the picked shop as its result.
 */
package com.welromex.content.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.DeviceUtil;
import com.welromex.content.Utilities.GPSTracker;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.ListPolygon;
import com.welromex.content.object.Shop;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.fragment.NavigatorFragment;
import com.welromex.content.ui.map.MapWrapperLayout;
import com.welromex.content.ui.map.OnInfoWindowElemTouchListener;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NavigatorActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, View.OnClickListener, LocationListener {
    /**
     * Intent extra keys. The first three carry a shop's JSON, id and name to ShopDetailsActivity,
     * EXTRA_SHOPS_LIST supplies the input shops, and EXTRA_SHOP_SELECTED carries the picked shop
     * back in choose mode.
     */
    public static final String EXTRA_SHOP_JSON = "shop", EXTRA_SHOPS_LIST = "shop_list", EXTRA_SHOP_ID = "id"
            , EXTRA_SHOP_NAME = "name", EXTRA_SHOP_SELECTED = "shop_selected";
    private static final String TAG = "NavigatorActivity";
    /**
     * Counts calls to getCurrentLocation. It is only ever incremented, so from the fourth call on
     * the activity gives up and shows the failure dialog.
     */
    private int mTryGetLocation = 0;
    /**
     * Request code for the location-settings resolution started in showConfirmTurnOnGPS and
     * matched in onActivityResult.
     */
    private static final int COD_REQUEST_GPS = 123;
    /**
     * Null until onCreate reads the extra or showShops falls back to the application's shops.
     * showShops then sorts it in place, and the near-shop list and the info-window lookup both
     * read it.
     */
    private List<Shop> mInputShops; // List shops for input
    /**
     * True only when the caller passed EXTRA_SHOPS_LIST. The info window then shows the select
     * button instead of the open/closed status.
     */
    private boolean isChooseShop = false;
    private static final int ANIMATION_DURATION = 500;
    /**
     * ZOOM_NORMAL is used when the camera first centres on the user, and ZOOM_DETAIL when it
     * focuses a marker or returns to the user's position.
     */
    private static final float ZOOM_NORMAL = 14.5f, ZOOM_DETAIL = 16.5f;

    /**
     * Assigned only in setUpMap, so onResume and onPause skip GPS registration until the map is
     * ready.
     */
    private LocationManager mLocationManager;
    /**
     * GPS updates arrive at most every 5000 ms, and only after a move of at least 5 metres.
     */
    private static final int MIN_TIME_UPDATE = 5000, MIN_DISTANCE_UPDATE = 5;

    /**
     * Filled by addShopOnMap, with each marker tagged by its shop id. The search picker scans this
     * list to find the selected shop.
     */
    private List<Marker> mMarkers;
    private GoogleMap mGoogleMap;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Holds each Picasso Target until its callback runs. Picasso keeps only a weak reference to a
     * target, so an unreferenced one could be collected before its bitmap arrives.
     */
    private final List<Target> mTargets = new ArrayList<>();
    private ACProgressFlower mACProgressFlower;
    /**
     * Latest user position. getCurrentLocation sets it and onLocationChanged refreshes it; it is
     * null until the first fix.
     */
    private LatLng mCurrentLatLng = null;
    /**
     * Guards showShops so markers and adapters are built at most once, even though
     * getCurrentLocation can succeed again later.
     */
    private boolean isInitShops = false;

    private AutoCompleteTextView mSearchEditText;
    private ImageView mMyLocationImageView, mSearchImageView;
    private RecyclerView mShopsRecyclerView;

    // Info window layout
    private Shop mCurrentShop;

    /**
     * A single info-window view, inflated once in initWidgets and refilled by getInfoContents for
     * whichever marker is opened. The button listeners read mCurrentShop at click time, not when
     * the view was built.
     */
    private ViewGroup mInfoWindow;
    private TextView mTitleTextView, mDescriptionTextView, mStatusTextView, mAddressTextView;
    private View mDescriptionView, mStatusView, mSelectView;
    private ImageView mAvatarImageView, mStatusImageView;

    /**
     * Create instance of Google Map Activity
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigator);

        // setup toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            if (getIntent() != null) {
                // The action bar title comes from the "title" extra; a missing extra gives a null
                // title.
                getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
            }
        }

        if (getIntent() != null) {
            // A present list switches the screen to choose mode. Without it, showShops later falls
            // back to the application's shop list.
            mInputShops = getIntent().getParcelableArrayListExtra(EXTRA_SHOPS_LIST);
            if (mInputShops != null) {
                isChooseShop = true;
            }
        }

        // The client is only built here; onStart, which runs after onCreate, connects it.
        createGoogleApiClientIfNeeded();

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map arrives later in onMapReady, and everything that touches mGoogleMap runs from
        // there.
        mapFragment.getMapAsync(this);
        // Nammu must be initialised before any askForPermission call made by this activity.
        Nammu.init(this);

        initUIs();
    }

    /**
     * Finish this screen when the up button is pressed
     *
     * @param item
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Forward permission results to Nammu
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwarding the result lets Nammu invoke the PermissionCallback that was passed to
        // askForPermission.
        Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Get result from other activity and fragment
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This is the result of the location-settings dialog. Any result other than a cancel
        // retries locating the user; a cancel shows a dialog whose button closes the screen.
        if (requestCode == COD_REQUEST_GPS) {
            if (resultCode != RESULT_CANCELED) {
                getCurrentLocation();
            } else {
                Utils.showDialog(this, NailSpaApplication.getInstance().getCompanyProfile().getName(),
                        NailSpaApplication.getInstance().getStringTranslated("can_not_get_your_location"),
                        (dialog, which) -> finish());
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mGoogleApiClient != null) {
            // Connection outcomes come back to onConnected, onConnectionSuspended and
            // onConnectionFailed.
            mGoogleApiClient.connect();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registers the GPS updates removed in onPause. It is skipped until setUpMap has
        // assigned the location manager.
        if (mLocationManager != null) {
            requestGpsUpdatesIfPermitted();
        }
    }

    /**
     * Action when user drive away this application, usually go home or go to another activity
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Before setUpMap there are no registered updates, so nothing is removed.
        if (mGoogleApiClient != null && mLocationManager != null) {
            if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) && (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED)) {
                return;
            }

            // Stops the GPS updates requested in setUpMap and onResume. The permission check above matches the
            // one made when they were requested.
            mLocationManager.removeUpdates(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Disconnects here so that the next onStart connects the client again.
        if (mGoogleApiClient.isConnected()) mGoogleApiClient.disconnect();

        System.gc();
    }

    /**
     * Init location button and search field
     */
    private void initUIs() {
        mMyLocationImageView = findViewById(R.id.my_location_imageView);
        mShopsRecyclerView = findViewById(R.id.near_shop_recyclerView);
        mSearchEditText = findViewById(R.id.search_editText);
        mSearchImageView = findViewById(R.id.search_imageView);
        mSearchImageView.setColorFilter(NailSpaApplication.getInstance().getSkin().getDimPrimaryDarkColor());
        mMyLocationImageView.setColorFilter(NailSpaApplication.getInstance().getSkin().getDimPrimaryDarkColor());
        mSearchEditText.setHint(NailSpaApplication.getInstance().getStringTranslated("search_restaurant_placeholder"));

        // Go to my location
        findViewById(R.id.location_view).setOnClickListener(view -> {
            // The camera does not move until a first fix has set mCurrentLatLng. The list is shown
            // either way, which undoes the hide done after a search pick.
            if (mCurrentLatLng != null) {
                moveToLocationOnMap(mCurrentLatLng, ZOOM_DETAIL, ANIMATION_DURATION);
            }

            mShopsRecyclerView.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Get polygon from server
     */
    private void getPolygonValues() {
        // Runs from setUpMap, so the map already exists when the asynchronous response adds
        // polygons.
        RetrofitAPI.getInstance(this)
                .getListPolygon(APIs.getApplicationId(this))
                .enqueue(new Callback<ListPolygon>() {
                    @Override
                    public void onResponse(Call<ListPolygon> call, Response<ListPolygon> response) {
                        // Each returned data entry becomes one polygon made of its coordinates in
                        // order. An unsuccessful response or a false success flag draws nothing,
                        // and a failed call is ignored.
                        if (response.isSuccessful() && response.body().success) {
                            // get all polygons
                            for (ListPolygon.Data data : response.body().data) {
                                List<LatLng> latLngs = new ArrayList<>();
                                for (ListPolygon.Coords coord : data.coords) {
                                    latLngs.add(coord.getLatlng());
                                }

                                showPolygonOnMap(latLngs);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ListPolygon> call, Throwable t) {
                    }
                });
    }

    /**
     * Show polygons on map
     *
     * @param latLngs
     */
    private void showPolygonOnMap(List<LatLng> latLngs) {
        // Outline colour, outline width and fill come from resources, so every polygon is styled
        // the same.
        PolygonOptions polygonOptions = new PolygonOptions();
        polygonOptions.addAll(latLngs);
        polygonOptions.strokeColor(ContextCompat.getColor(this, R.color.OrangeRed));
        polygonOptions.strokeWidth(getResources().getInteger(R.integer.stroke_width_polygon));
        polygonOptions.fillColor(ContextCompat.getColor(this, R.color.polygon_fill_color));
        mGoogleMap.addPolygon(polygonOptions);
    }

    /**
     * Show shops marker on map
     */
    private void showShops() {
        // isInitShops is set before the empty check. A screen with no shops is therefore never
        // retried and keeps an empty list.
        if (isInitShops) {
            return;
        }
        isInitShops = true;
        if (mInputShops == null) {
            mInputShops = NailSpaApplication.getInstance().getShops();
        }
        // With no shops the method returns before any adapter is set, so the near-shop list and
        // the search field get no adapter.
        if (mInputShops == null || mInputShops.isEmpty()) {
            mInputShops = new ArrayList<>();
            return;
        }

        // Starts from an empty list, so markers collected earlier are not kept.
        if (mMarkers == null) {
            mMarkers = new ArrayList<>();
        } else {
            mMarkers.clear();
        }

        // Needs mCurrentLatLng, which getCurrentLocation sets just before calling this method.
        Location currentLocation = new Location("Current Location");
        currentLocation.setLatitude(mCurrentLatLng.latitude);
        currentLocation.setLongitude(mCurrentLatLng.longitude);
        Location shopLocation = new Location("Shop Location");
        // The company profile flag chooses the marker style. A value of 1 adds a fixed drawable
        // marker at once; any other value loads each shop's image and adds its marker when the
        // bitmap arrives.
        if (NailSpaApplication.getInstance().getCompanyProfile().is_default_marker == 1) {
            for (int i = 0; i < mInputShops.size(); i++) {
                LatLng shopLatLng = mInputShops.get(i).getLatLng();
                if (shopLatLng != null) {
                    // The tag carries the shop id, which getInfoContents and the search selection
                    // match against.
                    addShopOnMap(shopLatLng, mInputShops.get(i).getName(), i, com.welromex.saigontaste.R.drawable.ic_shop_marker, mInputShops.get(i).getId());

                    // update shop's distance
                    shopLocation.setLatitude(shopLatLng.latitude);
                    shopLocation.setLongitude(shopLatLng.longitude);

                    // distanceTo gives metres in a straight line, and the result is scaled by
                    // 1.25. For example, a shop 2000 m away is stored as 2500.
                    float distance = 1.25f * currentLocation.distanceTo(shopLocation);
                    mInputShops.get(i).setDistance(distance);
                }
            }
        } else {
            for (int i = 0; i < mInputShops.size(); i++) {
                final int finalI = i;
                final Shop finalShop = mInputShops.get(i);
                // Each target adds its shop's marker once the image loads. In this branch mMarkers
                // therefore fills in later and in completion order, not list order.
                Target target = new Target() {

                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        LatLng shopLatLng = finalShop.getLatLng();
                        if (shopLatLng != null) {
                            addShopOnMap(shopLatLng, finalShop.getName(), finalI, bitmap, finalShop.getId());
                        }
                        // Removing the target after its callback lets it be collected; the success
                        // and failure callbacks both do this.
                        mTargets.remove(this);
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                        // A failed image leaves that shop without a marker.
                        e.printStackTrace();
                        mTargets.remove(this);
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                };
                mTargets.add(target);

                // update shop's distance
                LatLng shopLatLng = mInputShops.get(i).getLatLng();
                // A shop without coordinates gets no distance and no image request.
                if (shopLatLng == null) continue;
                shopLocation.setLatitude(shopLatLng.latitude);
                shopLocation.setLongitude(shopLatLng.longitude);

                float distance = 1.25f * currentLocation.distanceTo(shopLocation);
                mInputShops.get(i).setDistance(distance);

                // load marker
                String url = "";
                // The logo comes first, then the picture, then the app icon. The empty-string
                // checks matter because Picasso rejects an empty path.
                if (mInputShops.get(i).logo != null && !mInputShops.get(i).logo.isEmpty()) {
                    url = mInputShops.get(i).logo;
                } else if (mInputShops.get(i).getPicture() != null && !mInputShops.get(i).getPicture().isEmpty()) {
                    url = mInputShops.get(i).getPicture();
                }

                if (!url.isEmpty()) {
                    Picasso.get().load(url)
                            .into(target);
                } else {
                    Picasso.get().load(R.mipmap.ic_launcher)
                            .into(target);
                }
            }
        }

        // Sorts the list in place with Shop's natural ordering, after every shop with coordinates
        // has been given its distance.
        Collections.sort(mInputShops);

        if (mInputShops != null && !mInputShops.isEmpty()) {
            mShopsRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            mShopsRecyclerView.setHasFixedSize(true);
            // The adapter gets mInputShops itself, so it sees the sorted order. getItemCount
            // limits it to four rows.
            mShopsRecyclerView.setAdapter(new NavigatorShopAdapter(this, mInputShops));
        }

        // The search adapter receives a copy because its filter clears and refills its backing
        // list. Passing mInputShops directly would let searches empty it.
        mSearchEditText.setAdapter(new SearchShopAdapter(this, R.layout.list_item_search_shop, new ArrayList<>(mInputShops)));
        mSearchEditText.setOnItemClickListener((parent, view, position, id) -> {
            Shop shop = (Shop) parent.getItemAtPosition(position);
            for (Marker marker : mMarkers) {
                // Tags are boxed shop ids that are unboxed and compared by value. If the matching
                // marker has not been added yet, because its image is still loading, the pick does
                // nothing.
                if ((int) marker.getTag() == shop.getId()) {
                    // show info window of shop selected and move camera to that shop
                    marker.showInfoWindow();
                    moveToLocationOnMap(marker.getPosition(), ZOOM_DETAIL, ANIMATION_DURATION);

                    // hide shop list
                    mShopsRecyclerView.setVisibility(View.GONE);

                    // hide keyboard
                    Utils.hideKeyboard(NavigatorActivity.this);
                    mSearchEditText.clearFocus();
                    // Passing false replaces the text without running the filter again.
                    mSearchEditText.setText("", false);
                    break;
                }
            }
        });
    }

    /**
     * Add Marker on Google Map
     *
     * @param latLng
     * @param title
     */
    private void addShopOnMap(LatLng latLng, String title, int snippet, int iconResource, int shopId) {
        // The icon comes straight from a drawable resource. The snippet stores the shop's list
        // index as text, and the tag stores its id.
        Marker marker = mGoogleMap.addMarker(new MarkerOptions()
                .title(title)
                .snippet(snippet + "")
                .position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(iconResource))
        );
        marker.setTag(shopId);
        mMarkers.add(marker);
    }

    /**
     * Works like the resource overload, but first wraps the downloaded image in the
     * marker_circle_image layout through getMarkerBitmapFromView.
     */
    private void addShopOnMap(LatLng latLng, String title, int snippet, Bitmap bitmap, int shopId) {
        Marker marker = mGoogleMap.addMarker(new MarkerOptions()
                .title(title)
                .snippet(snippet + "")
                .position(latLng)
                .icon(BitmapDescriptorFactory.fromBitmap(getMarkerBitmapFromView(bitmap)))
        );
        marker.setTag(shopId);
        mMarkers.add(marker);
    }

    /**
     * Create Google Api Client
     */
    private void createGoogleApiClientIfNeeded() {
        // The client is built only once.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API).build();
        }
    }

    /**
     * Get user current location and get shops near it
     */
    public void getCurrentLocation() {
        GPSTracker gpsTracker = new GPSTracker(this);
        // Calls one to three each raise the counter. The fourth call shows a dialog whose button
        // closes the screen.
        if (mTryGetLocation >= 3) {
            Utils.showDialog(this,
                    NailSpaApplication.getInstance().getStringTranslated("sorry"),
                    NailSpaApplication.getInstance().getStringTranslatedParse("can_not_get_your_location"),
                    (dialog, which) -> finish());
        } else {
            mTryGetLocation++;

            // A latitude or longitude of exactly zero counts as no fix. With a fix, the position
            // is stored, the camera moves and showShops runs.
            if (gpsTracker.canGetLocation() && gpsTracker.getLatitude() != 0 && gpsTracker.getLongitude() != 0) {
                mCurrentLatLng = gpsTracker.getPosition();

                // Move to user location
                moveToLocationOnMap(gpsTracker.getPosition(), ZOOM_NORMAL, ANIMATION_DURATION);

                // Show shops
                showShops();
            } else if (gpsTracker.isGPSEnabled()) {
                // With GPS on but no fix yet, the method tries again after 1000 ms. If no fix ever
                // comes, attempts run at about 0, 1 and 2 s and the dialog appears at about 3 s.
                // With GPS off, nothing is rescheduled here.
                new Handler().postDelayed(NavigatorActivity.this::getCurrentLocation, 1000);
            }
        }
    }

    /**
     * Confirm for user can turn on gps
     */
    private void showConfirmTurnOnGPS() {
        // Builds and connects a client only when none exists; otherwise the client from onCreate
        // is reused.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).build();
            mGoogleApiClient.connect();
        }

        if (mGoogleApiClient != null) {
            // Asks for high-accuracy settings with a 30 s interval and a 5 s fastest interval, and
            // setAlwaysShow requests that the settings dialog be shown.
            final LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(30 * 1000);
            locationRequest.setFastestInterval(5 * 1000);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(locationRequest);

            builder.setAlwaysShow(true);

            final PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
            result.setResultCallback(settingsResult -> {
                final Status status = settingsResult.getStatus();
                // Only RESOLUTION_REQUIRED is acted on. The system dialog is launched, and its
                // outcome comes back to onActivityResult under COD_REQUEST_GPS. Other statuses and
                // a failed launch are ignored.
                if (status.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                    try {
                        status.startResolutionForResult(NavigatorActivity.this, COD_REQUEST_GPS);
                    } catch (IntentSender.SendIntentException e) {

                    }
                }
            });
        }
    }

    /**
     * Init UIs for info window view
     */
    private void initWidgets() {
        // Inflated without a parent because the map shows it, not a view hierarchy. initWidgets
        // must run after onMapReady, since it uses mGoogleMap.
        mInfoWindow = (ViewGroup) getLayoutInflater().inflate(R.layout.layout_info_window_navigator, null);
        mTitleTextView = mInfoWindow.findViewById(R.id.title_textView);
        mDescriptionTextView = mInfoWindow.findViewById(R.id.description_textView);
        mAvatarImageView = mInfoWindow.findViewById(R.id.imageView);
        Button phoneCallButton = mInfoWindow.findViewById(R.id.call_button);
        Button showMoreButton = mInfoWindow.findViewById(R.id.view_button);
        mStatusTextView = mInfoWindow.findViewById(R.id.status_textView);
        mStatusImageView = mInfoWindow.findViewById(R.id.status_imageView);
        mAddressTextView = mInfoWindow.findViewById(R.id.address_textView);
        mDescriptionView = mInfoWindow.findViewById(R.id.description_view);
        mStatusView = mInfoWindow.findViewById(R.id.status_view);
        mSelectView = mInfoWindow.findViewById(R.id.select_view);
        Button selectButton = mInfoWindow.findViewById(R.id.select_button);
        MapWrapperLayout mapWrapperLayout = findViewById(R.id.map_relative_layout);
        if (mapWrapperLayout != null) {
            // The wrapper receives the map and a 59 dp offset converted to pixels.
            mapWrapperLayout.init(mGoogleMap, (int) DeviceUtil.convertDpToPixel(59, NavigatorActivity.this));
        }

        // Map info windows are drawn as images and pass no touches to their views. Each of the
        // three buttons therefore uses OnInfoWindowElemTouchListener together with the wrapper
        // layout set up above.
        phoneCallButton.setOnTouchListener(new OnInfoWindowElemTouchListener(phoneCallButton) {
            @Override
            protected void onClickConfirmed(View v, Marker marker) {
                // Places a call to the current shop after the phone and contacts permission
                // checks.
                checkPermission();
            }
        });

        showMoreButton.setOnTouchListener(new OnInfoWindowElemTouchListener(showMoreButton) {
            @Override
            protected void onClickConfirmed(View v, Marker marker) {
                viewShopDetail();
            }
        });

        selectButton.setOnTouchListener(new OnInfoWindowElemTouchListener(selectButton) {
            @Override
            protected void onClickConfirmed(View v, Marker marker) {
                // Returns the shop on the same intent that started the screen, under
                // EXTRA_SHOP_SELECTED.
                getIntent().putExtra(EXTRA_SHOP_SELECTED, mCurrentShop);
                setResult(RESULT_OK, getIntent());
                finish();
            }
        });

        mGoogleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                // Returning null keeps the default window frame and places the view from
                // getInfoContents inside it.
                return null;
            }

            @Override
            public View getInfoContents(final Marker marker) {
                // The marker's tag holds the shop id (the snippet's index is stale once mInputShops
                // is sorted by distance). An unknown id keeps whatever shop mCurrentShop held before.
                for (Shop shop : mInputShops) {
                    if (shop.getId() == (int) marker.getTag()) mCurrentShop = shop;
                }

                // Null only when no shop has been shown yet and the id lookup failed.
                if (mCurrentShop == null) {
                    return null;
                }

                // Set title info window
                if (isChooseShop) {
                    // Choose mode swaps the status row for the select button.
                    mStatusView.setVisibility(View.GONE);
                    mSelectView.setVisibility(View.VISIBLE);
                } else {
                    mStatusView.setVisibility(View.VISIBLE);
                    mSelectView.setVisibility(View.GONE);
                }
                // A null shop name falls back to the company name.
                mTitleTextView.setText(mCurrentShop.getName() == null ? NailSpaApplication.getInstance().getCompanyProfile().getName() : mCurrentShop.getName());

                // Set image
                if (mCurrentShop.getPicture() != null && !mCurrentShop.getPicture().isEmpty()) {
                    // Here the picture comes first, then the logo, which is the reverse of the
                    // marker image order in showShops. Each load gets a MarkerCallback for this
                    // marker.
                    Picasso.get()
                            .load(mCurrentShop.getPicture())
                            .into(mAvatarImageView, new NavigatorFragment.MarkerCallback(marker));
                } else if (mCurrentShop.logo != null && !mCurrentShop.logo.isEmpty()) {
                    Picasso.get()
                            .load(mCurrentShop.logo)
                            .into(mAvatarImageView, new NavigatorFragment.MarkerCallback(marker));
                } else {
                    Picasso.get()
                            .load(R.mipmap.ic_launcher)
                            .into(mAvatarImageView, new NavigatorFragment.MarkerCallback(marker));
                }

                mAddressTextView.setText(mCurrentShop.getAddress());

                // An empty description hides the whole description row.
                if (!mCurrentShop.getDescription().isEmpty()) {
                    mDescriptionTextView.setText(mCurrentShop.getDescription());
                    mDescriptionView.setVisibility(View.VISIBLE);
                } else {
                    mDescriptionView.setVisibility(View.GONE);
                }

                // Set status
                switch (mCurrentShop.getStatus()) {
                    // Any status other than OPEN or CLOSED shows the not-available text and icon.
                    case Shop.OPEN:
                        mStatusTextView.setText(NailSpaApplication.getInstance().getStringTranslated("open"));
                        mStatusImageView.setImageResource(com.welromex.saigontaste.R.drawable.ic_status_open);
                        break;
                    case Shop.CLOSED:
                        mStatusTextView.setText(NailSpaApplication.getInstance().getStringTranslated("closed"));
                        mStatusImageView.setImageResource(com.welromex.saigontaste.R.drawable.ic_status_closed);
                        break;
                    default:
                        mStatusTextView.setText(NailSpaApplication.getInstance().getStringTranslated("na"));
                        mStatusImageView.setImageResource(com.welromex.saigontaste.R.drawable.ic_status_na);
                        break;
                }

                if (mapWrapperLayout != null) {
                    mapWrapperLayout.setMarkerWithInfoWindow(marker, mInfoWindow);
                }

                // The same view object is handed back each time, refilled for the shop just looked
                // up.
                return mInfoWindow;
            }
        });

        mGoogleMap.setOnMarkerClickListener(marker -> {
            // Returning true consumes the tap, so the map's default marker handling is skipped.
            // The code shows the info window itself and zooms the camera to the detail level.
            if (mGoogleMap == null) return false;

            marker.showInfoWindow();
            moveToLocationOnMap(marker.getPosition(), ZOOM_DETAIL, ANIMATION_DURATION);

            return true;
        });
    }

    private void checkPermission() {
        // Nothing happens unless there is a current shop with a non-empty phone number.
        if (mCurrentShop == null || mCurrentShop.getPhone() == null || mCurrentShop.getPhone().isEmpty()) {
            return;
        }

        // There are three paths. If CALL_PHONE is missing it is asked for first; if both
        // permissions are granted the shop is called with the contact saved; if only READ_CONTACTS
        // is missing, both are asked for. Refusing CALL_PHONE in the first prompt does nothing.
        if (ActivityCompat.checkSelfPermission(NavigatorActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            Nammu.askForPermission(NavigatorActivity.this,
                    Manifest.permission.CALL_PHONE, new PermissionCallback() {
                        @Override
                        public void permissionGranted() {
                            if (ActivityCompat.checkSelfPermission(NavigatorActivity.this, Manifest.permission.CALL_PHONE)
                                    == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(NavigatorActivity.this,
                                    Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                                callToShop(true);
                            } else {
                                // CALL_PHONE is now granted but READ_CONTACTS is not, so the pair
                                // is asked for. A refusal falls back to a call without saving the
                                // contact.
                                Nammu.askForPermission(NavigatorActivity.this, new String[]{Manifest.permission.CALL_PHONE,
                                                Manifest.permission.READ_CONTACTS},
                                        new PermissionCallback() {
                                            @Override
                                            public void permissionGranted() {
                                                callToShop(true);
                                            }

                                            @Override
                                            public void permissionRefused() {
                                                callToShop(false);
                                            }
                                        });
                            }
                        }

                        @Override
                        public void permissionRefused() {
                        }
                    });
        } else if (ActivityCompat.checkSelfPermission(NavigatorActivity.this, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(NavigatorActivity.this,
                Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            callToShop(true);
        } else {
            Nammu.askForPermission(NavigatorActivity.this, new String[]{Manifest.permission.CALL_PHONE,
                            Manifest.permission.READ_CONTACTS},
                    new PermissionCallback() {
                        @Override
                        public void permissionGranted() {
                            callToShop(true);
                        }

                        @Override
                        public void permissionRefused() {
                            callToShop(false);
                        }
                    });
        }
    }

    private void callToShop(boolean allowAccessContact) {
        if (allowAccessContact) {
            // A null email or name becomes an empty string before being passed on with the phone
            // number.
            DeviceUtil.callAndInsertPhone(this, mCurrentShop.getPhone(), mCurrentShop.getEmail() == null ? "" : mCurrentShop.getEmail(),
                    mCurrentShop.getName() == null ? "" : mCurrentShop.getName(), "", true);
        } else {
            DeviceUtil.callPhone(this, mCurrentShop.getPhone());
        }
    }

    private void viewShopDetail() {
        if (mCurrentShop != null) {
            Intent intent = new Intent(this, ShopDetailsActivity.class);
            // The shop is sent as Gson JSON, with its id and name under separate extras, the same
            // as a tap in the near-shop list.
            String shopJson = new Gson().toJson(mCurrentShop);
            int shopId = mCurrentShop.getId();
            String shopName = mCurrentShop.getName();

            intent.putExtra(EXTRA_SHOP_JSON, shopJson);
            intent.putExtra(EXTRA_SHOP_ID, shopId);
            intent.putExtra(EXTRA_SHOP_NAME, shopName);

            startActivity(intent);
        }
    }

    /**
     * Move this Google Map's camera with pre-set parameters
     *
     * @param latLng
     * @param zoom
     * @param animationDuration
     */
    private void moveToLocationOnMap(LatLng latLng, float zoom, int animationDuration) {
        // Ignored until onMapReady has supplied the map.
        if (mGoogleMap == null) return;
        // Keeps the current tilt and bearing and changes only the target and the zoom.
        CameraPosition cameraPosition = new CameraPosition(latLng, zoom, mGoogleMap.getCameraPosition().tilt, mGoogleMap.getCameraPosition().bearing);

        mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), animationDuration, null);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.mGoogleMap = googleMap;

        // setUpMap runs whether the permission is granted or refused. It turns on the my-location
        // layer only when the permission is granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Nammu.askForPermission(NavigatorActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new PermissionCallback() {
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

    public void setUpMap() {
        // initWidgets needs mGoogleMap, so it runs first.
        initWidgets();
        if (!Utils.setGoogleMapColor(mGoogleMap, this)) {
            // If can't setup google map style, fall back to terrain map type
            mGoogleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        }

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mGoogleMap.setMyLocationEnabled(true);
        }
        mGoogleMap.getUiSettings().setZoomControlsEnabled(false);

        // The map's own my-location button is off; the layout's location view recentres the camera
        // instead.
        mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);

        // Polygons load in the background while locating starts. The location manager is set last,
        // and from then on onResume and onPause manage the updates.
        getPolygonValues();
        getCurrentLocation();

        mLocationManager = (LocationManager)
                getSystemService(Context.LOCATION_SERVICE);
        requestGpsUpdatesIfPermitted();
    }

    private void requestGpsUpdatesIfPermitted() {
        // Location updates need a granted location permission
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Updates go to this activity's onLocationChanged and onProviderDisabled.
            mLocationManager.requestLocationUpdates(LocationManager
                    .GPS_PROVIDER, MIN_TIME_UPDATE, MIN_DISTANCE_UPDATE, this);
        }
    }

    /**
     * Reconnect google play service
     *
     * @param i
     */
    @Override
    public void onConnectionSuspended(int i) {
        // Reconnects right away, whatever the cause of the suspension.
        mGoogleApiClient.connect();
    }

    /**
     * Show the alert dialog for user when google play services not connected
     *
     * @param connectionResult
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // A failed Play services connection closes the screen once the dialog is confirmed.
        Utils.showDialogConnectPlayServicesFailed(this, (dialog, which) -> finish());
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Show progress
     */
    public void showProgressDialog() {
        // The dialog is built once and made non-cancelable. Later calls reuse it and show it only
        // if it is hidden, so repeated calls don't stack.
        if (mACProgressFlower == null) {
            mACProgressFlower = new ACProgressFlower.Builder(this)
                    .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                    .themeColor(Color.WHITE)
                    .text(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...")
                    .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                    .fadeColor(Color.DKGRAY).build();
            mACProgressFlower.setCancelable(false);
        }

        if (!mACProgressFlower.isShowing()) mACProgressFlower.show();
    }

    /**
     * Disable progress
     */
    public void dismissProgressDialog() {
        // Does nothing if the dialog was never built.
        if (mACProgressFlower != null) {
            mACProgressFlower.dismiss();
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    /**
     * Update current position of user
     *
     * @param location
     */
    @Override
    public void onLocationChanged(Location location) {
        // Only stores the position. It does not move the camera or recompute shop distances.
        mCurrentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {
        // Turning GPS off while updates are registered brings up the location-settings prompt.
        showConfirmTurnOnGPS();
    }

    /**
     * @param bitmap
     * @return converted bitmap
     */
    private Bitmap getMarkerBitmapFromView(Bitmap bitmap) {
        // The view is never attached to a window. It is measured with UNSPECIFIED specs to its
        // natural size and laid out by hand; without this its size stays 0 and createBitmap would
        // throw.
        View customMarkerView = ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.marker_circle_image, null);
        ((ImageView) customMarkerView.findViewById(R.id.imageView)).setImageBitmap(bitmap);
        customMarkerView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        customMarkerView.layout(0, 0, customMarkerView.getMeasuredWidth(), customMarkerView.getMeasuredHeight());
        customMarkerView.buildDrawingCache();
        Bitmap returnedBitmap = Bitmap.createBitmap(customMarkerView.getMeasuredWidth(), customMarkerView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        canvas.drawColor(Color.WHITE, PorterDuff.Mode.SRC_IN);
        Drawable drawable = customMarkerView.getBackground();
        // Any background drawable is drawn first, and the view is drawn on top of it.
        if (drawable != null)
            drawable.draw(canvas);
        customMarkerView.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Adapter for the horizontal near-shop list. A tap on a row opens ShopDetailsActivity with the
     * same extras as viewShopDetail.
     */
    static class NavigatorShopAdapter extends RecyclerView.Adapter<NavigatorShopHolder> {
        List<Shop> shops;
        Activity mActivity;

        public NavigatorShopAdapter(Activity activity, List<Shop> shops) {
            this.mActivity = activity;
            this.shops = shops;
        }

        @Override
        public NavigatorShopHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new NavigatorShopHolder(LayoutInflater.from(mActivity).inflate(R.layout.list_item_navigator_shop, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull NavigatorShopHolder holder, int position) {
            final Shop shop = shops.get(position);
            holder.address_textView.setText(shop.getAddress());
            holder.name_textView.setText(shop.getName());
            holder.distance_textView.setText(shop.getDistanceString(true));
            // An empty picture string becomes null, because Picasso throws on an empty path but
            // treats null as no request.
            Picasso.get()
                    .load(shop.getPicture() == null || shop.getPicture().isEmpty() ? null : shop.getPicture())
                    .fit().centerCrop()
                    .into(holder.imageView);
            holder.itemView.setOnClickListener(v -> {
                Intent intent = new Intent(mActivity, ShopDetailsActivity.class);
                String shopJson = new Gson().toJson(shop);
                int shopId = shop.getId();
                String shopName = shop.getName();

                intent.putExtra(EXTRA_SHOP_JSON, shopJson);
                intent.putExtra(EXTRA_SHOP_ID, shopId);
                intent.putExtra(EXTRA_SHOP_NAME, shopName);

                mActivity.startActivity(intent);
            });
        }

        @Override
        public int getItemCount() {
            // Limits the list to four rows. For example, seven shops show the first four of the
            // sorted list, and three shops show all three.
            return (shops.size() <= 4) ? shops.size() : 4;
        }
    }

    /**
     * Caches each row's views, so binding avoids repeated lookups.
     */
    static class NavigatorShopHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView name_textView, distance_textView, address_textView;

        public NavigatorShopHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            name_textView = (TextView) itemView.findViewById(R.id.name_textView);
            distance_textView = (TextView) itemView.findViewById(R.id.distance_textView);
            address_textView = (TextView) itemView.findViewById(R.id.address_textView);
        }
    }

    /**
     * Adapter that suggests shops whose name starts with the typed text
     */
    public static class SearchShopAdapter extends ArrayAdapter<Shop> {
        private int viewResourceId;
        private ArrayList<Shop> items;
        private ArrayList<Shop> itemsAll;

        public SearchShopAdapter(Context context, int viewResourceId, ArrayList<Shop> items) {
            super(context, viewResourceId, items);
            // items is the same list that ArrayAdapter displays and the filter rewrites. itemsAll
            // is a snapshot taken once, so every search starts from the full set.
            this.items = items;
            itemsAll = (ArrayList<Shop>) items.clone();
            this.viewResourceId = viewResourceId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given; new rows are inflated without a parent.
            View v = convertView;
            if (v == null) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = inflater.inflate(viewResourceId, null);
            }
            // Views missing from the row layout are skipped.
            Shop item = items.get(position);
            if (item != null) {
                TextView nameTextView = v.findViewById(R.id.name_textView);
                if (nameTextView != null) {
                    nameTextView.setText(item.getName());
                }
                TextView distanceTextView = v.findViewById(R.id.distance_textView);
                if (distanceTextView != null) {
                    distanceTextView.setText(item.getDistanceString(false));
                }
                TextView addressTextView = v.findViewById(R.id.address_textView);
                if (addressTextView != null) {
                    addressTextView.setText(item.getAddress());
                }
            }
            return v;
        }

        @Override
        public Filter getFilter() {
            // Replaces ArrayAdapter's own filter with the name-prefix filter below.
            return nameFilter;
        }

        Filter nameFilter = new Filter() {
            @Override
            public String convertResultToString(Object resultValue) {
                // The shop name is the text the field receives when a suggestion is picked.
                return ((Shop) (resultValue)).getName();
            }

            // Runs on a background thread and reads only the itemsAll snapshot. The adapter's list
            // is changed later, in publishResults on the UI thread.
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // A null constraint yields empty results. Because publishResults acts only when
                // values are set, the shown suggestions then stay as they were.
                if (constraint != null) {
                    ArrayList<Shop> suggestions = new ArrayList<>();
                    for (Shop shop : itemsAll) {
                        // Matches the start of the name, ignoring case. For example, "sa" matches
                        // "Sample Spa" but not "Visa".
                        if (shop.getName().toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                            suggestions.add(shop);
                        }
                    }
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = suggestions;
                    filterResults.count = suggestions.size();
                    return filterResults;
                } else {
                    return new FilterResults();
                }
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                ArrayList<Shop> filteredList = (ArrayList<Shop>) results.values;
                if (results != null && results.values != null) {
                    // Clears and refills the adapter's own list with the matches, then refreshes
                    // the dropdown. An empty match list leaves no suggestions.
                    clear();
                    for (Shop shop : filteredList) {
                        add(shop);
                    }
                    notifyDataSetChanged();
                }
            }
        };
    }
}
