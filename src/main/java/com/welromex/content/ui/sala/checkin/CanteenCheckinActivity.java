package com.welromex.content.ui.sala.checkin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.loyalty.QRCodeActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Menu "CANTEENCHECKIN" (admins): checks in a customer's canteen order of today, the customer
 * being typed or scanned from its QR code (checkInDailyMenuOrderByUser). The server's answer is
 * shown under the form.
 */
public class CanteenCheckinActivity extends AppCompatActivity {
    private static final int REQUEST_SCAN = 1;
    private EditText mCustomerEditText;
    private TextView mResultTextView;
    private Button mCheckinButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_canteen_checkin);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            String title = getIntent().getStringExtra("title");
            getSupportActionBar().setTitle(title != null ? title : NailSpaApplication.getInstance().getStringTranslated("check_in"));
        }
        mCustomerEditText = findViewById(R.id.customer_id_editText);
        mCustomerEditText.setHint(NailSpaApplication.getInstance().getStringTranslated("customer_id"));
        mResultTextView = findViewById(R.id.result_textView);
        mCheckinButton = findViewById(R.id.checkin_button);
        mCheckinButton.setText(NailSpaApplication.getInstance().getStringTranslated("check_in"));
        Button scanButton = findViewById(R.id.scan_button);
        scanButton.setText(NailSpaApplication.getInstance().getStringTranslated("scan_qr_code"));
        mCheckinButton.setOnClickListener(v -> checkIn(mCustomerEditText.getText().toString().trim()));
        scanButton.setOnClickListener(v -> {
            Intent intent = new Intent(this, QRCodeActivity.class);
            intent.putExtra(QRCodeActivity.EXTRA_SCAN_TO_CLOSE, true);
            startActivityForResult(intent, REQUEST_SCAN);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SCAN && resultCode == RESULT_OK && data != null) {
            String code = data.getStringExtra(QRCodeActivity.EXTRA_CODE);
            mCustomerEditText.setText(code);
            checkIn(code == null ? "" : code.trim());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void checkIn(String customerId) {
        if (TextUtils.isEmpty(customerId)) {
            mCustomerEditText.setError(NailSpaApplication.getInstance().getStringTranslated("required"));
            return;
        }
        mCheckinButton.setEnabled(false);
        RetrofitAPI.getInstance(this).checkInDailyMenuOrderByUser(APIs.getApplicationId(this), customerId,
                Utils.getDateTimeNowWithFormat("yyyy-MM-dd")).enqueue(new Callback<OrderByUserByDate>() {
            @Override
            public void onResponse(Call<OrderByUserByDate> call, Response<OrderByUserByDate> response) {
                mCheckinButton.setEnabled(true);
                if (response.isSuccessful() && response.body() != null) {
                    String message = response.body().message;
                    if (TextUtils.isEmpty(message)) {
                        message = NailSpaApplication.getInstance().getStringTranslated(response.body().success ? "success" : "sorry");
                    }
                    mResultTextView.setText(message);
                } else {
                    mResultTextView.setText(NailSpaApplication.getInstance().getStringTranslated("please_try_again"));
                }
            }

            @Override
            public void onFailure(Call<OrderByUserByDate> call, Throwable t) {
                mCheckinButton.setEnabled(true);
                mResultTextView.setText(NailSpaApplication.getInstance().getStringTranslated("can_not_connect_internet"));
            }
        });
    }
}
