/*
 * Scans a QR code with the camera, sends the decoded text with the signed-in user's id and current
 * GPS position to the server, and on a usable reply opens the item's web page and closes itself.
 * The camera is stopped in onPause and started in onResume. Scanning begins in onCreate once
 * camera permission is held or granted through Nammu. The isScanning flag gates onQRCodeRead so
 * only one code is handled at a time. It is cleared on the first read and set true again when a
 * dialog closes or a reply carries nothing usable. A progress flower covers the network call.
 */
package com.welromex.content.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.GPSTracker;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.QrCodeInfo;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QRCodeInfoActivity extends AppCompatActivity implements QRCodeReaderView.OnQRCodeReadListener {
  public static final int REQUEST_SCAN_QR_CODE = 111;
  public static final String EXTRA_CODE = "code";
  public static final String CLOSE_AFTER_SCAN = "scan_to_close";

  private QRCodeReaderView qrCodeReader;
  /**
   * Gate for onQRCodeRead: while false, every further decoded frame is ignored until a dialog or
   * an empty reply sets it back to true.
   */
  private boolean isScanning = true;
  /**
   * Built lazily on the first showProgressDialog call and reused afterwards.
   */
  private ACProgressFlower mACProgressFlower;

  @Override
  protected void onPause() {
    if (qrCodeReader != null) {
      // Releases the camera while the screen is in the background; onResume starts it again.
      qrCodeReader.stopCamera();
    }
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (qrCodeReader != null) {
      qrCodeReader.startCamera();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_qrcode_info);

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    Utils.applySkinFromServer(this, toolbar, null);

    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setDisplayShowHomeEnabled(true);

      if (getIntent() != null) {
        // The title comes from the "title" extra; if it is absent the title is null.
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
      }
    }

    qrCodeReader = findViewById(R.id.qrcode_reader);
    // The listener is attached here, before scanQRCode can start the camera, so no decoded frame
    // is missed.
    setupQRCodeReaderView();

    scanQRCode();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Forwards the result to Nammu so the PermissionCallback registered in scanQRCode is invoked.
    Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home){
      // The up arrow behaves exactly like the back key.
      onBackPressed();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onQRCodeRead(String text, PointF[] points) {
    // The reader reports a code on every frame it decodes, so the same code arrives many times;
    // the flag drops every read after the first.
    if (!isScanning) return;

    isScanning = false;

    showProgressDialog();

    int userId = NailSpaApplication.getInstance().getUser_2().getId();

    GPSTracker gpsTracker = new GPSTracker(this);
    if (gpsTracker.canGetLocation()) {
      double lat = gpsTracker.getLatitude();
      double lng = gpsTracker.getLongitude();

      // A reading of exactly 0 on either axis counts as no fix. For example, lat 0.0 with lng 12.5
      // falls through to the location dialog below.
      if (lat != 0 && lng != 0) {
        requestQrCodeInformation(userId, text, lat, lng);

        // Returning skips the dialog. The progress flower stays up until a request callback
        // dismisses it.
        return;
      }
    }

    // Closing this dialog in any way, whether by its button or by cancelling, sets the flag so the
    // next code can be read.
    new AlertDialog.Builder(this)
        .setMessage(NailSpaApplication.getInstance().getStringTranslated("can_not_get_your_location"))
        .setPositiveButton(NailSpaApplication.getInstance().getStringTranslated("ok"), null)
        .setOnCancelListener(dialogInterface -> isScanning = true)
        .setOnDismissListener(dialogInterface -> isScanning = true)
        .show();
  }

  /**
   * The code, the employee id and the position go into the request; lat and lng also go into the
   * web path built from the reply.
   */
  private void requestQrCodeInformation(int employeeId, String encryptedQRCode, double lat, double lng) {
    // Runs asynchronously; Retrofit on Android delivers both callbacks on the main thread, so they
    // may update dialogs and views.
    RetrofitAPI.getInstance(this)
        .checkItemInfoByQrcode(APIs.getApplicationId(this), employeeId, encryptedQRCode, String.valueOf(lat), String.valueOf(lng), "")
        .enqueue(new Callback<QrCodeInfo.Response>() {
          @Override
          public void onResponse(Call<QrCodeInfo.Response> call, Response<QrCodeInfo.Response> response) {
            // Dismissed first so that every outcome below starts with the flower hidden.
            dismissProgressDialog();
            if (response.body() != null && response.body().success && response.body().data != null) {
              // The camera is released before the web page opens, and finish then takes this
              // screen off the back stack.
              qrCodeReader.stopCamera();

              // URL = server domain + "/" + the path the reply formats from the employee id and
              // the position used for the request.
              String path = RetrofitAPI.getDomain(QRCodeInfoActivity.this)
                  + "/" + response.body().data.getFormattedPath(employeeId, lat, lng);
              Intent intent = new Intent(QRCodeInfoActivity.this, WebViewActivity.class);
              intent.putExtra("title", response.body().data.name);
              intent.putExtra("url", path);
              startActivity(intent);
              finish();
            } else if (response.body() != null && !TextUtils.isEmpty(response.body().errors)) {
              new AlertDialog.Builder(QRCodeInfoActivity.this)
                  .setMessage(response.body().errors).setPositiveButton(NailSpaApplication.getInstance().getStringTranslated("ok"), null)
                  .setOnCancelListener(dialogInterface -> isScanning = true)
                  .setOnDismissListener(dialogInterface -> isScanning = true)
                  .show();
            } else {
              isScanning = true;
            }
          }

          @Override
          public void onFailure(Call<QrCodeInfo.Response> call, Throwable t) {
            t.printStackTrace();
            dismissProgressDialog();

            new AlertDialog.Builder(QRCodeInfoActivity.this)
                .setTitle(NailSpaApplication.getInstance().getStringTranslated("error"))
                .setMessage(NailSpaApplication.getInstance().getStringTranslated("lost_connect_touch_to_reload"))
                .setPositiveButton(NailSpaApplication.getInstance().getStringTranslated("ok"), (dialogInterface, i) -> {
                  // OK resends the same code, id and position. isScanning stays false while the
                  // retry runs.
                  requestQrCodeInformation(employeeId, encryptedQRCode, lat, lng);
                })
                .setNegativeButton(NailSpaApplication.getInstance().getStringTranslated("cancel"), (dialogInterface, i) -> {
                  // Cancel gives up on this code and re-arms the reader.
                  isScanning = true;
                })
                .show();
          }
        });
  }

  private void startScan() {
    Toast.makeText(this, "Move camera to QR Code", Toast.LENGTH_SHORT).show();
    // The flag is set before the camera starts so the first decoded frame is accepted.
    isScanning = true;
    qrCodeReader.startCamera();
  }

  public void setupQRCodeReaderView() {
    qrCodeReader.setQRDecodingEnabled(true);
    // Refocuses every 2000 ms and turns the torch on for the whole scan.
    qrCodeReader.setAutofocusInterval(2000L);
    qrCodeReader.setTorchEnabled(true);
    qrCodeReader.setOnQRCodeReadListener(this);
  }

  public void scanQRCode() {
    // When camera permission is already granted, scanning starts at once. Otherwise the permission
    // is requested; if it is refused, nothing happens and the camera stays off.
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
      startScan();
    } else {
      Nammu.askForPermission(this, Manifest.permission.CAMERA, new PermissionCallback() {
        @Override
        public void permissionGranted() {
          startScan();
        }

        @Override
        public void permissionRefused() {
        }
      });
    }
  }

  public void showProgressDialog() {
    if (mACProgressFlower == null) {
      mACProgressFlower = new ACProgressFlower.Builder(this)
        .direction(ACProgressConstant.DIRECT_CLOCKWISE)
        .themeColor(Color.WHITE)
        .text(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...")
        .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
        .fadeColor(Color.DKGRAY)
        .build();

      // The user can hide the flower with back or an outside touch; this does not stop the pending
      // request.
      mACProgressFlower.setCancelable(true);
      mACProgressFlower.setCanceledOnTouchOutside(true);
    }

    // Prevents showing the same dialog twice when this is called again while it is visible.
    if (!mACProgressFlower.isShowing()) {
      mACProgressFlower.show();
    }
  }

  public void dismissProgressDialog() {
    if (mACProgressFlower != null) {
      mACProgressFlower.dismiss();
    }
  }

}
