/*
 * Lets the user draw a land's boundary on a map, shows the enclosed area live, and saves the
 * shape. Corners live in mPoints and their markers in mMarkers, two lists kept in the same order.
 * Every change to the corners ends in redrawPolygon, which replaces the polygon and calls showArea
 * to update the area text and the save button. The map arrives asynchronously through onMapReady,
 * and only from then on do taps become corners. saveField posts the land id, user id, area and
 * corners as JSON, and closes with RESULT_OK once the success dialog is dismissed.
 */
package com.welromex.content.ui.bigdatatrace;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.welromex.content.Utilities.GPSTracker;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.bigdatatrace.object.Field;
import com.welromex.nailsandspa.BaseActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Measures a land (extras "title" and "land_id") by drawing its boundary on a map: each tap on
 * the map adds a corner, the polygon and its area follow, "undo" drops the last corner and "clear"
 * all of them. "Save" sends the corners and the area with editDrawingLocation and returns
 * RESULT_OK. The land's drawn field is loaded with drawingMapById into
 * NailSpaApplication.mCurrentEditField.
 */
public class UpdateFieldActivity extends BaseActivity implements OnMapReadyCallback {

    /**
     * Sphere radius in metres used by computeArea; it equals the equatorial radius of the WGS 84
     * ellipsoid.
     */
    private static final double EARTH_RADIUS = 6378137.0;

    /**
     * Taken from the "land_id" extra, 0 when absent. It is sent to both drawingMapById and
     * editDrawingLocation.
     */
    private int mLandId;
    private GoogleMap mMap;
    /**
     * Index i of mPoints and mMarkers describe the same corner. Add, undo and clear change both
     * lists together to keep them aligned.
     */
    private final List<LatLng> mPoints = new ArrayList<>();
    private final List<Marker> mMarkers = new ArrayList<>();
    /**
     * Null when there are fewer than two corners or the map is not ready.
     */
    private Polygon mPolygon;
    private TextView mAreaTextView;
    private TextView mNameTextView;
    private Button mSaveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_field);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        }
        mLandId = getIntent().getIntExtra("land_id", 0);

        mNameTextView = findViewById(R.id.name_textView);
        mAreaTextView = findViewById(R.id.area_textView);
        Button undoButton = findViewById(R.id.undo_button);
        Button clearButton = findViewById(R.id.clear_button);
        mSaveButton = findViewById(R.id.save_button);
        undoButton.setOnClickListener(v -> removeLastPoint());
        clearButton.setOnClickListener(v -> clearPoints());
        mSaveButton.setOnClickListener(v -> saveField());
        mNameTextView.setText(getIntent().getStringExtra("title"));
        // Runs before any corner exists, so the screen starts with an area of 0 and save disabled.
        showArea();

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }
        // Runs alongside the map loading without waiting for onMapReady, and draws nothing on the
        // map.
        loadField();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        Utils.setGoogleMapColor(mMap, this);
        GPSTracker gpsTracker = new GPSTracker(this);
        // Centres on the current position at zoom 18 only when a location is available; otherwise
        // the camera stays where the map starts.
        if (gpsTracker.canGetLocation()) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(gpsTracker.getPosition(), 18f));
        }
        // Taps become corners only from here on, so addPoint always has a non-null mMap.
        mMap.setOnMapClickListener(this::addPoint);
    }

    private void loadField() {
        RetrofitAPI.getInstance(this).drawingMapById(mLandId).enqueue(new Callback<Field.Response>() {
            @Override
            public void onResponse(Call<Field.Response> call, Response<Field.Response> response) {
                if (response.isSuccessful() && response.body() != null && response.body().success
                        && response.body().data != null) {
                    // The loaded field is stored application-wide and only its name is shown here;
                    // the drawn corners still start empty.
                    NailSpaApplication.getInstance().mCurrentEditField = response.body().data;
                    if (response.body().data.name != null) {
                        mNameTextView.setText(response.body().data.name);
                    }
                }
            }

            @Override
            public void onFailure(Call<Field.Response> call, Throwable t) {
            }
        });
    }

    private void addPoint(LatLng latLng) {
        mPoints.add(latLng);
        // Each marker is titled with its 1-based corner number at the time it was added, so the
        // third tap gives "3". After a clear, numbering starts again at 1.
        mMarkers.add(mMap.addMarker(new MarkerOptions().position(latLng)
                .title(String.valueOf(mPoints.size()))));
        redrawPolygon();
    }

    private void removeLastPoint() {
        if (mPoints.isEmpty()) {
            return;
        }
        mPoints.remove(mPoints.size() - 1);
        // Removes the marker from the list and from the map in one step.
        mMarkers.remove(mMarkers.size() - 1).remove();
        redrawPolygon();
    }

    private void clearPoints() {
        mPoints.clear();
        for (Marker marker : mMarkers) {
            marker.remove();
        }
        mMarkers.clear();
        redrawPolygon();
    }

    private void redrawPolygon() {
        // The old polygon is removed and a new one is added from the current corners on every
        // change, so no stale shape stays on the map.
        if (mPolygon != null) {
            mPolygon.remove();
            mPolygon = null;
        }
        // Two corners already draw a shape, which appears as a line, while the area stays 0 until
        // a third is added. mMap can be null here when undo or clear is pressed before the map is
        // ready.
        if (mMap != null && mPoints.size() > 1) {
            mPolygon = mMap.addPolygon(new PolygonOptions().addAll(mPoints)
                    .strokeWidth(4f)
                    .strokeColor(Color.RED)
                    .fillColor(Color.argb(64, 255, 0, 0)));
        }
        showArea();
    }

    private void showArea() {
        // The unit uses HTML superscript so it reads as m with a small raised 2.
        mAreaTextView.setText(Utils.fromHtml(String.format(Locale.getDefault(), "%s: %s m<sup><small>2</small></sup>",
                NailSpaApplication.getInstance().getStringTranslated("area"), Utils.formatNumber(computeArea(mPoints)))));
        // Saving needs at least three corners, the same minimum computeArea needs for a non-zero
        // area.
        mSaveButton.setEnabled(mPoints.size() > 2);
    }

    /**
     * Area in square metres of the polygon on the sphere; fewer than three corners give 0.
     */
    static double computeArea(List<LatLng> points) {
        if (points.size() < 3) {
            return 0;
        }
        double total = 0;
        // Starting from the last corner makes the first step the closing edge from last to first,
        // so the ring closes without repeating a point. Each edge adds its longitude change in
        // radians times 2 plus the sines of its two latitudes.
        LatLng previous = points.get(points.size() - 1);
        for (LatLng point : points) {
            total += Math.toRadians(point.longitude - previous.longitude)
                    * (2 + Math.sin(Math.toRadians(previous.latitude)) + Math.sin(Math.toRadians(point.latitude)));
            previous = point;
        }
        // The sign of the sum depends on the drawing direction, so abs makes clockwise and
        // counter-clockwise give the same area. Corners (0,0), (0,0.001), (0.001,0.001) and
        // (0.001,0) in degrees give about 12,390 square metres, roughly a 111 m square.
        return Math.abs(total * EARTH_RADIUS * EARTH_RADIUS / 2.0);
    }

    private void saveField() {
        JSONObject body = new JSONObject();
        // The body holds land_id, user_id, the area in square metres, and the coordinates as an
        // array of latitude/longitude objects in drawing order.
        try {
            body.put("land_id", mLandId);
            body.put("user_id", NailSpaApplication.getInstance().getUser_2().getId());
            body.put("area", computeArea(mPoints));
            JSONArray coordinates = new JSONArray();
            for (LatLng point : mPoints) {
                JSONObject coordinate = new JSONObject();
                coordinate.put("latitude", point.latitude);
                coordinate.put("longitude", point.longitude);
                coordinates.put(coordinate);
            }
            body.put("coordinates", coordinates);
        } catch (JSONException e) {
            // A JSON error aborts the save silently, before any progress dialog is shown.
            return;
        }
        showProgressDialog();
        // Sent as a raw JSON body rather than as form fields.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString());
        RetrofitAPI.getInstance(this).editDrawingLocation(requestBody).enqueue(new Callback<RetrofitAPI.Response>() {
            @Override
            public void onResponse(Call<RetrofitAPI.Response> call, Response<RetrofitAPI.Response> response) {
                dismissProgressDialog();
                if (response.isSuccessful() && response.body() != null && response.body().success) {
                    Utils.showDialog(UpdateFieldActivity.this, "",
                            NailSpaApplication.getInstance().getStringTranslated("update_successfully"), (dialog, which) -> {
                                // RESULT_OK is set only when the user dismisses the success
                                // dialog, so the caller learns of the save only after that.
                                setResult(Activity.RESULT_OK);
                                finish();
                            });
                } else {
                    // The server's message is shown when present; a missing or empty one falls
                    // back to a generic retry text.
                    saveFieldError(response.body() != null ? response.body().message : null);
                }
            }

            @Override
            public void onFailure(Call<RetrofitAPI.Response> call, Throwable t) {
                dismissProgressDialog();
                saveFieldError(null);
            }
        });
    }

    private void saveFieldError(String message) {
        Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("sorry"),
                message == null || message.isEmpty()
                        ? NailSpaApplication.getInstance().getStringTranslated("please_try_again") : message, null);
    }
}
