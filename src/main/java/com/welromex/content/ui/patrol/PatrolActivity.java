/*
 * Lets the user report their current position as a point, with an optional photo and video
 * attached. Once the map is ready and a location permission is held, a GoogleApiClient is built
 * whose connection requests location updates. The first fix centres the map and is
 * reverse-geocoded into the shared province, district and ward fields. Photo and video picks come
 * back through onActivityResult into imgPath and videoUri. sendPoint either posts the point at
 * once through RetrofitAPI or, when a video is attached, asks for a Google account and hands
 * everything to UploadService; it finishes the screen after a successful post, and after handing
 * the upload to the service.
 */
package com.welromex.content.ui.patrol;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.VideoPicker;
import com.welromex.content.object.maps.google.GeocodeGoogle;
import com.welromex.content.retrofit.GoogleMapsAPI;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.youtube.UploadService;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own listener for clicks, map readiness, Play services connection events and location
 * fixes, so `this` is passed to each of those APIs.
 */
public class PatrolActivity extends AppCompatActivity implements View.OnClickListener, OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener{
    /**
     * Used only for the GET_ACCOUNTS request made before choosing an upload account.
     */
    public static final int REQUEST_PERMISSION = 0;
    /**
     * Codes 1 to 4 must stay contiguous, because onActivityResult treats any code from
     * REQUEST_IMAGE_FROM_CAMERA to REQUEST_VIDEO_FROM_GALLERY as a media result and only then
     * switches on the exact value.
     */
    public static final int REQUEST_IMAGE_FROM_CAMERA = 1;
    public static final int REQUEST_IMAGE_FROM_GALLERY = 2;
    public static final int REQUEST_VIDEO_FROM_CAMERA = 3;
    public static final int REQUEST_VIDEO_FROM_GALLERY = 4;
    public static final int REQUEST_CHOOSE_GG_ACCOUNT = 5;

    private GoogleMap map;
    /**
     * Null until requestCurrentLocation runs with the map ready and a location permission held,
     * which is why onDestroy checks it before use.
     */
    private GoogleApiClient mGoogleApiClient;
    private MapView mapView;
    private ImageView bClose;
    private Button bSendPoint;
    private TextView tvVideo;
    private ImageView ivVideo;
    private ImageView ivRemoveVideo;
    private TextView tvPhoto;
    private ImageView ivPhoto;
    private ImageView ivRemovePhoto;
    private View layoutAdd;

    /**
     * Null until the first fix arrives; in that case sendPoint and the upload intent pass null
     * coordinates.
     */
    private Location currentLocation;
    /**
     * Null until a geocode response arrives, then at least empty strings; a failed geocode call
     * leaves them null.
     */
    private String province, district, ward;
    /**
     * Absolute file path of the attached photo, or null when there is none or the path could not
     * be stored or resolved.
     */
    private String imgPath;
    /**
     * Content URI of the attached video; null means no video, which makes sendPoint post directly
     * instead of using the upload service.
     */
    private Uri videoUri;

    /**
     * Built lazily on the first showProgressDialog call and reused after that.
     */
    private ACProgressFlower mACProgressFlower;

    /**
     * MapView needs its host to forward every lifecycle event; start and resume are forwarded
     * after super, while pause, stop, save, low memory and destroy are forwarded before super.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        mapView.onStop();
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        mapView.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        mapView.onLowMemory();
        super.onLowMemory();
    }

    @Override
    protected void onDestroy() {
        // Updates are removed only while connected, since the client may still be connecting or
        // may already have been disconnected by onLocationChanged; disconnect is still called in
        // every case.
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected())
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patrol);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar is skinned with the colours the app gets from its server.
        Utils.applySkinFromServer(this, toolbar, null);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            if (getIntent() != null)
                getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        }

        mapView = findViewById(R.id.mapView);
        bClose = findViewById(R.id.b_close);
        bSendPoint = findViewById(R.id.b_send_point);
        tvVideo = findViewById(R.id.tv_video);
        tvPhoto = findViewById(R.id.tv_photo);
        ivVideo = findViewById(R.id.iv_video);
        ivPhoto = findViewById(R.id.iv_photo);
        ivRemoveVideo = findViewById(R.id.iv_remove_video);
        ivRemovePhoto = findViewById(R.id.iv_remove_photo);
        layoutAdd = findViewById(R.id.layout_add);
        // The remove icons stay hidden until media is attached, and the add panel stays hidden
        // until the send button is tapped the first time.
        ivRemoveVideo.setVisibility(View.GONE);
        ivRemovePhoto.setVisibility(View.GONE);
        layoutAdd.setVisibility(View.GONE);

        // MapView must receive onCreate before getMapAsync; onMapReady is called back later, once
        // the map is available.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);

        // The same skin colour is applied again by the remove handlers in onClick, so the
        // placeholders look as they did at startup.
        int color = NailSpaApplication.getInstance().getSkin().getDimPrimaryDarkColor();
        bSendPoint.setBackgroundColor(color);
        tvPhoto.setTextColor(color);
        tvVideo.setTextColor(color);
        ivPhoto.setColorFilter(color);
        ivVideo.setColorFilter(color);

        bSendPoint.setOnClickListener(this);
        bClose.setOnClickListener(this);
        tvVideo.setOnClickListener(this);
        tvPhoto.setOnClickListener(this);
        ivVideo.setOnClickListener(this);
        ivPhoto.setOnClickListener(this);
        ivRemoveVideo.setOnClickListener(this);
        ivRemovePhoto.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the toolbar's up arrow is handled here, and it behaves like the back button.
        if (id != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }

        onBackPressed();
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the GET_ACCOUNTS request is handled; if it is granted the account chooser is opened
        // again, and if it is denied nothing happens and the video send simply stops.
        if (requestCode == REQUEST_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                chooseYoutubeAccountForUploadVideo();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a null result keeps whatever photo or video was attached before.
        if (requestCode >= REQUEST_IMAGE_FROM_CAMERA && requestCode <= REQUEST_VIDEO_FROM_GALLERY) {
            if (resultCode != Activity.RESULT_OK || data == null)
                return;
            switch (requestCode) {
                case REQUEST_IMAGE_FROM_CAMERA:
                    // Without EXTRA_OUTPUT the camera returns only a small bitmap in the "data"
                    // extra, and that bitmap is what gets shown and saved.
                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                    // Clearing the tint shows the real picture instead of the skin-coloured
                    // placeholder.
                    ivPhoto.setColorFilter(null);
                    ivPhoto.setImageBitmap(bitmap);
                    ivRemovePhoto.setVisibility(View.VISIBLE);
                    // imgPath becomes null if the file could not be written.
                    imgPath = storePhoto(bitmap);
                    break;
                case REQUEST_IMAGE_FROM_GALLERY:
                    Uri uri = data.getData();
                    ivPhoto.setColorFilter(null);
                    ivPhoto.setImageURI(uri);
                    ivRemovePhoto.setVisibility(View.VISIBLE);
                    // imgPath is null when the URI has no resolvable file path, so the point is
                    // then sent without a picture.
                    imgPath = getPathFromUri(uri);
                    break;
                case REQUEST_VIDEO_FROM_CAMERA:
                // Both video sources are handled the same way: the URI is kept and a mini
                // thumbnail is built from the resolved file path.
                case REQUEST_VIDEO_FROM_GALLERY:
                    videoUri = data.getData();
                    Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(getPathFromUri(videoUri),
                            MediaStore.Images.Thumbnails.MINI_KIND);
                    ivVideo.setColorFilter(null);
                    ivVideo.setImageBitmap(thumbnail);
                    ivRemoveVideo.setVisibility(View.VISIBLE);
                    break;
            }
        } else if (requestCode == REQUEST_CHOOSE_GG_ACCOUNT && resultCode == RESULT_OK) {
            // A missing account name opens a dialog whose retry button reopens the chooser; a
            // valid name goes straight to the upload.
            final String authAccount = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            if (authAccount == null) {
                new AlertDialog.Builder(this)
                        .setTitle(NailSpaApplication.getInstance().getStringTranslated("cannot_use_this_account"))
                        .setPositiveButton(NailSpaApplication.getInstance().getStringTranslated("try_again"),
                                (dialog, which) -> chooseYoutubeAccountForUploadVideo())
                        .setNegativeButton(NailSpaApplication.getInstance().getStringTranslated("cancel"), null)
                        .show();
            } else
                uploadVideoToYoutube(authAccount);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        // Location permission is only checked here, never requested, so without it no fix is taken
        // and the point is sent without coordinates.
        if (ActivityCompat.checkSelfPermission(PatrolActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(PatrolActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            map.setMyLocationEnabled(true);
            requestCurrentLocation();
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Updates are asked for every second at high accuracy, but onLocationChanged stops them
        // after the first fix.
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(1000);
        mLocationRequest.setFastestInterval(1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Updates are requested only when fine location is granted; with only coarse permission
        // the client connects, but no fix arrives and currentLocation stays null.
        if (ContextCompat.checkSelfPermission(PatrolActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        Toast.makeText(PatrolActivity.this, "Connection suspended", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Toast.makeText(PatrolActivity.this, "Connection failed", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Only one fix is needed, so stop listening after the first one
        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        mGoogleApiClient.disconnect();
        currentLocation = location;
        // Zoom level 14 centres the map on the fix at roughly street level.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
                currentLocation.getLatitude(),
                currentLocation.getLongitude()),
                14.0f));
        // Geocoding runs once, for this single fix.
        requestCurrentAddress(currentLocation.getLatitude(), currentLocation.getLongitude());
    }

    @Override
    public void onClick(View v) {
        // The send button works in two steps: the first tap opens the add panel and relabels the
        // button, and the second tap sends. Close hides the panel and restores the label without
        // dropping the attached media.
        switch (v.getId()) {
            case R.id.b_close:
                layoutAdd.setVisibility(View.GONE);
                bSendPoint.setText(NailSpaApplication.getInstance().getStringTranslated("add_point"));
                break;

            case R.id.b_send_point:
                if (layoutAdd.getVisibility() == View.VISIBLE) {
                    sendPoint();
                } else {
                    bSendPoint.setText(NailSpaApplication.getInstance().getStringTranslated("send_point"));
                    layoutAdd.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.iv_photo:
            case R.id.tv_photo:
                requestImageOrVideo(true);
                break;

            case R.id.iv_remove_photo:
                // Removing the photo restores the placeholder icon and tint and hides the remove
                // icon; the send button's background is reset to the same skin colour.
                imgPath = null;
                int color = NailSpaApplication.getInstance().getSkin().getDimPrimaryDarkColor();
                bSendPoint.setBackgroundColor(color);
                ivPhoto.setColorFilter(color);
                ivPhoto.setImageResource(com.welromex.saigontaste.R.drawable.ic_add_photo);
                ivRemovePhoto.setVisibility(View.GONE);
                break;

            case R.id.iv_remove_video:
                // Clearing videoUri switches sendPoint back to the direct post.
                videoUri = null;
                color = NailSpaApplication.getInstance().getSkin().getDimPrimaryDarkColor();
                bSendPoint.setBackgroundColor(color);
                ivVideo.setColorFilter(color);
                ivVideo.setImageResource(com.welromex.saigontaste.R.drawable.ic_add_video);
                ivRemoveVideo.setVisibility(View.GONE);
                break;

            case R.id.iv_video:
            case R.id.tv_video:
                requestImageOrVideo(false);
                break;
        }
    }

    private void requestCurrentLocation() {
        // The method returns quietly unless at least one of fine or coarse location is granted.
        if (ActivityCompat.checkSelfPermission(PatrolActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(PatrolActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // A new client is built on each call; connect is asynchronous, and onConnected or
        // onConnectionFailed reports the outcome.
        if (map != null) {
            map.setMyLocationEnabled(true);
            mGoogleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API).build();
            mGoogleApiClient.connect();
        }
    }

    private void requestCurrentAddress(double lat, double lng) {
        // "%f" with Locale.US gives six decimals and dot separators, so 10.5, 106.25 becomes
        // "10.500000, 106.250000" whatever the device locale.
        GoogleMapsAPI.getInstance().geocodeLatLng(String.format(Locale.US, "%f, %f", lat, lng))
                .enqueue(new Callback<GeocodeGoogle>() {
                    @Override
                    public void onResponse(@NonNull Call<GeocodeGoogle> call, Response<GeocodeGoogle> response) {
                        // Only the first result is read, and each of a component's types is
                        // checked, so one component can fill more than one field.
                        if (response.isSuccessful() && response.body().status.equalsIgnoreCase("OK")) {
                            for (GeocodeGoogle.AddressComponents c : response.body().results.get(0).address_components) {
                                for (String s : c.types) {
                                    switch (s) {
                                        case "administrative_area_level_1":
                                            province = c.long_name;
                                            break;
                                        case "administrative_area_level_2":
                                            district = c.long_name;
                                            break;
                                        case "sublocality_level_1":
                                            ward = c.long_name;
                                            break;
                                    }
                                }
                            }
                        }
                        // After any response, even a failed one, each field is at least an empty
                        // string, so the send carries non-null values; onFailure leaves them
                        // untouched.
                        if (province == null)
                            province = "";
                        if (district == null)
                            district = "";
                        if (ward == null)
                            ward = "";
                    }

                    @Override
                    public void onFailure(@NonNull Call<GeocodeGoogle> call, @NonNull Throwable t) {
                        t.printStackTrace();
                    }
                });
    }

    private void requestImageOrVideo(boolean isImage) {
        // Entry 0 is always the camera and entry 1 the gallery; the `which` checks below depend on
        // this order of adds.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        if (isImage) {
            arrayAdapter.add(NailSpaApplication.getInstance().getStringTranslated("take_image_from_camera"));
            arrayAdapter.add(NailSpaApplication.getInstance().getStringTranslated("choose_image_from_gallery"));
        } else {
            arrayAdapter.add(NailSpaApplication.getInstance().getStringTranslated("take_video_from_camera"));
            arrayAdapter.add(NailSpaApplication.getInstance().getStringTranslated("choose_video_from_gallery"));
        }

        new AlertDialog.Builder(this)
                .setTitle(NailSpaApplication.getInstance().getStringTranslated("choose_media"))
                .setAdapter(arrayAdapter, (dialog, which) -> {
                    if (isImage) {
                        if (which == 0)
                            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_IMAGE_FROM_CAMERA);
                        else
                            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                                    REQUEST_IMAGE_FROM_GALLERY);
                    } else {
                        if (which == 0)
                            startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), REQUEST_VIDEO_FROM_CAMERA);
                        else
                            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI),
                                    REQUEST_VIDEO_FROM_GALLERY);
                    }
                })
                .setNegativeButton(NailSpaApplication.getInstance().getStringTranslated("cancel"), null)
                .show();
    }

    private String getPathFromUri(Uri uri) {
        // The MediaStore DATA column is shared by images and videos, which lets this one helper
        // resolve both photo and video URIs.
        String[] projection = {MediaStore.Images.Media.DATA};

        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        // Returns null when the provider gives no cursor, no row or no DATA column; the cursor is
        // closed on every path that queried it.
        if (cursor == null)
            return null;
        try {
            if (!cursor.moveToFirst())
                return null;

            int columnIndex = cursor.getColumnIndex(projection[0]);
            return columnIndex < 0 ? null : cursor.getString(columnIndex);
        } finally {
            cursor.close();
        }
    }

    private String storePhoto(Bitmap bitmap) {
        // The file name uses a yyyyMMdd_HHmmss timestamp, so two photos saved in the same second
        // would get the same name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                File.separator + "IMG_" + timeStamp + ".jpg");

        FileOutputStream fos;
        try {
            // Returns null when the file cannot be opened, leaving the caller with no photo path.
            fos = new FileOutputStream(photo);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        // JPEG at quality 100 keeps the small camera bitmap at full quality; the upload code
        // shrinks it later with reduceImageSize.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        // Flush and close errors are only logged, and the path is still returned.
        try {
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A second copy is added to the system gallery through MediaStore; the returned path
        // points to the file written above.
        MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, photo.getName(), null);
        return photo.getAbsolutePath();
    }

    private void sendPoint() {
        // A video whose path resolves but whose file no longer exists is dropped, so the point is
        // sent directly; a path that cannot be resolved keeps the video.
        if (videoUri != null) {
            String videoPath = getPathFromUri(videoUri);
            if (videoPath != null && !new File(videoPath).exists())
                videoUri = null;
        }

        // Without a video the point is sent directly, otherwise it goes through the YouTube upload service
        if (videoUri == null) {
            showProgressDialog();

            // The photo is shrunk before upload; with no photo, or a failed reduction, the request
            // is sent without a picture part.
            File smallFile = imgPath == null ? null : Utils.reduceImageSize(new File(imgPath), this);
            RequestBody pictureBody = null;
            if (smallFile != null) {
                pictureBody = RequestBody.create(MediaType.parse("image/*"), smallFile);
            }

            // Course 0 and type 2 are fixed values; uploadVideoToYoutube puts the same values in
            // its intent extras.
            RetrofitAPI.getInstance(this)
                    .receiveGpsTracker(NailSpaApplication.getInstance().getUser_2().getId(),
                            APIs.getApplicationId(this),
                            Utils.getDateTimeNowWithFormat(),
                            currentLocation == null ? null : currentLocation.getLatitude(),
                            currentLocation == null ? null : currentLocation.getLongitude(),
                            0,
                            province,
                            district,
                            ward,
                            2,
                            pictureBody,
                            null)
                    .enqueue(new Callback<RetrofitAPI.Response>() {
                        @Override
                        public void onResponse(@NonNull Call<RetrofitAPI.Response> call, Response<RetrofitAPI.Response> response) {
                            // The progress dialog is dismissed on every outcome; only a body with
                            // success set closes the screen, so after a failure the user can try
                            // again.
                            dismissProgressDialog();
                            if (response.body() != null && response.body().success) {
                                Toast.makeText(PatrolActivity.this,
                                        NailSpaApplication.getInstance().getStringTranslated("upload_patrol_success"),
                                        Toast.LENGTH_SHORT)
                                        .show();
                                finish();
                            } else
                                Toast.makeText(PatrolActivity.this,
                                        NailSpaApplication.getInstance().getStringTranslated("upload_patrol_failed"),
                                        Toast.LENGTH_LONG)
                                        .show();
                        }

                        @Override
                        public void onFailure(@NonNull Call<RetrofitAPI.Response> call, @NonNull Throwable t) {
                            t.printStackTrace();
                            dismissProgressDialog();
                            Toast.makeText(PatrolActivity.this,
                                    NailSpaApplication.getInstance().getStringTranslated("upload_patrol_failed"),
                                    Toast.LENGTH_LONG)
                                    .show();
                        }
                    });
        } else {
            uploadVideoToYoutube(null);
        }
    }

    private void uploadVideoToYoutube(String accountName) {
        // A null account starts the chooser; its result comes back through onActivityResult, which
        // calls this method again with the chosen name.
        if (accountName == null) {
            chooseYoutubeAccountForUploadVideo();
            return;
        }
        File smallFile = imgPath == null ? null : Utils.reduceImageSize(new File(imgPath), this);

        VideoPicker videoPicker = new VideoPicker(videoUri);
        // The title adds the current timestamp with dashes and colons removed, giving uploads from
        // different times different titles.
        videoPicker.setTitle(getString(com.carousel.R.string.app_name) + " Patrol " + Utils.getDateTimeNowWithFormat().replace("-", "").replace(":", ""));
        videoPicker.setDescription(getString(com.carousel.R.string.app_name) + "Patrol");
        ArrayList<VideoPicker> videoPickerArrayList = new ArrayList<>();
        videoPickerArrayList.add(videoPicker);

        // The upload runs in the service, so the activity can finish right away. Success or
        // failure is not reported on this screen.
        Intent i = new Intent(this, UploadService.class);
        // The extras mirror the arguments of receiveGpsTracker, with the photo passed as a file
        // path for the service to read.
        i.putExtra("user_id", NailSpaApplication.getInstance().getUser_2().getId());
        i.putExtra("app_id", APIs.getApplicationId(this));
        i.putExtra("timestamp", Utils.getDateTimeNowWithFormat());
        i.putExtra("latitude", currentLocation == null ? null : currentLocation.getLatitude());
        i.putExtra("longitude", currentLocation == null ? null : currentLocation.getLongitude());
        i.putExtra("course", 0);
        i.putExtra("province", province);
        i.putExtra("district", district);
        i.putExtra("ward", ward);
        i.putExtra("type", 2);
        i.putExtra("picture", smallFile != null ? smallFile.getAbsolutePath() : null);
        i.putParcelableArrayListExtra("videos", videoPickerArrayList);
        i.putExtra("accountName", accountName);
        i.putExtra("api", 3);
        // The upload runs in the service, which outlives this activity once finish is called.
        startService(i);

        Toast.makeText(this, NailSpaApplication.getInstance().getStringTranslated("patrol_upload_background"), Toast.LENGTH_SHORT).show();
        finish();
    }

    private void chooseYoutubeAccountForUploadVideo() {
        // Without GET_ACCOUNTS the permission is requested and the method returns;
        // onRequestPermissionsResult calls it again when the permission is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.GET_ACCOUNTS}, REQUEST_PERMISSION);
            return;
        }
        AccountManager accountManager = AccountManager.get(getApplicationContext());
        // The visible accounts of every type are only written to the debug log and do not affect
        // the picker.
        Account[] accounts = accountManager.getAccountsByType(null);
        for (Account account : accounts)
            Log.d("Google Account", "account: " + account.name + " : " + account.type);

        String[] accountTypes = new String[]{"com.google", "com.google.android.legacyimap"};
        // The picker lists only the two Google account types and may skip its prompt when only one
        // account matches, because alwaysPromptForAccount is false.
        Intent intent = AccountPicker.newChooseAccountIntent(null, null,
                accountTypes, false, null, null, null, null);
        startActivityForResult(intent, REQUEST_CHOOSE_GG_ACCOUNT);
    }

    private void showProgressDialog() {
        // The dialog is built once and cannot be cancelled, so the user cannot dismiss it while a
        // send is in flight.
        if (mACProgressFlower == null) {
            mACProgressFlower = new ACProgressFlower.Builder(PatrolActivity.this)
                    .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                    .themeColor(Color.WHITE)
                    .text(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...")
                    .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                    .fadeColor(Color.DKGRAY).build();
            mACProgressFlower.setCancelable(false);
        }
        // The isShowing check keeps a second call from showing the dialog twice.
        if (!mACProgressFlower.isShowing())
            mACProgressFlower.show();
    }

    private void dismissProgressDialog() {
        // Safe to call before the dialog has ever been built or after it was already dismissed.
        if (mACProgressFlower != null && mACProgressFlower.isShowing())
            mACProgressFlower.dismiss();
    }
}
