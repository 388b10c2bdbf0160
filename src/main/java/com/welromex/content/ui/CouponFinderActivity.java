/*
 * Screen that turns a typed coupon number into a receive request for the signed-in user and lists
 * that user's coupons underneath. onCreate sets translated labels, wires the receive button and
 * binds a CouponAdapter to mCoupons, then loads the list; a successful receive clears the field
 * and loads the list again. Both server calls show mLoadingView while they run and hide it in each
 * callback. showCoupons is the only place mCoupons changes, and it always leaves at least one row.
 */
package com.welromex.content.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.NavigationUtils;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.adapter.CouponAdapter;
import com.welromex.content.object.Coupon;
import com.welromex.content.object.CouponList;
import com.welromex.content.object.User;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The COUPONFINDER drawer item: a coupon found (its number) is received into the user's coupons
 * with receiveCoupon, and the user's coupons are listed (getCouponByCustomer). A guest is asked to
 * sign in before receiving.
 */
public class CouponFinderActivity extends AppCompatActivity {

  private EditText mCouponCodeEditText;
  private View mLoadingView;
  /**
   * Final so the list given to CouponAdapter stays the same object; showCoupons refills it in
   * place and then notifies the adapter.
   */
  private final List<Coupon> mCoupons = new ArrayList<>();
  private CouponAdapter mCouponAdapter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_coupon_finder);

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    Utils.applySkinFromServer(this, toolbar, null);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      // The title comes from the launching intent's "title" extra.
      getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
    }

    mCouponCodeEditText = findViewById(R.id.coupon_code_editText);
    mCouponCodeEditText.setHint(NailSpaApplication.getInstance().getStringTranslated("coupon_code"));
    mLoadingView = findViewById(R.id.loading_progressBar);
    ((TextView) findViewById(R.id.my_coupons_label)).setText(NailSpaApplication.getInstance().getStringTranslated("my_coupons"));
    Button receiveButton = findViewById(R.id.receive_button);
    receiveButton.setText(NailSpaApplication.getInstance().getStringTranslated("receive"));
    receiveButton.setOnClickListener(v -> receiveCoupon());

    ListView couponsListView = findViewById(R.id.coupons_listView);
    mCouponAdapter = new CouponAdapter(this, mCoupons);
    couponsListView.setAdapter(mCouponAdapter);

    // A guest gets the placeholder row here without any network call.
    loadMyCoupons();
  }

  private void receiveCoupon() {
    User user = NailSpaApplication.getInstance().getUser_2();
    if (user == null) {
      Utils.showDialogYesNo(this, NailSpaApplication.getInstance().getCompanyProfile().getName(),
        NailSpaApplication.getInstance().getStringTranslated("request_login"), (dialog, which) -> NavigationUtils.moveToLogin(this), null);
      return;
    }
    String code = mCouponCodeEditText.getText().toString().trim();
    // TextUtils.isDigitsOnly is true for an empty string, so the isEmpty check is needed too;
    // "0042" passes while "-5" or "4.2" is rejected.
    if (!TextUtils.isDigitsOnly(code) || code.isEmpty()) {
      mCouponCodeEditText.setError(NailSpaApplication.getInstance().getStringTranslated("coupon_code"));
      return;
    }
    int couponNumber;
    // Digits alone can still overflow an int, for example "99999999999" is above 2147483647, so a
    // parse failure shows the same field error.
    try {
      couponNumber = Integer.parseInt(code);
    } catch (NumberFormatException e) {
      mCouponCodeEditText.setError(NailSpaApplication.getInstance().getStringTranslated("coupon_code"));
      return;
    }
    Utils.hideKeyboard(this);
    // The loading view stays up until one of the two callbacks below hides it.
    mLoadingView.setVisibility(View.VISIBLE);
    RetrofitAPI.getInstance(this).receiveCoupon(couponNumber, user.getId()).enqueue(new Callback<RetrofitAPI.Response>() {
      @Override
      public void onResponse(Call<RetrofitAPI.Response> call, Response<RetrofitAPI.Response> response) {
        mLoadingView.setVisibility(View.GONE);
        // Success needs an HTTP 2xx, a parsed body and the body's own success flag.
        if (response.isSuccessful() && response.body() != null && response.body().success) {
          mCouponCodeEditText.setText("");
          Utils.showDialog(CouponFinderActivity.this, NailSpaApplication.getInstance().getStringTranslated("successfully"),
            NailSpaApplication.getInstance().getStringTranslated("coupon_received"), null);
          // Reload so the received coupon shows up in the list.
          loadMyCoupons();
        } else {
          // The server's message is preferred; a missing body or a blank message falls back to the
          // translated not_available_coupon text.
          String message = response.body() != null && !TextUtils.isEmpty(response.body().message)
            ? response.body().message : NailSpaApplication.getInstance().getStringTranslated("not_available_coupon");
          Utils.showDialog(CouponFinderActivity.this, NailSpaApplication.getInstance().getStringTranslated("sorry"), message, null);
        }
      }

      @Override
      public void onFailure(Call<RetrofitAPI.Response> call, Throwable t) {
        mLoadingView.setVisibility(View.GONE);
        // Any transport failure is reported as a connection problem, whatever its cause.
        Utils.showDialog(CouponFinderActivity.this, NailSpaApplication.getInstance().getStringTranslated("sorry"),
          NailSpaApplication.getInstance().getStringTranslated("please_connect_internet"), null);
      }
    });
  }

  /**
   * A guest has no coupons; the list shows the "no coupon" row, as CouponAdapter does for a first
   * row without an id.
   */
  private void loadMyCoupons() {
    User user = NailSpaApplication.getInstance().getUser_2();
    if (user == null) {
      showCoupons(null);
      return;
    }
    mLoadingView.setVisibility(View.VISIBLE);
    // The customer id is sent as a string; any unsuccessful response, missing body or false
    // success flag is shown as no coupons, not as an error.
    RetrofitAPI.getInstance(this).getCouponByCustomer(APIs.getApplicationId(this), "" + user.getId()).enqueue(new Callback<CouponList>() {
      @Override
      public void onResponse(Call<CouponList> call, Response<CouponList> response) {
        mLoadingView.setVisibility(View.GONE);
        showCoupons(response.isSuccessful() && response.body() != null && response.body().success ? response.body().coupons : null);
      }

      @Override
      public void onFailure(Call<CouponList> call, Throwable t) {
        mLoadingView.setVisibility(View.GONE);
        showCoupons(null);
      }
    });
  }

  /**
   * A null or empty list becomes a single Coupon of four empty strings, the row the adapter shows
   * as no coupon; a failed load for a signed-in user therefore looks the same as a guest's list.
   */
  private void showCoupons(List<Coupon> coupons) {
    mCoupons.clear();
    if (coupons == null || coupons.isEmpty()) {
      mCoupons.add(new Coupon("", "", "", ""));
    } else {
      mCoupons.addAll(coupons);
    }
    mCouponAdapter.notifyDataSetChanged();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The toolbar's up arrow closes this screen rather than navigating to a parent.
    if (item.getItemId() == android.R.id.home) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }
}
