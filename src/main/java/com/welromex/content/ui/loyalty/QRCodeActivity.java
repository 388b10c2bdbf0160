/*
 * Scans a QR code with the camera, or lets the user type one, and hands the text back to the
 * caller. onCreate builds the views and puts a ZXingScannerView into the content frame. onResume
 * sets this activity as the scan handler and starts the camera, asking for camera permission
 * through Nammu if it is not yet granted. onPause stops the camera. handleResult either returns
 * the code at once or copies it into the field and keeps scanning. Every path that ends with a
 * code goes through returnCode.
 */
package com.welromex.content.ui.loyalty;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.zxing.Result;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.shared.barcodescanner.ZXingScannerView;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

/**
 * Camera QR scanner. Extras: "title" (toolbar), "description" (text above the camera) and
 * "scan_to_close": when true the first scanned code is returned at once; otherwise it is put in
 * the code field, where it can also be typed, and "done" returns it. The caller gets RESULT_OK
 * with the text under "code".
 */
public class QRCodeActivity extends AppCompatActivity implements ZXingScannerView.ResultHandler {
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_DESCRIPTION = "description";
    public static final String EXTRA_SCAN_TO_CLOSE = "scan_to_close";
    /**
     * Key of the result extra that holds the scanned or typed code.
     */
    public static final String EXTRA_CODE = "code";

    private ZXingScannerView mScannerView;
    private EditText mCodeEditText;
    private boolean isScanToClose;
    /**
     * Becomes true once the user refuses the camera. From then on onResume stops asking. It is a
     * plain field, so a recreated activity asks again.
     */
    private boolean mCameraPermissionRefused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
        // Nammu must be initialised before onResume calls askForPermission.
        Nammu.init(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(title != null ? title
                    : NailSpaApplication.getInstance().getStringTranslated("scan_qr_code"));
        }
        // Defaults to false, so a scan only fills the field unless the caller asks otherwise.
        isScanToClose = getIntent().getBooleanExtra(EXTRA_SCAN_TO_CLOSE, false);

        TextView descriptionTextView = findViewById(R.id.description_textView);
        String description = getIntent().getStringExtra(EXTRA_DESCRIPTION);
        // An empty string replaces the layout's text when no description extra is given.
        descriptionTextView.setText(description != null ? description : "");

        mCodeEditText = findViewById(R.id.code_editText);
        mCodeEditText.setHint(NailSpaApplication.getInstance().getStringTranslated("code"));
        Button doneButton = findViewById(R.id.done_button);
        doneButton.setText(NailSpaApplication.getInstance().getStringTranslated("done"));
        doneButton.setOnClickListener(v -> {
            // The text is trimmed, so input of only spaces counts as empty and shows an error
            // instead of returning.
            String code = mCodeEditText.getText().toString().trim();
            if (code.isEmpty()) {
                mCodeEditText.setError(NailSpaApplication.getInstance().getStringTranslated("please_fill_code"));
            } else {
                returnCode(code);
            }
        });

        FrameLayout contentFrame = findViewById(R.id.content_frame);
        // The scanner is created in code and placed in the frame; onResume and onPause start and
        // stop its camera.
        mScannerView = new ZXingScannerView(this);
        contentFrame.addView(mScannerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handler is set again on every resume, before the camera starts.
        mScannerView.setResultHandler(this);
        // If permission is granted the camera starts now. Otherwise the user is asked, unless they
        // have already refused during this activity's life.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            mScannerView.startCamera();
        } else if (!mCameraPermissionRefused) {
            Nammu.askForPermission(this, Manifest.permission.CAMERA, new PermissionCallback() {
                @Override
                public void permissionGranted() {
                    // Runs when the user grants permission later, so the camera starts without
                    // another resume.
                    mScannerView.startCamera();
                }

                @Override
                public void permissionRefused() {
                    mCameraPermissionRefused = true;
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the camera whenever the screen leaves the front, so it is not held in the
        // background.
        mScannerView.stopCamera();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the system's answer to Nammu; without this neither PermissionCallback method
        // would ever run.
        Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void handleResult(Result rawResult) {
        String code = rawResult.getText();
        // With scan_to_close the first decoded text is returned as is, untrimmed, unlike typed
        // text.
        if (isScanToClose) {
            returnCode(code);
        } else {
            mCodeEditText.setText(code);
            // The preview has to be resumed after each result to keep scanning; a later scan
            // overwrites the field.
            mScannerView.resumeCameraPreview(this);
        }
    }

    /**
     * Shared by the done button and scan_to_close: the code goes under "code" with RESULT_OK, then
     * the activity finishes.
     */
    private void returnCode(String code) {
        Intent data = new Intent();
        data.putExtra(EXTRA_CODE, code);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
