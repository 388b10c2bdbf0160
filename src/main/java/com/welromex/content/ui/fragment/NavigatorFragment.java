/*
 * Shows shops as markers on a Google map hosted in a fragment, together with server-supplied
 * polygons, tappable info windows and device location tracking. onViewCreated builds the location
 * API client and asks the MapView for its map; onMapReady stores the map, requests fine location
 * permission, and then always runs setUpMap. setUpMap wires the info window and marker click
 * handlers, loads polygons and shops, centers the camera and starts GPS updates. Each marker's
 * snippet holds its shop's index in mShops, and the info window adapter parses it back, so marker
 * indexes and mShops order must stay in step. The lifecycle overrides forward events to the
 * MapView and connect or disconnect the API client.
 */
package com.welromex.content.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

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
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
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
import com.welromex.content.shared.MapViewInScrollView;
import com.welromex.content.ui.FindUsActivity;
import com.welromex.content.ui.Main2Activity;
import com.welromex.content.ui.map.MapWrapperLayout;
import com.welromex.content.ui.map.OnInfoWindowElemTouchListener;
import com.welromex.content.ui.new2019.ShopContentActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the map, API client, click and location listener callbacks itself, so `this` is what
 * gets passed to getMapAsync, the client builder and LocationManager.requestLocationUpdates.
 */
public class NavigatorFragment extends Fragment implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, View.OnClickListener, LocationListener {

    private static final String TAG = "NavigatorFragment";
    /**
     * Request code passed to startResolutionForResult in showConfirmTurnOnGPS and matched again in
     * onActivityResult.
     */
    private static final int COD_REQUEST_GPS = 123;
    /**
     * Passed to requestLocationUpdates as the minimum time in milliseconds between GPS updates.
     */
    private static final int MIN_TIME_UPDATE = 5000;
    /**
     * Minimum distance in meters the device must move before another GPS update is delivered.
     */
    private static final int MIN_DISTANCE_UPDATE = 5;
    private static final int ANIMATION_DURATION = 500;
    /**
     * Zoom used after a marker tap; ZOOM_NORMAL is used when the camera is first centered on the
     * company or the device.
     */
    private static final float ZOOM_DETAIL = 15.5f;
    private static final float ZOOM_NORMAL = 13.5f;

    /**
     * Set by the host; when true, the fragment uses the application-wide shop list, the small info
     * window layout, a map height of half the screen width, and opens shop detail on an info
     * window tap.
     */
    public boolean isStartup = false;

    private ViewGroup mInfoWindow;

    private TextView mTitleTextView;
    private ImageView mAvatarImageView;
    private TextView mAddressTextView;
    private TextView mDescriptionTextView;
    private TextView mStatusTextView;
    private ImageView mStatusImageView;
    private Button mCallButton;
    private Button mViewButton;

    private OnFragmentInteractionListener mListener;
    /**
     * Markers in the order they were added; created lazily by addMarkerOnMap and emptied by
     * showLoadingMore.
     */
    private List<Marker> mMarkers;

    /**
     * Shop whose info window was built most recently; the call and view actions act on it.
     */
    private Shop mCurrentShop;
    private GoogleMap mGoogleMap;

    private MapViewInScrollView mapView;
    /**
     * Source list for markers; a marker's snippet is an index into this list, so replacing it can
     * make old markers point at different shops.
     */
    private List<Shop> mShops = null;
    /**
     * Keeps strong references to Picasso targets while they load, since Picasso only holds targets
     * weakly. It also marks which loads are still wanted: a callback whose target is no longer
     * here drops its result.
     */
    private final List<Target> mTargets = new ArrayList<>();
    private View mDescriptionView;
    private GoogleApiClient mGoogleApiClient;
    private Circle mCircle;
    private LocationManager mLocationManager;
    /**
     * Latest GPS fix from onLocationChanged; null until the first update arrives.
     */
    private LatLng mCurrentLocation;

    /**
     * Takes precedence over isStartup when onResume sizes the map.
     */
    public boolean isFullScreen = false;

    private int radiusCircle = 5000;

    public NavigatorFragment() {
        // Required empty public constructor
    }

    public static NavigatorFragment newInstance() {
        NavigatorFragment fragment = new NavigatorFragment();
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_navigator, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The client must exist before onStart, which connects it; onStart runs after
        // onViewCreated.
        createGoogleApiClientIfNeeded();

        mapView = view.findViewById(R.id.map);
        mapView.requestLayout();
        // MapView needs onCreate forwarded before getMapAsync delivers a map.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);

        // Nammu must be initialized before any askForPermission call, the first of which can come
        // from onMapReady.
        Nammu.init(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        // mLocationManager stays null until setUpMap runs, so a resume before the map is ready
        // starts nothing; later resumes re-register the listener that onPause removed.
        if (mLocationManager != null) {
            requestGpsUpdatesIfPermitted();
        }
        if (isFullScreen) {
            mapView.getLayoutParams().height = DeviceUtil.getFullScreenStartupContent(getActivity(), true);
        } else if (isStartup) {
            // For example, on a screen 1080 px wide the startup map gets a height of 540 px.
            mapView.getLayoutParams().height = DeviceUtil.getScreenWidth() / 2;
        }
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener, otherwise attaching throws a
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
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands results to Nammu so the PermissionCallback of the matching askForPermission call
        // fires.
        Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case COD_REQUEST_GPS:
                // RESULT_CANCELED means the user declined to turn on location. Any other result
                // retries the location lookup.
                if (resultCode == Activity.RESULT_CANCELED) {
                    // The dialog title is the company name and the message is a translated string.
                    Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getCompanyProfile().getName(), NailSpaApplication.getInstance().getStringTranslated("can_not_get_your_location"), null);
                } else {
                    getCurrentLocation();
                }
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Matches the disconnect in onStop, so the client is connected only while the fragment is
        // started.
        if (mGoogleApiClient != null)
            mGoogleApiClient.connect();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        if (mGoogleApiClient != null) {
            // Returns early when neither fine nor coarse location is granted. Otherwise it
            // unregisters the GPS listener added by requestGpsUpdatesIfPermitted, but only when
            // the API client exists.
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            if (mLocationManager != null) {
                mLocationManager.removeUpdates(this);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Disconnects the client that onStart connected.
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
        System.gc();
    }

    @Override
    public void onDestroyView() {
        // The MapView is destroyed before the fragment's view goes away.
        mapView.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    /**
     * Load list polygon and draw on map
     */
    private void getPolygonValues() {
        // Fetches the polygons for this application id; each Data entry becomes one polygon, built
        // from its coordinates in order.
        RetrofitAPI.getInstance(getActivity()).getListPolygon(APIs.getApplicationId(getActivity())).enqueue(new Callback<ListPolygon>() {
            @Override
            public void onResponse(Call<ListPolygon> call, Response<ListPolygon> response) {
                // The response can arrive after the fragment has left its activity or lost its
                // view; in that case nothing is drawn.
                if (getActivity() == null || getView() == null) return;
                // Both an HTTP failure and a body whose success flag is false leave the map
                // without polygons.
                if (!response.isSuccessful() || !response.body().success) return;

                for (ListPolygon.Data data : response.body().data) {
                    List<LatLng> points = new ArrayList<>();
                    for (ListPolygon.Coords coord : data.coords) {
                        points.add(coord.getLatlng());
                    }
                    showPolygonOnMap(points);
                }
            }

            @Override
            public void onFailure(Call<ListPolygon> call, Throwable t) {

            }
        });
    }

    /**
     * Needs mGoogleMap set; its only caller is the request started from setUpMap, after the map is
     * assigned.
     */
    private void showPolygonOnMap(List<LatLng> points) {
        PolygonOptions polygonOptions = new PolygonOptions();
        polygonOptions.addAll(points);

        polygonOptions.strokeColor(ContextCompat.getColor(getActivity(), R.color.OrangeRed));
        polygonOptions.strokeWidth(getResources().getInteger(R.integer.stroke_width_polygon));
        polygonOptions.fillColor(ContextCompat.getColor(getActivity(), R.color.polygon_fill_color));

        mGoogleMap.addPolygon(polygonOptions);
    }

    /**
     * Removes every marker from the map and empties mMarkers, but leaves mShops unchanged.
     */
    public void showLoadingMore() {
        if (mMarkers == null) return;
        for (Marker markerItem : mMarkers) {
            markerItem.remove();
        }
        mMarkers.clear();
    }

    /**
     * Clearing mTargets first means any image load still pending from an earlier round fails its
     * remove check and adds no marker; getShops then starts a new round.
     */
    public void notifyDataSetChanged() {
        mTargets.clear();
        getShops();
    }

    /**
     * Add shop address to be markers on map
     */
    private void getShops() {
        // Exits if the fragment is not attached, because getShops reads from the host activity and
        // the application.
        if (getActivity() == null || !isAdded()) return;

        // Startup mode reads the application's list; while that list is empty a retry is posted
        // every 2.5 s. The current call still continues with the empty list, so it adds no
        // markers.
        if (isStartup) {
            mShops = NailSpaApplication.getInstance().getShops();

            /*
             * shops not loaded yet, try again after 2.5s
             */
            if (mShops.isEmpty()) {
                new Handler().postDelayed(() -> {
                    try {
                        getShops();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, 2500);
            }
        } else {
            // Outside startup the list comes from the host activity's shop list fragment; any
            // other host leaves mShops as it was.
            if (getActivity() instanceof Main2Activity) {
                mShops = ((Main2Activity) getActivity()).mShopsListMapsFragment.mShopList;
            } else if (getActivity() instanceof FindUsActivity) {
                mShops = ((FindUsActivity) getActivity()).mShopsListMapsFragment.mShopList;
            }
        }

        // A value of 1 gives every shop the same resource icon; any other value builds each icon
        // from the shop's own image.
        if (NailSpaApplication.getInstance().getCompanyProfile().is_default_marker == 1) {
            int size = mShops.size();
            for (int i = 0; i < size; i++) {
                addMarkerOnMap(mShops.get(i).getLatLng(), mShops.get(i).getName(), i, com.welromex.saigontaste.R.drawable.ic_shop_marker);
            }
        } else {
            //Load target shops
            int size = mShops.size();
            for (int i = 0; i < size; i++) {
                // The loop index is captured so the asynchronous callback knows which shop, and
                // which snippet index, its bitmap belongs to.
                final int finalIndex = i;

                Target target = new Target() {
                    @Override
                    public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                        // Drops the result if the target was already removed (for example by
                        // notifyDataSetChanged) or if the list has shrunk below this index.
                        if (!mTargets.remove(this) || finalIndex >= mShops.size()) return;
                        LatLng location = mShops.get(finalIndex).getLatLng();
                        addMarkerOnMap(location, mShops.get(finalIndex).getName(), finalIndex, bitmap);
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                        e.printStackTrace();
                        // On a failed load the shop still gets a marker, using the default icon,
                        // provided the same stale checks pass.
                        if (mTargets.remove(this) && finalIndex < mShops.size()) {
                            addMarkerOnMap(mShops.get(finalIndex).getLatLng(), mShops.get(finalIndex).getName(), finalIndex, com.welromex.saigontaste.R.drawable.ic_shop_marker);
                        }
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                };

                // The target is added before loading starts, so even a callback delivered at once
                // from Picasso's cache finds it in the list.
                mTargets.add(target);

                // The logo is preferred, then the picture; if both are null or empty the URL is
                // empty. For example, with a null logo and a picture of "a.png", "a.png" is
                // loaded.
                String url = mShops.get(i).logo != null && !mShops.get(i).logo.isEmpty() ? mShops.get(i).logo : (mShops.get(i).getPicture() != null && !mShops.get(i).getPicture().isEmpty() ? mShops.get(i).getPicture() : "");

                if (!url.isEmpty()) {
                    Picasso.get().load(url).into(target);
                } else {
                    // Shops without an image still get a marker icon, built from the launcher
                    // icon.
                    Picasso.get().load(R.mipmap.ic_launcher).into(target);
                }
            }
        }
    }

    /**
     * Add a marker on map
     */
    private void addMarkerOnMap(LatLng coordinate, String title, int index, int bitmapId) {
        // Skips shops without coordinates and calls made before the map exists. The index stored
        // as the snippet string is read back by getInfoContents.
        if (coordinate == null || mGoogleMap == null) {
            return;
        }

        if (mMarkers == null)
            mMarkers = new ArrayList<>();

        // Each marker is added to the map and tracked in mMarkers, so that showLoadingMore can
        // remove it later.
        mMarkers.add(
                mGoogleMap.addMarker(new MarkerOptions()
                        .title(title)
                        .snippet("" + index)
                        .position(coordinate)
                        .icon(BitmapDescriptorFactory.fromResource(bitmapId))));
    }

    /**
     * Load image shop and add markers on map
     */
    private void addMarkerOnMap(LatLng coordinate, String title, int index, Bitmap bitmap) {
        // Bitmap variant: the shop image is wrapped by getMarkerBitmapFromView before becoming the
        // icon.
        if (mMarkers == null)
            mMarkers = new ArrayList<>();

        if (coordinate == null)
            return;

            /*
             * check activity current is finished or not
             */
        if (getActivity() != null && !getActivity().isFinishing()) {
            /*
             * Add marker to map
             */
            mMarkers.add(
                    mGoogleMap.addMarker(new MarkerOptions()
                            .title(title)
                            .snippet("" + index)
                            .position(coordinate)
                            .icon(BitmapDescriptorFactory.fromBitmap(getMarkerBitmapFromView(bitmap)))));
        }
    }

    /*
     * Implement google map api client
     */
    private void createGoogleApiClientIfNeeded() {
        // Built only once; showConfirmTurnOnGPS builds and connects one itself if it is still
        // null.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
    }

    /**
     * request client location
     */
    @SuppressLint("MissingPermission")
    public void getCurrentLocation() {
        // A fix is used only when the tracker reports it can get a location and neither latitude
        // nor longitude is exactly zero.
        GPSTracker gpsTracker = new GPSTracker(getActivity());
        if (gpsTracker.canGetLocation() && gpsTracker.getLatitude() != 0 && gpsTracker.getLongitude() != 0) {
            // Centers the camera on the device without animation, because a duration of 0 makes
            // moveToLocationOnMap call moveCamera.
            moveToLocationOnMap(gpsTracker.getPosition(), ZOOM_NORMAL, 0);
            showCircle(mCurrentLocation);

            if (mShops != null) {
                for (Shop shop : mShops) {
                    // A distance of -1 marks a shop that has none yet; otherwise the existing
                    // value is kept. A computed distance of 10 is stored as 11.2.
                    if (shop.getDistance() == -1) {
                        shop.setDistance(Utils.calculateDistance(gpsTracker.getPosition(), shop.getLatLng()) * 1.12f);
                    }
                }
            }
        } else if (gpsTracker.isGPSEnabled()) {
            new Handler().postDelayed(() -> {
                if (isAdded()) getCurrentLocation();
            }, 2000);
        }
    }

    /**
     * Called when the GPS provider is disabled. It asks the settings API whether a high-accuracy
     * request (30 s interval, 5 s fastest) can be met, with setAlwaysShow forcing the prompt.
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
            LocationRequest mLocationRequest = LocationRequest.create();
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            mLocationRequest.setInterval(30 * 1000);
            mLocationRequest.setFastestInterval(5000);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(mLocationRequest);
            builder.setAlwaysShow(true);
            PendingResult<LocationSettingsResult> result =
                    LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());

            result.setResultCallback(locationSettingsResult -> {
                final Status status = locationSettingsResult.getStatus();

                switch (status.getStatusCode()) {
                    // Only RESOLUTION_REQUIRED is handled: the system dialog is started with
                    // COD_REQUEST_GPS, which onActivityResult then matches. Every other status is
                    // ignored.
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
     * Settings layout info window on map
     */
    private void initWidgets() {
        // The small startup layout has only a title, avatar and address. The full layout adds a
        // description, open or closed status, and call and view buttons.
        if (isStartup) {
            mInfoWindow = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.layout_info_window_navigator_small, null);
        } else {
            mInfoWindow = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.layout_info_window_navigator, null);

            mDescriptionTextView = mInfoWindow.findViewById(R.id.description_textView);
            mCallButton = mInfoWindow.findViewById(R.id.call_button);
            mViewButton = mInfoWindow.findViewById(R.id.view_button);
            mStatusTextView = mInfoWindow.findViewById(R.id.status_textView);
            mStatusImageView = mInfoWindow.findViewById(R.id.status_imageView);
            mDescriptionView = mInfoWindow.findViewById(R.id.description_view);

            // Google Maps draws info windows as static images, so these touch listeners are used
            // for the buttons; the marker and window are handed to MapWrapperLayout in
            // getInfoContents.
            OnInfoWindowElemTouchListener callButtonListener =
                    new OnInfoWindowElemTouchListener(mCallButton) {
                        @Override
                        protected void onClickConfirmed(View v, Marker marker) {
                            callPhoneToShop();
                        }
                    };
            mCallButton.setOnTouchListener(callButtonListener);

            OnInfoWindowElemTouchListener viewButtonListener =
                    new OnInfoWindowElemTouchListener(mViewButton) {
                        @Override
                        protected void onClickConfirmed(View v, Marker marker) {
                            viewShopDetail();
                        }
                    };
            mViewButton.setOnTouchListener(viewButtonListener);
        }

        mTitleTextView = mInfoWindow.findViewById(R.id.title_textView);
        mAvatarImageView = mInfoWindow.findViewById(R.id.imageView);
        mAddressTextView = mInfoWindow.findViewById(R.id.address_textView);

        // The wrapper is looked up in the activity and may be missing, so every use of it is
        // null-checked.
        final MapWrapperLayout mapWrapperLayout = getActivity().findViewById(R.id.map_relative_layout);
        // MapWrapperLayout initialization
        if (mapWrapperLayout != null)
            mapWrapperLayout.init(mGoogleMap, (int) DeviceUtil.convertDpToPixel(59, getActivity()));

        mGoogleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

            @Override
            public View getInfoWindow(Marker marker) {
                return null;
            }

            @Override
            public View getInfoContents(final Marker marker) {
                // Reads back the index that addMarkerOnMap stored; an index outside mShops leaves
                // mCurrentShop null, and no custom contents are returned.
                int index = Integer.parseInt(marker.getSnippet());
                try {
                    mCurrentShop = mShops.get(index);
                } catch (Exception e) {
                    Log.e(TAG, "Can't get shop with index: " + index);
                    mCurrentShop = null;
                }

                if (mCurrentShop == null) {
                    return null;
                }

                // Setting the title for the InfoWindowAdapter window
                mTitleTextView.setText(mCurrentShop.getName() == null ? NailSpaApplication.getInstance().getCompanyProfile().getName() : mCurrentShop.getName());

                if (mCurrentShop.getPicture() != null && !mCurrentShop.getPicture().isEmpty()) {
                    // For the avatar the picture comes before the logo, the reverse of the marker
                    // icon order. MarkerCallback redraws the window once the image arrives.
                    Picasso.get().load(mCurrentShop.getPicture()).into(mAvatarImageView, new MarkerCallback(marker));
                } else if (mCurrentShop.logo != null && !mCurrentShop.logo.isEmpty()) {
                    Picasso.get().load(mCurrentShop.logo).into(mAvatarImageView, new MarkerCallback(marker));
                } else {
                    Picasso.get().load(R.mipmap.ic_launcher).into(mAvatarImageView, new MarkerCallback(marker));
                }

                // Uses the default locale to join the address and the distance text with one
                // space.
                mAddressTextView.setText(String.format(Locale.getDefault(), "%s %s", mCurrentShop.getAddress(), mCurrentShop.getDistanceString(false)));

                if (!isStartup) {
                    // getDescription must not return null here; an empty description hides the
                    // whole description block.
                    if (!mCurrentShop.getDescription().isEmpty()) {
                        mDescriptionTextView.setText(mCurrentShop.getDescription());
                        mDescriptionView.setVisibility(View.VISIBLE);
                    } else {
                        mDescriptionView.setVisibility(View.GONE);
                    }

                    if (mCurrentShop.isClosed) {
                        mStatusTextView.setText(NailSpaApplication.getInstance().getStringTranslated("closed"));
                        mStatusImageView.setImageResource(com.welromex.saigontaste.R.drawable.ic_status_closed);
                    } else {
                        mStatusTextView.setText(NailSpaApplication.getInstance().getStringTranslated("open"));
                        mStatusImageView.setImageResource(com.welromex.saigontaste.R.drawable.ic_status_open);
                    }

                    // Setting up the infoWindow with current's marker info
                    if (mapWrapperLayout != null)
                        mapWrapperLayout.setMarkerWithInfoWindow(marker, mInfoWindow);
                }
                // Return info window contents
                return mInfoWindow;
            }
        });

        // A tap shows the window, zooms to ZOOM_DETAIL, then re-centers on a point pixelOffset
        // above the marker so the window fits above it. Returning true stops the map's default
        // camera move.
        mGoogleMap.setOnMarkerClickListener((Marker marker) -> {
            if (mGoogleMap == null) {
                return false;
            }
            //We have got a click event
            marker.showInfoWindow();
            mGoogleMap.moveCamera(CameraUpdateFactory.zoomTo(ZOOM_DETAIL));

            int pixelOffset;
            if (isStartup) {
                pixelOffset = getResources().getDimensionPixelSize(R.dimen.height_infowindow_small);
            } else {
                pixelOffset = (int) DeviceUtil.convertDpToPixel(100, getActivity());
            }

            // The projection is read after the zoom, so the offset uses detail-zoom pixels. A
            // marker at screen (500, 800) with a 300 px offset re-centers on the map point at
            // (500, 500).
            int pointX = mGoogleMap.getProjection().toScreenLocation(marker.getPosition()).x;
            int pointY = mGoogleMap.getProjection().toScreenLocation(marker.getPosition()).y - pixelOffset;

            Point point = new Point(pointX, pointY);
            LatLng newLatLng = mGoogleMap.getProjection().fromScreenLocation(point);
            moveToLocationOnMap(newLatLng, ZOOM_DETAIL, ANIMATION_DURATION);
            return true;
        });

        // In startup mode the whole info window opens the shop detail, because the small layout
        // has no view button.
        if (isStartup) {
            mGoogleMap.setOnInfoWindowClickListener(marker -> {
                viewShopDetail();
            });
        }
    }

    /**
     * call to shop contact
     */
    private void callPhoneToShop() {
        // A shop without a phone number does nothing.
        if (mCurrentShop == null || mCurrentShop.getPhone() == null || mCurrentShop.getPhone().isEmpty()) {
            return;
        }

        /*
         * ask for call permission
         */
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            Nammu.askForPermission(getActivity(), Manifest.permission.CALL_PHONE, new PermissionCallback() {
                @Override
                public void permissionGranted() {
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED
                            && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                        callToShop(true);
                    } else {
                        Nammu.askForPermission(getActivity(), new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS}, new PermissionCallback() {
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
        } else if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            callToShop(true);
        } else {
            Nammu.askForPermission(getActivity(), new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS}, new PermissionCallback() {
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

    /**
     * Call the current shop, also saving it as a contact when allowed
     */
    private void callToShop(boolean isInsertContact) {
        // Relies on mCurrentShop and its phone number being non-null, which callPhoneToShop
        // checks; a null email or name is passed as an empty string.
        if (isInsertContact) {
            DeviceUtil.callAndInsertPhone(getActivity(), mCurrentShop.getPhone(), mCurrentShop.getEmail() == null ? "" : mCurrentShop.getEmail(), mCurrentShop.getName() != null ? mCurrentShop.getName() : "", "", true);
        } else {
            DeviceUtil.callPhone(getActivity(), mCurrentShop.getPhone());
        }
    }

    /**
     * Show fragment detail of shop
     */
    private void viewShopDetail() {
        // Passes the whole shop as Gson JSON, plus the picture (logo preferred), the id and the
        // name as separate extras.
        if (mCurrentShop != null) {
            Intent intent = new Intent(getActivity(), ShopContentActivity.class);
            intent.putExtra(ShopContentActivity.EXTRA_SHOP_JSON, new Gson().toJson(mCurrentShop));
            if (mCurrentShop.logo != null && !mCurrentShop.logo.isEmpty()) {
                intent.putExtra(ShopContentActivity.SHOP_PICTURE, mCurrentShop.logo);
            } else if (mCurrentShop.getPicture() != null) {
                intent.putExtra(ShopContentActivity.SHOP_PICTURE, mCurrentShop.getPicture());
            }

            intent.putExtra(ShopContentActivity.SHOP_ID, mCurrentShop.getId());
            intent.putExtra(ShopContentActivity.SHOP_NAME, mCurrentShop.getName());
            startActivity(intent);
        }
    }

    /**
     * A duration of 0 moves the camera at once; any other value animates over that many
     * milliseconds. The current tilt and bearing are kept either way.
     */
    private void moveToLocationOnMap(LatLng location, float zoom, int duration) {
        if (mGoogleMap == null) {
            return;
        }
        CameraPosition cameraPosition = new CameraPosition(location, zoom, mGoogleMap.getCameraPosition().tilt, mGoogleMap.getCameraPosition().bearing);

        if (duration == 0) {
            mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        } else {
            mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), duration, null);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // check activity is finishing
        if (getActivity() == null || getActivity().isFinishing()) return;

        // The map is stored before the permission request because setUpMap reads it, whatever the
        // user answers.
        mGoogleMap = googleMap;

        // setUpMap runs whether permission is granted or refused; the answer only decides whether
        // the my-location layer and GPS updates are enabled.
        if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Nammu.askForPermission(getActivity(), new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, new PermissionCallback() {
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
     * Order matters: initWidgets and getShops need mGoogleMap, and mLocationManager must be
     * assigned before requestGpsUpdatesIfPermitted uses it.
     */
    public void setUpMap() {
        initWidgets();

        // Falls back to terrain when Utils.setGoogleMapColor returns false.
        if (!Utils.setGoogleMapColor(mGoogleMap, getActivity()))
            mGoogleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);

        if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mGoogleMap.setMyLocationEnabled(true);
        }

        mGoogleMap.getUiSettings().setZoomControlsEnabled(false);

        getPolygonValues();
        getShops();

        // If the company profile has no coordinates, the camera centers on the device instead of
        // the company.
        if (NailSpaApplication.getInstance().getCompanyProfile().getLatLng() == null) {
            getCurrentLocation();
        } else {
            moveToLocationOnMap(NailSpaApplication.getInstance().getCompanyProfile().getLatLng(), ZOOM_NORMAL, 0);
        }

        mLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        requestGpsUpdatesIfPermitted();

        if (!isStartup) {
            // The lookup of the location button can fail and throw; the exception is caught so map
            // setup still finishes.
            try {
                View locationButton = ((View) mapView.findViewById(Integer.parseInt("1")).getParent()).findViewById(Integer.parseInt("2"));
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) locationButton.getLayoutParams();
                // position on right bottom
                rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                rlp.setMargins(0, 0, 30, 30);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requires mLocationManager to be non-null; both callers ensure this, setUpMap by assigning it
     * first and onResume by checking it.
     */
    private void requestGpsUpdatesIfPermitted() {
        if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_UPDATE, MIN_DISTANCE_UPDATE, this);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {
        // A suspended connection is simply reopened.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Utils.showDialogConnectPlayServicesFailed(getActivity(), null);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Stores the fix and passes it to showCircle; getCurrentLocation passes this field too.
        mCurrentLocation = new LatLng(location.getLatitude(), location.getLongitude());
        showCircle(mCurrentLocation);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {
        // Disabling the GPS provider brings up the prompt to turn location back on.
        showConfirmTurnOnGPS();
    }

    /**
     * Inflates the marker layout, puts the bitmap into its image view, measures it with
     * UNSPECIFIED so it takes its natural size, lays it out, and draws the background and then the
     * view into an ARGB_8888 bitmap of that size.
     */
    private Bitmap getMarkerBitmapFromView(Bitmap bitmap) {
        // getContext must be non-null, which holds while the fragment is attached; the callers
        // check the activity before reaching here.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customMarkerView = inflater.inflate(R.layout.marker_circle_image, null);
        ImageView markerImageView =  customMarkerView.findViewById(R.id.imageView);
        markerImageView.setImageBitmap(bitmap);
        customMarkerView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        customMarkerView.layout(0, 0, customMarkerView.getMeasuredWidth(), customMarkerView.getMeasuredHeight());
        customMarkerView.buildDrawingCache();
        Bitmap returnedBitmap = Bitmap.createBitmap(customMarkerView.getMeasuredWidth(), customMarkerView
                .getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        canvas.drawColor(Color.WHITE, PorterDuff.Mode.SRC_IN);
        Drawable drawable = customMarkerView.getBackground();
        if (drawable != null)
            drawable.draw(canvas);
        customMarkerView.draw(canvas);
        return returnedBitmap;
    }

    private void showCircle(LatLng center) {
    }

    /**
     * Interface the host activity must implement; onButtonPressed forwards a Uri through it.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Picasso callback for the info window avatar: the window is a snapshot, so after the image
     * loads it is hidden and shown again to pick up the new picture.
     */
    public static class MarkerCallback implements com.squareup.picasso.Callback {
        Marker marker;

        public MarkerCallback(Marker marker) {
            this.marker = marker;
        }

        @Override
        public void onError(Exception e) {
            e.printStackTrace();
        }

        @Override
        public void onSuccess() {
            // Only a window that is still open is redrawn; if it was closed before the load
            // finished, it stays closed.
            if (marker != null && marker.isInfoWindowShown()) {
                marker.hideInfoWindow();
                marker.showInfoWindow();
            }
        }
    }
}
