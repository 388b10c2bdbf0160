/*
 * Checks a scanned trace link with the server and shows the product's farming history. onCreate
 * reads the link, wires share and like, lays out the buy bar, and starts loadTraceVerified, which
 * splits the link into a trace code and a verify code and sends them. A valid answer is stored in
 * mTraceVerified before the pager adapter is attached, because the single page reads it. Any
 * failure shows a dialog that closes the screen. Cart totals come from the application-wide
 * productsCart list and are refreshed on every resume.
 */
package com.welromex.content.ui.bigdatatrace;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.TraceVerified;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.shared.observablescrollview.SlidingTabLayout;
import com.welromex.content.ui.bigdatatrace.newui.cart.CartProductMainActivity;
import com.welromex.content.ui.bigdatatrace.object.Product;
import com.welromex.nailsandspa.BaseActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The farming history of a traced product, opened from a scanned trace link (extra
 * "product_code"). The link's last two path segments are the trace code and the verify code sent to
 * traceVerified; the answer is kept in mTraceVerified and shown by TraceFarmingDetailFragment in
 * the pager. The share button shares the trace link.
 * <p>
 * The buy bar (amount, buy now, cart) and the like button act on mProduct, the product on sale for
 * this trace; the trace answer names none, so they stay hidden while mProduct is null.
 */
public class TraceVerifiedActivity extends BaseActivity {

    @BindView(R.id.buy_now_button)
    Button mBuyNowButton;
    @BindView(R.id.header)
    View mHeaderView;
    @BindView(R.id.toolbar)
    View mToolbarView;
    @BindView(R.id.trace_pager)
    ViewPager mPager;
    @BindView(R.id.sliding_tabs)
    SlidingTabLayout mSlidingTabLayout;
    @BindView(R.id.remove_button)
    Button mRemoveButton;
    @BindView(R.id.add_button)
    Button mAddButton;
    @BindView(R.id.amount_textView)
    TextView mAmountTextView;
    @BindView(R.id.total_selected_textView)
    TextView mTotalAmountTextView;
    @BindView(R.id.like_imageView)
    ImageView mLikeImageView;
    @BindView(R.id.share_imageView)
    ImageView mShareImageView;
    @BindView(R.id.buy_view)
    View mBuyView;
    @BindView(R.id.cart_view)
    View mCartView;

    /**
     * The answer of traceVerified; read by TraceFarmingDetailFragment once it is set.
     */
    public TraceVerified mTraceVerified;

    /**
     * Only read in this class. While it is null, showBuyView hides the buy bar and the like
     * button, and toggleLike and addToMainCart return early.
     */
    private Product mProduct;
    /**
     * Quantity to add to the cart. removeOne keeps it at 1 or more; addOne has no upper bound.
     */
    private int mAmount = 1;
    /**
     * Local like state. It changes only after the server confirms a bookmark or its removal, so a
     * failed call leaves the icon as it was.
     */
    private boolean isLiked = false;
    /**
     * The full trace link from the intent. It may be null, and both loading and sharing check for
     * that.
     */
    private String mProductCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trace_verified);
        Toolbar toolbar = (Toolbar) mToolbarView;
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(NailSpaApplication.getInstance().getStringTranslated("trace_verified"));
        }

        mProductCode = getIntent().getStringExtra("product_code");
        mShareImageView.setOnClickListener(v -> shareTraceLink());
        mLikeImageView.setOnClickListener(v -> toggleLike());
        // showBuyView runs before the trace arrives, so the buy bar starts hidden and the cart
        // badge already shows the current cart total.
        showBuyView();
        loadTraceVerified();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the cart badge each time the screen comes back, for example from the cart
        // screen where counts may have changed.
        updateTotalSelected();
    }

    private void loadTraceVerified() {
        // Only the last two path segments count: a path ending in "/T1/V9" sends trace code "T1"
        // and verify code "V9", and earlier segments are ignored. A null link, or a path with
        // fewer than two segments, fails at once.
        List<String> segments = mProductCode == null ? null : Uri.parse(mProductCode).getPathSegments();
        if (segments == null || segments.size() < 2) {
            traceVerifiedError();
            return;
        }
        String traceCode = segments.get(segments.size() - 2);
        String verifyCode = segments.get(segments.size() - 1);
        showProgressDialog();
        RetrofitAPI.getInstance(this).traceVerified(traceCode, verifyCode).enqueue(new Callback<TraceVerified>() {
            @Override
            public void onResponse(Call<TraceVerified> call, Response<TraceVerified> response) {
                // The progress dialog is dismissed on every outcome before the finishing check, so
                // it never stays up.
                dismissProgressDialog();
                // Once the activity is finishing, the answer is dropped and no pager or dialog is
                // shown.
                if (isFinishing()) {
                    return;
                }
                // Success needs an HTTP success, a body, its success flag and non-null data.
                // Anything else is treated as an unverified product.
                if (response.isSuccessful() && response.body() != null && response.body().success
                        && response.body().data != null) {
                    mTraceVerified = response.body();
                    showTraceVerified();
                } else {
                    traceVerifiedError();
                }
            }

            @Override
            public void onFailure(Call<TraceVerified> call, Throwable t) {
                dismissProgressDialog();
                if (!isFinishing()) {
                    traceVerifiedError();
                }
            }
        });
    }

    /**
     * The pages read mTraceVerified when their views are created, so the adapter is set only once
     * it has arrived.
     */
    private void showTraceVerified() {
        mPager.setAdapter(new TracePagerAdapter(getSupportFragmentManager()));
        mSlidingTabLayout.setViewPager(mPager);
    }

    private void traceVerifiedError() {
        // The dialog's button finishes the activity, so an unverified product never leaves the
        // screen open with an empty pager.
        Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("sorry"),
                NailSpaApplication.getInstance().getStringTranslated("product_not_verified"),
                (dialog, which) -> finish());
    }

    private void shareTraceLink() {
        if (mProductCode == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The raw link is shared as plain text through a chooser, so the user picks the target app
        // each time.
        intent.putExtra(Intent.EXTRA_TEXT, mProductCode);
        startActivity(Intent.createChooser(intent, NailSpaApplication.getInstance().getStringTranslated("share")));
    }

    private void toggleLike() {
        // Liking needs both a product and a signed-in user; without either, the tap does nothing.
        if (mProduct == null || NailSpaApplication.getInstance().getUser_2() == null) {
            return;
        }
        // The requested state is captured before the call, so the callback applies what was asked
        // for rather than whatever isLiked holds when the answer arrives.
        final boolean like = !isLiked;
        int productId;
        // The product id is held as a string; if it is not a whole number, the request is skipped.
        try {
            productId = Integer.parseInt(mProduct.getId());
        } catch (NumberFormatException e) {
            return;
        }
        String appId = com.welromex.content.Utilities.APIs.getApplicationId(this);
        int userId = NailSpaApplication.getInstance().getUser_2().getId();
        // A like calls submitBookmarkProduct and an unlike calls removeBookmarkProduct, both with
        // the same app, product and user ids.
        Call<RetrofitAPI.Response> call = like
                ? RetrofitAPI.getInstance(this).submitBookmarkProduct(appId, productId, userId)
                : RetrofitAPI.getInstance(this).removeBookmarkProduct(appId, productId, userId);
        call.enqueue(new Callback<RetrofitAPI.Response>() {
            @Override
            public void onResponse(Call<RetrofitAPI.Response> call, Response<RetrofitAPI.Response> response) {
                if (response.isSuccessful() && response.body() != null && response.body().success) {
                    isLiked = like;
                    mLikeImageView.setSelected(isLiked);
                }
            }

            @Override
            public void onFailure(Call<RetrofitAPI.Response> call, Throwable t) {
            }
        });
    }

    private void showBuyView() {
        // The buy bar and the like button share one visibility, tied to whether mProduct is set.
        int visibility = mProduct == null ? View.GONE : View.VISIBLE;
        mBuyView.setVisibility(visibility);
        mLikeImageView.setVisibility(visibility);
        mAmountTextView.setText(String.valueOf(mAmount));
        // The minus button is disabled at 1, matching the floor that removeOne enforces.
        mRemoveButton.setEnabled(mAmount > 1);
        updateTotalSelected();
    }

    private void updateTotalSelected() {
        // Sums countSelected over every cart product, so two products with counts 2 and 3 show 5.
        // At 0 the badge is hidden.
        int total = 0;
        for (Product product : NailSpaApplication.getInstance().productsCart) {
            total += product.countSelected;
        }
        mTotalAmountTextView.setText(String.format(Locale.getDefault(), "%d", total));
        mTotalAmountTextView.setVisibility(total > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Adds the chosen amount of the product to the cart and opens the cart.
     */
    public void addToMainCart(View view) {
        if (mProduct == null) {
            return;
        }
        // addProductToCart is called once per unit, so an amount of 3 makes three calls; the cart
        // decides how repeats are counted.
        for (int i = 0; i < mAmount; i++) {
            NailSpaApplication.getInstance().addProductToCart(mProduct);
        }
        updateTotalSelected();
        moveToMainCart();
    }

    public void removeOne() {
        if (mAmount > 1) {
            mAmount--;
        }
        showBuyView();
    }

    public void addOne() {
        mAmount++;
        showBuyView();
    }

    public void moveToMainCart() {
        startActivity(new Intent(this, CartProductMainActivity.class));
    }

    /**
     * A single page, created by getItem. The adapter is built only after mTraceVerified is set.
     */
    private class TracePagerAdapter extends FragmentPagerAdapter {

        TracePagerAdapter(FragmentManager fm) {
            // With this behavior only the shown fragment reaches the resumed state; any other
            // stops at started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            return TraceFarmingDetailFragment.newInstance();
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return NailSpaApplication.getInstance().getStringTranslated("farming_history");
        }
    }
}
