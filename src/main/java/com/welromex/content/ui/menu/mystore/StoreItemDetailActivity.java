/*
 * Shows one store product passed in the launching intent and lets the user order it through a form
 * in a bottom sheet. onCreate binds the views, reads the "content" extra and fills the title,
 * prices, discount, brand, HTML text and image slider. The Buy Now label expands the sheet, and
 * the form's buy button checks the fields and posts the order with Retrofit. A progress dialog is
 * shown before the request and dismissed on every outcome. Collapsing the sheet, whether by
 * cancel, an outside touch or the success dialog, hides the dim overlay and the keyboard.
 */
package com.welromex.content.ui.menu.mystore;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.products.Product2;
import com.welromex.content.products.overview.ImageSliderView;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StoreItemDetailActivity extends AppCompatActivity implements View.OnClickListener {

    TextView tvBuyNow, tvProvide, tvTitleProductDetails, tvTitleProvide;
    TextView tvTitle, tvDiscount, tvOldPrice, tvPrice, tvMoneyUnit, tvDescription, tvSummary;
    ImageView ivProvide, ivStar1, ivStar2, ivStar3, ivStar4, ivStar5;

    SliderLayout sliderLayout;

    View bottomSheet, dimView;
    EditText edtName, edtEmail, edtPhone, edtNote;
    Button btnBuyNow, btnCancel;

    /**
     * Set once in onCreate. onClick reads product.id, which works because the sheet can only be
     * opened after this is non-null.
     */
    private Product2 product;

    /**
     * Stays null when the intent carries no product, which is why dispatchTouchEvent checks it
     * before use.
     */
    private BottomSheetBehavior mBottomSheetBehavior;
    /**
     * Created on the first showProgressDialog call and reused for each later order attempt.
     */
    private ACProgressFlower mACProgressFlower;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_item_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Utils.applySkinFromServer(this, toolbar, null);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            if (getIntent() != null)
                getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        }

        tvTitle = findViewById(R.id.tv_title);
        tvDiscount = findViewById(R.id.tv_discount);
        tvOldPrice = findViewById(R.id.tv_old_price);
        tvPrice = findViewById(R.id.tv_price);
        tvMoneyUnit = findViewById(R.id.tv_money_unit);
        tvTitleProvide = findViewById(R.id.tv_title_provide);
        tvProvide = findViewById(R.id.tv_provide);
        tvTitleProductDetails = findViewById(R.id.tv_title_product_details);
        tvDescription = findViewById(R.id.tv_description);
        tvSummary = findViewById(R.id.tv_summary);
        sliderLayout = findViewById(R.id.iv_slider);
        ivProvide = findViewById(R.id.iv_provide);
        ivStar1 = findViewById(R.id.iv_star_1);
        ivStar2 = findViewById(R.id.iv_star_2);
        ivStar3 = findViewById(R.id.iv_star_3);
        ivStar4 = findViewById(R.id.iv_star_4);
        ivStar5 = findViewById(R.id.iv_star_5);
        tvBuyNow = findViewById(R.id.tv_buyNow);
        bottomSheet = findViewById(R.id.bottom_sheet);
        dimView = findViewById(R.id.dim_view);
        edtName = findViewById(R.id.edt_name);
        edtEmail = findViewById(R.id.edt_email);
        edtPhone = findViewById(R.id.edt_tel);
        edtNote = findViewById(R.id.edt_note);
        btnBuyNow = findViewById(R.id.btn_buy_now);
        btnCancel = findViewById(R.id.btn_cancel);

        btnBuyNow.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        // OR-ing the strike-through flag into the current flags keeps the paint settings already
        // on the view.
        tvOldPrice.setPaintFlags(tvOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        product = getIntent().getParcelableExtra("content");

        // Without a product the layout keeps its default contents, and the sheet behavior and Buy
        // Now listener are never set up, so no order can be placed.
        if (product == null)
            return;

        tvTitle.setText(product.title);
        // The struck-through old price appears only when is_discount is 1. Example: price 200 with
        // is_discount 1 shows 200 here and getDiscountPrice() in tvPrice, while is_discount 0
        // leaves this empty and shows 200 as the price.
        tvOldPrice.setText(product.is_discount == 1 ? Utils.formatNumber(product.price) : "");
        tvPrice.setText(Utils.formatNumber(product.is_discount == 1 ? product.getDiscountPrice() : product.price));
        tvMoneyUnit.setText(NailSpaApplication.getInstance().mCurrencyUnit);
        // The (int) cast drops any fraction of the discount before the percent sign and the
        // translated suffix are appended.
        String discount = (int) product.discount + "% " + NailSpaApplication.getInstance().getStringTranslated("down_giam");
        tvDiscount.setText(discount);
        // The label is always built but shown only for discounted products.
        tvDiscount.setVisibility(product.is_discount == 1 ? View.VISIBLE : View.GONE);
        tvTitleProvide.setText(NailSpaApplication.getApplication().getStringTranslated("provide_by"));
        tvProvide.setText(product.brand_name);
        tvTitleProductDetails.setText(NailSpaApplication.getApplication().getStringTranslated("product_details"));

        // An empty or null description leaves the layout's text. Otherwise the HTML is rendered in
        // compact mode rather than shown as raw tags.
        if (!TextUtils.isEmpty(product.description))
            tvDescription.setText(Html.fromHtml(product.description, Html.FROM_HTML_MODE_COMPACT));

        if (!TextUtils.isEmpty(product.summary))
            tvSummary.setText(Html.fromHtml(product.summary, Html.FROM_HTML_MODE_COMPACT));

        // The comma-separated gallery takes priority, so "a.jpg,b.jpg" becomes two slides. The
        // single picture is used only when the gallery is empty.
        if (!TextUtils.isEmpty(product.gallery)) {
            setupSliderImage(Arrays.asList(product.gallery.split(",")));
        } else if (!TextUtils.isEmpty(product.picture)) {
            setupSliderImage(Collections.singletonList(product.picture));
        }

        // A null or malformed logo URL falls through to loading the placeholder drawable directly.
        if (URLUtil.isValidUrl(product.brand_logo)) {
            Picasso.get().load(product.brand_logo).placeholder(com.welromex.saigontaste.R.drawable.ic_photos)
                    .error(com.welromex.saigontaste.R.drawable.ic_photos).into(ivProvide);
        } else
            Picasso.get().load(com.welromex.saigontaste.R.drawable.ic_photos).into(ivProvide);

        mBottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        // A peek height of 0 makes the collapsed state fully hidden, so the sheet appears only
        // after it is expanded.
        mBottomSheetBehavior.setPeekHeight(0);

        mBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // The dim overlay is removed and the keyboard hidden only on collapse. Other
                // states keep the alpha last set by onSlide.
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    dimView.setVisibility(View.GONE);
                    Utils.hideKeyboard(StoreItemDetailActivity.this, true);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                dimView.setVisibility(View.VISIBLE);
                // slideOffset runs from 0 when collapsed to 1 when expanded, so the overlay
                // darkens with the drag. Halfway open gives an alpha of 0.5.
                dimView.setAlpha(slideOffset);
            }
        });

        // Setting the state here is the only way the screen opens the order form.
        tvBuyNow.setOnClickListener(v -> mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch outside the expanded bottom sheet collapses it
        if (ev.getAction() == MotionEvent.ACTION_DOWN && mBottomSheetBehavior != null
                && mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            // The sheet's visible rectangle is compared with the raw touch coordinates.
            Rect outRect = new Rect();
            bottomSheet.getGlobalVisibleRect(outRect);
            if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                // Returning true consumes the down event, so the view under the touch does not
                // react to the same tap that closes the sheet.
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow behaves the same as the system back action.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Adds one slide per valid URL and skips invalid ones, so a list with no valid URL leaves the
     * slider empty. The transformer, indicator and animation are set first so they apply to every
     * slide.
     */
    private void setupSliderImage(List<String> imgUrls) {
        sliderLayout.setPresetTransformer(SliderLayout.Transformer.ZoomOutSlide);
        sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        sliderLayout.setCustomAnimation(new DescriptionAnimation());

        for (String url : imgUrls) {
            if (URLUtil.isValidUrl(url)) {
                ImageSliderView imageSliderView = new ImageSliderView(this);
                imageSliderView.image(url).setScaleType(BaseSliderView.ScaleType.CenterInside);
                sliderLayout.addSlider(imageSliderView);
            }
        }

        // Slides auto-advance every 4000 milliseconds.
        sliderLayout.setDuration(4000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_buy_now:
                // All fields are checked before deciding, so each invalid field shows its error at
                // the same time instead of one per tap.
                boolean isEnableBuy = true;

                String name = edtName.getText().toString().trim();
                if (name.isEmpty()) {
                    edtName.setError(NailSpaApplication.getInstance().getStringTranslated("register_name_fill"));
                    isEnableBuy = false;
                }

                String phone = edtPhone.getText().toString().trim();
                if (phone.isEmpty()) {
                    edtPhone.setError(NailSpaApplication.getInstance().getStringTranslated("register_phone_fill"));
                    isEnableBuy = false;
                }

                String email = edtEmail.getText().toString().trim();
                // Email is optional. An empty value passes, and only a non-empty value must pass
                // Utils.isValidEmail.
                if (!email.isEmpty() && !Utils.isValidEmail(email)) {
                    edtEmail.setError(NailSpaApplication.getInstance().getStringTranslated("register_email_invalid"));
                    isEnableBuy = false;
                }

                if (isEnableBuy) {
                    Utils.hideKeyboard(this, true);
                    showProgressDialog();

                    // The keyboard is hidden and the progress dialog shown before enqueueing.
                    // Retrofit delivers these callbacks on the main thread, so both branches can
                    // touch views directly.
                    RetrofitAPI.getInstance(this).buyProduct(APIs.getApplicationId(this), product.id,
                            NailSpaApplication.getInstance().getUser_2().getId(), edtName.getText().toString().trim(),
                            edtPhone.getText().toString().trim(), email, edtNote.getText().toString().trim())
                            .enqueue(new Callback<RetrofitAPI.Response>() {
                                @Override
                                public void onResponse(Call<RetrofitAPI.Response> call, Response<RetrofitAPI.Response> response) {
                                    // Success needs both an HTTP success status and the body's
                                    // success flag. Anything else is reported as a failure.
                                    if (response.isSuccessful() && response.body().success) {
                                        dismissProgressDialog();

                                        // The sheet collapses only when the user acknowledges this
                                        // dialog. The form fields keep their values.
                                        Utils.showDialog(StoreItemDetailActivity.this,
                                                NailSpaApplication.getInstance().getStringTranslated("congratulations"),
                                                NailSpaApplication.getInstance().getStringTranslatedParse("Your order has been sent"), (dialog, which) ->
                                                        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED));
                                    } else {
                                        buyNowFailed();
                                    }
                                }

                                @Override
                                public void onFailure(Call<RetrofitAPI.Response> call, Throwable t) {
                                    // Network errors and rejected orders share one failure path.
                                    buyNowFailed();
                                }
                            });
                }
                break;
            case R.id.btn_cancel:
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                break;
            default:
                break;
        }
    }

    /**
     * Dismisses the progress dialog before showing the apology. The sheet stays expanded with the
     * entered data so the user can try again.
     */
    private void buyNowFailed() {
        dismissProgressDialog();
        Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("sorry"), NailSpaApplication.getInstance().getStringTranslatedParse("Failed to buy right now"), null);
    }

    private void showProgressDialog() {
        if (mACProgressFlower == null) {
            mACProgressFlower = new ACProgressFlower.Builder(this)
                    .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                    .themeColor(Color.WHITE)
                    .text(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...")
                    .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                    .fadeColor(Color.DKGRAY).build();
            // Not cancelable, so the user cannot dismiss it while the order request is still
            // pending.
            mACProgressFlower.setCancelable(false);
        }

        // The isShowing check prevents a second show call on a dialog that is already visible.
        if (!mACProgressFlower.isShowing()) mACProgressFlower.show();
    }

    private void dismissProgressDialog() {
        // Does nothing if no order was ever attempted, since the dialog is created only on demand.
        if (mACProgressFlower != null) mACProgressFlower.dismiss();
    }
}
