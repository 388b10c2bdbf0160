/*
 * Shows a customer's loyalty entries as a plain list through DetailPointsAdapter, with a
 * translated title and a banner ad. onCreate sets the title, picks the customer id from the intent
 * or the signed-in user, and starts the request; the ad loads alongside it. A successful reply
 * fills the list, while an unsuccessful reply or a failed request shows a dialog that closes the
 * screen. One progress dialog covers the request, and onDestroy cancels a pending call.
 */
package com.welromex.content.ui.loyalty;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.AdsUtils;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.adapter.DetailPointsAdapter;
import com.welromex.content.object.Loyalty;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DetailPointsActivityOld extends AppCompatActivity {

    /**
     * Intent extra naming the customer; a missing or empty value falls back to the signed-in
     * user's id.
     */
    public static final String EXTRA_CUSTOMER_ID = "c_id";

    private ACProgressFlower mACProgressFlower;

    /**
     * Kept so onDestroy can cancel it; a cancelled call reaches onFailure, which then returns
     * without a dialog.
     */
    private Call<Loyalty.Response> mDetailPointsCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_points);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Runs right after setSupportActionBar, since the title is written through the action bar
        // set there.
        setLanguage();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Utils.applySkinFromServer(this, toolbar, null);

        // A blank extra counts as missing, so the current user's id is used instead.
        if (getIntent() != null && getIntent().getStringExtra(EXTRA_CUSTOMER_ID) != null
                && !getIntent().getStringExtra(EXTRA_CUSTOMER_ID).isEmpty()) {
            getDetailPointList(getIntent().getStringExtra(EXTRA_CUSTOMER_ID));
        } else {
            getDetailPointList("" + NailSpaApplication.getInstance().getUser_2().getId());
        }

        // Loaded after the request has been queued, so the ad does not hold back the list request.
        AdsUtils.loadAdModGoogle(this, (RelativeLayout) findViewById(R.id.ad_mob_view));
    }

    @Override
    protected void onDestroy() {
        // Cancelling first routes the callback to its cancelled path, so no dialog is raised on a
        // finishing screen.
        if (mDetailPointsCall != null) {
            mDetailPointsCall.cancel();
        }
        dismissProgressDialog();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setLanguage() {
        // The title template is filled with the app's word for points.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(
                    String.format(NailSpaApplication.getInstance().getStringTranslated("title_activity_detail_points"),
                            NailSpaApplication.getInstance().getPointsString()));
        }
    }

    private void getDetailPointList(String customerId) {
        showProgressDialog();
        mDetailPointsCall = RetrofitAPI.getInstance(this).getListLoyaltyByUser(APIs.getApplicationId(this), customerId);
        mDetailPointsCall.enqueue(new Callback<Loyalty.Response>() {
            @Override
            public void onResponse(@NonNull Call<Loyalty.Response> call, @NonNull Response<Loyalty.Response> response) {
                // Needs both HTTP success and the body's success flag; otherwise the
                // no-transactions dialog closes the screen.
                if (response.isSuccessful() && response.body().success) {
                    // The list is looked up only when data arrives and is not kept in a field.
                    ListView mListView = findViewById(R.id.details_listView);
                    mListView.setAdapter(new DetailPointsAdapter(DetailPointsActivityOld.this, response.body().data));
                } else {
                    // Show dialog
                    Utils.showDialog(DetailPointsActivityOld.this,
                            NailSpaApplication.getInstance().getCompanyProfile().getName(),
                            NailSpaApplication.getInstance().getStringTranslated("no_available_transaction"),
                            (dialogInterface, i) -> finish());
                }
                // Dismissed after either branch so the non-cancelable dialog goes away once a
                // reply has arrived.
                dismissProgressDialog();
            }

            @Override
            public void onFailure(@NonNull Call<Loyalty.Response> call, @NonNull Throwable t) {
                // Cancellation comes only from onDestroy, so the dialog and finish are skipped.
                if (call.isCanceled()) {
                    return;
                }
                dismissProgressDialog();
                // Show dialog
                Utils.showDialog(DetailPointsActivityOld.this,
                        NailSpaApplication.getInstance().getCompanyProfile().getName(),
                        NailSpaApplication.getInstance().getStringTranslated("no_available_transaction"),
                        (dialogInterface, i) -> finish());
            }
        });
    }

    /**
     * Built once and reused; it cannot be cancelled by the user, and show is skipped while it is
     * already visible.
     */
    private void showProgressDialog() {
        if (mACProgressFlower == null) {
            mACProgressFlower = new ACProgressFlower.Builder(this)
                    .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                    .themeColor(Color.WHITE)
                    .text(NailSpaApplication.getInstance().getStringTranslated("loading") + "...")
                    .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                    .fadeColor(Color.DKGRAY).build();
            mACProgressFlower.setCancelable(false);
        }

        if (!mACProgressFlower.isShowing())
            mACProgressFlower.show();
    }

    /**
     * Safe to call before the dialog is built or after it has closed.
     */
    private void dismissProgressDialog() {
        if (mACProgressFlower != null && mACProgressFlower.isShowing()) {
            mACProgressFlower.dismiss();
        }
    }
}
