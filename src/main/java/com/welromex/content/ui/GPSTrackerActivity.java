/*
 * Fetches the signed-in user's GPS points from midnight today until now and draws them on a Google
 * map once both the map and the points have arrived. onCreate works out the time window, then
 * starts the asynchronous map load and the Retrofit request side by side. Each completion stores
 * its result in a field, mGoogleMap or mTrackingData, and then calls showTrack. showTrack waits
 * until both fields are set, so the track is drawn once, by whichever callback comes last. A
 * failed or unsuccessful response becomes an empty list, which shows the empty-text view instead
 * of a track.
 */
package com.welromex.content.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.GpsTrackingData;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The GPSTRACKER drawer item: the signed-in user's GPS track of today (getGpsTrackingData), drawn
 * on the map as a line with a marker at the start and at the last point.
 */
public class GPSTrackerActivity extends AppCompatActivity implements OnMapReadyCallback {
  /**
   * Format of both request bounds; the request carries second precision, so the milliseconds left
   * on the Calendar never reach the server.
   */
  private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

  /**
   * Stays null until onMapReady; showTrack draws nothing while it is null.
   */
  private GoogleMap mGoogleMap;
  /**
   * Null means the request has not answered yet; an empty list means it answered with nothing to
   * draw.
   */
  private List<GpsTrackingData> mTrackingData;
  private TextView mEmptyTextView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_gps_tracker);

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    Utils.applySkinFromServer(this, toolbar, null);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
    }
    mEmptyTextView = findViewById(R.id.empty_textView);
    // The text is translated by key through the application rather than read from Android
    // resources.
    mEmptyTextView.setText(NailSpaApplication.getInstance().getStringTranslated("no_data"));

    // Today at 00:00:00. For a call at 14:35:10, the request covers 00:00:00 to 14:35:10 of the
    // same day.
    Calendar from = Calendar.getInstance();
    from.set(Calendar.HOUR_OF_DAY, 0);
    from.set(Calendar.MINUTE, 0);
    from.set(Calendar.SECOND, 0);
    String fromDate = Utils.formatDateString(from.getTime(), DATE_TIME_FORMAT);
    String toDate = Utils.formatDateString(Calendar.getInstance().getTime(), DATE_TIME_FORMAT);
    ((TextView) findViewById(R.id.tracking_date_textView)).setText(Utils.formatDateString(from.getTime(), "dd-MM-yyyy"));

    // The map fragment comes from the layout, so it is looked up by id rather than added here; if
    // it is missing, only the empty-text view can react to the data.
    SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
    if (mapFragment != null) {
      mapFragment.getMapAsync(this);
    }
    // Runs after the map request so that both load in parallel; the data callback may arrive
    // before or after onMapReady.
    loadTrackingData(fromDate, toDate);
  }

  private void loadTrackingData(String fromDate, String toDate) {
    // Without a signed-in user there is no id to ask for, so the screen closes; its callbacks then
    // never set mTrackingData.
    if (NailSpaApplication.getInstance().getUser_2() == null) {
      finish();
      return;
    }
    // The request asks for one user's points, identified by application id and user id, between
    // the two formatted bounds; enqueue delivers the result through the callback below.
    RetrofitAPI.getInstance(this).getGpsTrackingData(APIs.getApplicationId(this),
      NailSpaApplication.getInstance().getUser_2().getId(), fromDate, toDate)
      .enqueue(new Callback<GpsTrackingData.Response>() {
        @Override
        public void onResponse(Call<GpsTrackingData.Response> call, Response<GpsTrackingData.Response> response) {
          // Only a successful HTTP reply whose body reports success and carries a data list is
          // used as the track.
          if (response.isSuccessful() && response.body() != null && response.body().success && response.body().data != null) {
            mTrackingData = response.body().data;
          } else {
            // Any other reply becomes an empty list rather than null, so showTrack still runs and
            // shows the empty-text view.
            mTrackingData = new ArrayList<>();
          }
          showTrack();
        }

        @Override
        public void onFailure(Call<GpsTrackingData.Response> call, Throwable t) {
          // A network or parsing failure is treated the same as a reply with no points.
          mTrackingData = new ArrayList<>();
          showTrack();
        }
      });
  }

  @Override
  public void onMapReady(GoogleMap googleMap) {
    // If the data came first, this call draws the track; otherwise showTrack returns at once and
    // the data callback draws it later.
    mGoogleMap = googleMap;
    showTrack();
  }

  /**
   * Runs when both the map and the data are there, whichever comes last.
   */
  private void showTrack() {
    // The data has not arrived yet; the later data callback will call showTrack again.
    if (mTrackingData == null) return;
    // Set even without a map, so an empty result is reported before the map is ready.
    mEmptyTextView.setVisibility(mTrackingData.isEmpty() ? View.VISIBLE : View.GONE);
    // An empty list draws nothing, and it also keeps the get(0) below from failing.
    if (mGoogleMap == null || mTrackingData.isEmpty()) return;
    PolylineOptions line = new PolylineOptions().width(6).color(Color.BLUE);
    // Points are joined in list order, so the line follows the order the server returns.
    for (GpsTrackingData point : mTrackingData) {
      line.add(new LatLng(point.latitude, point.longitude));
    }
    mGoogleMap.addPolyline(line);
    GpsTrackingData first = mTrackingData.get(0);
    GpsTrackingData last = mTrackingData.get(mTrackingData.size() - 1);
    // Both markers use the point's created value as their title; with a single point the two
    // markers coincide.
    mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(first.latitude, first.longitude)).title(first.created));
    LatLng lastLatLng = new LatLng(last.latitude, last.longitude);
    mGoogleMap.addMarker(new MarkerOptions().position(lastLatLng).title(last.created));
    // The camera jumps to the latest point at zoom 15, without animation.
    mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(lastLatLng, 15));
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The toolbar's up arrow closes this screen instead of navigating to a parent.
    if (item.getItemId() == android.R.id.home) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }
}
