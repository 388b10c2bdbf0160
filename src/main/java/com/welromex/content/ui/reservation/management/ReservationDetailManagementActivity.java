package com.welromex.content.ui.reservation.management;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.Reservation;
import com.welromex.content.object.Service;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A shop manager's view of one reservation (extra "content_id", from ShopListActivity or a
 * RESERVATION_MANAGER push): its subject, date and time, shop, services and message, with
 * buttons that confirm (status 1) or reject (status 0, cancelled) it through confirmReservation.
 */
public class ReservationDetailManagementActivity extends AppCompatActivity {
    private int mId;
    private TextView mSubjectTextView, mDateTimeTextView, mShopTextView, mServicesTextView, mMessageTextView, mStatusTextView;
    private Button mConfirmButton, mRejectButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation_detail_management);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(NailSpaApplication.getInstance().getStringTranslated("reservation"));
        }
        mSubjectTextView = findViewById(R.id.subject_textView);
        mDateTimeTextView = findViewById(R.id.date_time_textView);
        mShopTextView = findViewById(R.id.shop_textView);
        mServicesTextView = findViewById(R.id.services_textView);
        mMessageTextView = findViewById(R.id.message_textView);
        mStatusTextView = findViewById(R.id.status_textView);
        mConfirmButton = findViewById(R.id.confirm_button);
        mRejectButton = findViewById(R.id.reject_button);
        mConfirmButton.setText(NailSpaApplication.getInstance().getStringTranslated("confirm"));
        mRejectButton.setText(NailSpaApplication.getInstance().getStringTranslated("cancel"));
        mConfirmButton.setOnClickListener(v -> confirm(1));
        mRejectButton.setOnClickListener(v -> confirm(0));

        mId = getIntent().getIntExtra("content_id", 0);
        loadReservation();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadReservation() {
        RetrofitAPI.getInstance(this).getDetailReservation(mId).enqueue(new Callback<Reservation.ResponseDetail>() {
            @Override
            public void onResponse(Call<Reservation.ResponseDetail> call, Response<Reservation.ResponseDetail> response) {
                if (response.isSuccessful() && response.body() != null && response.body().success && response.body().data != null) {
                    showReservation(response.body().data);
                } else {
                    mStatusTextView.setText(NailSpaApplication.getInstance().getStringTranslated("please_try_again"));
                }
            }

            @Override
            public void onFailure(Call<Reservation.ResponseDetail> call, Throwable t) {
                mStatusTextView.setText(NailSpaApplication.getInstance().getStringTranslated("please_try_again"));
            }
        });
    }

    private void showReservation(Reservation reservation) {
        mSubjectTextView.setText(reservation.getSubject());
        mDateTimeTextView.setText(reservation.getDateFormated() + " " + reservation.getFromTimeHM());
        mShopTextView.setText(reservation.getShop() != null ? reservation.getShop().getName() : "");
        StringBuilder services = new StringBuilder();
        if (reservation.getServices() != null) {
            for (Service service : reservation.getServices()) {
                if (services.length() > 0) services.append("\n");
                services.append(service.getName());
                if (service.getCountSelected() > 1) services.append(" x").append(service.getCountSelected());
            }
        }
        mServicesTextView.setText(services.toString());
        mMessageTextView.setText(reservation.getMessage());
        mStatusTextView.setText("");
    }

    private void confirm(int status) {
        mConfirmButton.setEnabled(false);
        mRejectButton.setEnabled(false);
        RetrofitAPI.getInstance(this).confirmReservation(mId, status).enqueue(new Callback<RetrofitAPI.Response>() {
            @Override
            public void onResponse(Call<RetrofitAPI.Response> call, Response<RetrofitAPI.Response> response) {
                boolean ok = response.isSuccessful() && response.body() != null && response.body().success;
                Utils.showDialog(ReservationDetailManagementActivity.this, "",
                        NailSpaApplication.getInstance().getStringTranslated(ok ? "success" : "please_try_again"), null);
                if (ok) {
                    mConfirmButton.setVisibility(View.GONE);
                    mRejectButton.setVisibility(View.GONE);
                } else {
                    mConfirmButton.setEnabled(true);
                    mRejectButton.setEnabled(true);
                }
            }

            @Override
            public void onFailure(Call<RetrofitAPI.Response> call, Throwable t) {
                mConfirmButton.setEnabled(true);
                mRejectButton.setEnabled(true);
                Utils.showDialog(ReservationDetailManagementActivity.this, "",
                        NailSpaApplication.getInstance().getStringTranslated("can_not_connect_internet"), null);
            }
        });
    }
}
