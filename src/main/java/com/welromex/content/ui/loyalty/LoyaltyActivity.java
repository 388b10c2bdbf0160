/*
 * Shows the loyalty page of the signed-in user and closes itself at once when no user is signed
 * in. The page is one LoyaltyFragment kept under a fixed tag. loadMyPoints fetches new credit and
 * debit totals, stores them on the application's user object, then swaps in a new fragment so the
 * page is drawn again. calculatorWantPay and showAvatarCouponPicture let the coupon list reach
 * back into the page. The activity is set as the application's current activity only between
 * onResume and onPause.
 */
package com.welromex.content.ui.loyalty;

import android.app.AlertDialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.User;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.fragment.menu.LoyaltyFragment;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Menu "LOYALTY": the signed-in user's points, coupons and payment QR code (LoyaltyFragment).
 * A CHANGE_POINTS push calls loadMyPoints, which fetches the totals again and redraws the page.
 */
public class LoyaltyActivity extends AppCompatActivity implements LoyaltyFragment.OnFragmentInteractionListener {
    /**
     * Tag of the page fragment; calculatorWantPay looks the fragment up by this tag, so the add
     * and the lookup must use the same value.
     */
    private static final String TAG_LOYALTY = "loyalty";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loyalty);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // A "title" extra from the caller takes priority; without one the translated "loyalty"
            // string is used.
            String title = getIntent().getStringExtra("title");
            getSupportActionBar().setTitle(title != null ? title : NailSpaApplication.getInstance().getStringTranslated("loyalty"));
        }
        // The user check runs after the toolbar setup but before any fragment is added, so without
        // a user the page is never created.
        if (NailSpaApplication.getInstance().getUser_2() == null) {
            finish();
            return;
        }
        // After a recreation the fragment manager has already restored the page, and replacing it
        // here would throw away that restored fragment.
        if (savedInstanceState == null) showLoyaltyFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause: the activity is registered as current only while it is in front.
        NailSpaApplication.getInstance().setCurrentActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        NailSpaApplication.getInstance().setCurrentActivity(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    /**
     * replace, not add, so each call swaps in a new fragment; this is how loadMyPoints redraws the
     * page. commitAllowingStateLoss lets the call come from a network callback even after the
     * state has been saved.
     */
    private void showLoyaltyFragment() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.root_view, LoyaltyFragment.newInstance(), TAG_LOYALTY)
                .commitAllowingStateLoss();
    }

    /**
     * Fetches the user's credit and debit again and redraws the page with them. The argument is
     * kept for the callers' signature; the page always takes the new totals.
     */
    public void loadMyPoints(boolean changeSkin) {
        // The user is read once, and the callback writes into this same object.
        User user = NailSpaApplication.getInstance().getUser_2();
        if (user == null) return;
        RetrofitAPI.getInstance(this).getTotalLoyaltyByUserObject(APIs.getApplicationId(this), String.valueOf(user.getId()))
                .enqueue(new Callback<User.Loyalty.Response>() {
                    @Override
                    public void onResponse(Call<User.Loyalty.Response> call, Response<User.Loyalty.Response> response) {
                        // Only a successful HTTP reply whose body has success set and non-null
                        // data changes anything; any other reply, and onFailure, leave the old
                        // totals and the current page.
                        if (response.isSuccessful() && response.body() != null && response.body().success && response.body().data != null) {
                            // The totals go onto the application's user object rather than to the
                            // fragment, so the page built next reads them from there.
                            user.setCredit(response.body().data.credit);
                            user.setDebit(response.body().data.debit);
                            // No fragment transaction is started once the activity is closing.
                            if (!isFinishing()) showLoyaltyFragment();
                        }
                    }

                    @Override
                    public void onFailure(Call<User.Loyalty.Response> call, Throwable t) {
                    }
                });
    }

    /**
     * CouponAdapter calls this when a coupon is ticked; the page recomputes the amount to pay.
     */
    public void calculatorWantPay() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_LOYALTY);
        // The instanceof check also covers a null result when no fragment is attached under the
        // tag.
        if (fragment instanceof LoyaltyFragment) ((LoyaltyFragment) fragment).calculatorWantPay();
    }

    /**
     * Shows a coupon's picture, titled with its name.
     */
    public void showAvatarCouponPicture(String pictureUrl, String name) {
        ImageView imageView = new ImageView(this);
        imageView.setAdjustViewBounds(true);
        // Picasso loads the picture in the background, so the dialog opens at once and the picture
        // appears later; if loading fails, the launcher icon is shown.
        Picasso.get().load(pictureUrl).error(R.mipmap.ic_launcher).into(imageView);
        new AlertDialog.Builder(this).setTitle(name).setView(imageView)
                .setPositiveButton(NailSpaApplication.getInstance().getStringTranslated("close"), null)
                .show();
    }
}
