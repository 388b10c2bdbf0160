/*
 * Shows the detail screen for one service: a header image tied to a postponed shared-element
 * transition, an optional picture slider, an HTML description, a formatted price and a cart area.
 * The Service arrives either as JSON in the launching Intent or from a Retrofit lookup by id, and
 * showServiceDetail then fills the views and schedules the slider, description and cart visibility
 * on timed delays. The cart and buy-now buttons go through addToMainCart, which either opens a
 * bottom-sheet buyer form, asks a guest to log in, updates the application-wide main cart and
 * saves it to shared preferences, or files the service under a supplier package list. The
 * bottom-sheet form posts an order directly behind a progress dialog, and a touch outside the
 * expanded sheet collapses it. Firebase Analytics events are logged when an item is viewed and
 * when it is added to the cart.
 */
package com.welromex.content.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.github.hujiaweibujidao.wava.Techniques;
import com.github.hujiaweibujidao.wava.YoYo;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.NavigationUtils;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.gallery.ImageModel;
import com.welromex.content.object.Picture;
import com.welromex.content.object.PictureResponse;
import com.welromex.content.object.Service;
import com.welromex.content.products.overview.ImageSliderView;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.gallery.PhotoDetailActivity;
import com.welromex.content.ui.quickorder.CartData;
import com.welromex.content.ui.quickorder.CreateQuickOrderActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

public class ServiceDetailsActivity extends AppCompatActivity {

    /**
     * Listener contract for a click on a service item, passing the item's position, its Service
     * and the ImageView showing it.
     */
    public interface AnimalItemClick {
        void OnAnimalItemClick(int pos, Service service, ImageView animalImageView);
    }

    /**
     * Intent extra keys read by this activity: EXTRA_SERVICE carries a Service serialized as JSON
     * with Gson, EXTRA_SERVICE_ID an id to fetch it from the server, and EXTRA_BUY_NOW or
     * EXTRA_ADD_TO_CART only need to be present to trigger the cart action in onCreate.
     */
    public static final String EXTRA_SERVICE_ID = "service_id";
    public static final String EXTRA_SERVICE_IMG = "service_img";
    public static final String EXTRA_SERVICE = "service_json";
    public static final String EXTRA_BUY_NOW = "buy_now";
    public static final String EXTRA_ADD_TO_CART = "add_to_cart";
    public static final String EXTRA_ANIMAL_IMAGE_TRANSITION_NAME = "animal_image_transition_name";
    /**
     * When this boolean extra is true, setShowCartView hides the cart area first, although the
     * buyOnline rules that follow can make it visible again.
     */
    public static final String EXTRA_VIEW_ONLY = "view_only";

    @BindView(R.id.imageView) ImageView mImageView;
    @BindView(R.id.pictures_sliderLayout) SliderLayout mPicturesSliderLayout;
    @BindView(R.id.custom_indicator) PagerIndicator mPagerIndicator;
    @BindView(R.id.content_webView) WebView mContentWebView;
    @BindView(R.id.name_textView) TextView mNameTextView;
    @BindView(R.id.price_textView) TextView mPriceTextView;
    @BindView(R.id.cart_view) View mCartView;
    @BindView(R.id.add_to_cart_view) View mAddToCartView;
    @BindView(R.id.scroll_view) ScrollView mScrollView;
    @BindView(R.id.buy_now_button) Button mBuyNowButton;
    @BindView(R.id.up_textView) TextView mUpTextView;
    @BindView(R.id.add_to_cart_imageButton) ImageView mCartImageView;

    /**
     * Empty or null routes cart actions to the main cart; otherwise they go to the supplier
     * package list. It is filled from the "applicationId" extra only inside setShowCartView.
     */
    private String mSupplierApplicationId = "";
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Set synchronously from the JSON extra or later from the network response; nearly every
     * method reads it, so code that runs before the response arrives depends on the JSON path.
     */
    private Service mService;

    /**
     * Built lazily on first use and reused for every later buy-now request.
     */
    private ACProgressFlower mACProgressFlower;

    /**
     * Controls the buyer-info sheet; its peek height is 0, so the collapsed state hides the sheet
     * entirely.
     */
    private BottomSheetBehavior mBottomSheetBehavior;
    View bottomSheet, dimView;

    /**
     * These form views are looked up only when the type is INTERNALSTORE, the only case in which
     * the sheet is opened.
     */
    Button btnBuyNow, btnCancel;
    EditText edtName, edtEmail, edtPhone, edtNote;
    /**
     * Read from the "Type" extra; the value INTERNALSTORE, in any letter case, switches the cart
     * buttons to the buyer-info sheet.
     */
    private String mType ="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_details);
        ButterKnife.bind(this);
        // Holds the shared-element enter transition until the header image is ready; every
        // image-load path below resumes it on both success and error, so the transition never
        // waits indefinitely.
        supportPostponeEnterTransition();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Utils.applySkinFromServer(this, toolbar, null);

        // The JSON extra takes priority over the id, because it lets the views be filled
        // immediately without a network round trip.
        if (getIntent().hasExtra(EXTRA_SERVICE)) {
            mService = new Gson().fromJson(getIntent().getExtras().getString(EXTRA_SERVICE), Service.class);
            showServiceDetail();
        } else if (getIntent().hasExtra(EXTRA_SERVICE_ID)) {
            // Loads the service asynchronously, so mService stays null until the response arrives.
            getDetailService(getIntent().getExtras().getString(EXTRA_SERVICE_ID));
        } else {
            // With neither extra there is nothing to display; the return keeps the rest of
            // onCreate from touching a missing service.
            finishThis();
            return;
        }

        if (getIntent().hasExtra("Type")) {
            mType = getIntent().getExtras().getString("Type");
        }

        // The header image shares this name with the view in the launching screen so that the
        // shared-element transition can match the two.
        String transitionName = getIntent().getExtras().getString(EXTRA_ANIMAL_IMAGE_TRANSITION_NAME);
        mImageView.setTransitionName(transitionName);

        // For this one application id the header image and slider become square on a dark
        // background, with the picture fitted inside.
        if (APIs.getApplicationId(this).equalsIgnoreCase("SMART_AGRI")) {
            mAddToCartView.setBackgroundResource(R.color.colorPrimary);
            int color = Color.parseColor("#262626");
            mImageView.setBackgroundColor(color);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mImageView.getLayoutParams();
            // In ConstraintLayout a height of 0 together with a "1:1" ratio makes the view's
            // height follow its width, giving a square.
            params.height = 0;
            params.dimensionRatio = "1:1";
            mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            mImageView.setAdjustViewBounds(true);

            mPicturesSliderLayout.setBackgroundColor(color);
            ConstraintLayout.LayoutParams sliderParams = (ConstraintLayout.LayoutParams) mPicturesSliderLayout.getLayoutParams();
            sliderParams.height = 0;
            sliderParams.dimensionRatio = "1:1";
        }

        // A preloaded image URL is used only when a non-empty service id was also passed;
        // otherwise the transition is not resumed here.
        if (getIntent().hasExtra(EXTRA_SERVICE_IMG)) {
            String serviceId = getIntent().getExtras().getString(EXTRA_SERVICE_ID);
            if (serviceId != null && !serviceId.isEmpty()) {
                Picasso.get().load(getIntent().getExtras().getString(EXTRA_SERVICE_IMG)).noFade().into(mImageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        supportStartPostponedEnterTransition();
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                        supportStartPostponedEnterTransition();
                    }
                });
            }

        } else {
            // Falls back to the service's own picture and, if that is empty, to the company logo
            // so the header is never left blank.
            if (mService.getPicture() != null && !mService.getPicture().isEmpty()) {
                Picasso.get().load(mService.getPicture()).noFade().into(mImageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        supportStartPostponedEnterTransition();
                    }

                    @Override
                    public void onError(Exception e) {
                        supportStartPostponedEnterTransition();
                    }
                });
            } else {
                Picasso.get().load(NailSpaApplication.getInstance().getCompanyProfile().logoUrl).noFade().into(mImageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        supportStartPostponedEnterTransition();
                    }

                    @Override
                    public void onError(Exception e) {
                        supportStartPostponedEnterTransition();
                    }
                });
                // Resumes the transition right away instead of waiting for the logo to load.
                supportStartPostponedEnterTransition();
            }
        }

        translate();

        // The INTERNALSTORE type hides the regular cart bar and binds the buyer form used by
        // buyNowInfo.
        if (mType != null && mType.toUpperCase().equalsIgnoreCase("INTERNALSTORE")){
            dimView = findViewById(R.id.dim_view);
            edtName = findViewById(R.id.edt_name);
            edtEmail = findViewById(R.id.edt_email);
            edtPhone = findViewById(R.id.edt_tel);
            edtNote = findViewById(R.id.edt_note);
            btnBuyNow = findViewById(R.id.btn_buy_now);
            btnCancel = findViewById(R.id.btn_cancel);

            mAddToCartView.setVisibility(View.GONE);

        }else{
            mAddToCartView.setVisibility(View.VISIBLE);
        }
        // The sheet is set up for every type, because dispatchTouchEvent and addToMainCart read
        // its state unconditionally.
        bottomSheet = findViewById(R.id.bottom_sheet);
        mBottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);

        mBottomSheetBehavior.setPeekHeight(0);
        // Keeps the dim overlay in step with the sheet: dragging shows it with opacity equal to
        // the slide offset, for example 0.5 when halfway open, and full collapse hides it and the
        // keyboard.
        mBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    dimView.setVisibility(View.GONE);
                    Utils.hideKeyboard(ServiceDetailsActivity.this, true);
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                dimView.setVisibility(View.VISIBLE);
                dimView.setAlpha(slideOffset);
            }
        });

        // With one of these extras the activity acts as a one-shot cart handler: it runs the cart
        // action and closes. mSupplierApplicationId is still empty here because setShowCartView
        // runs only from a delayed post, so a logged-in user always reaches the main-cart branch.
        if (getIntent().hasExtra(EXTRA_BUY_NOW)) {
            addToMainCart(mBuyNowButton);
            finish();
        }else if (getIntent().hasExtra(EXTRA_ADD_TO_CART)){
            addToMainCart(mCartImageView);
            finish();
        }

    }

    /**
     * Closes with supportFinishAfterTransition after the default back handling, so the shared
     * element can animate back.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishThis();
    }

    @OnClick(R.id.imageView)
    public void showImageDetail(View view) {
        // Opens the full-screen viewer with a single-item list at position 0; when the service has
        // no picture, the URL is an empty string.
        ImageModel imageModel = new ImageModel();
        imageModel.setCaption(mService.getName());
        if (mService.getPicture() != null && !mService.getPicture().isEmpty()) {
            imageModel.setUrl(mService.getPicture());
        } else {
            imageModel.setUrl("");
        }

        ArrayList<ImageModel> imageModels = new ArrayList<>();
        imageModels.add(imageModel);
        Intent intent = new Intent(this, PhotoDetailActivity.class);
        intent.putParcelableArrayListExtra("data", imageModels);
        intent.putExtra("position", 0);
        startActivity(intent);
    }

    private void finishThis() {
        supportFinishAfterTransition();
    }

    /**
     * Fetches one service by id; success requires an HTTP success, a non-null body, a true success
     * flag and a non-null service, and any other outcome shows the same failure dialog.
     */
    private void getDetailService(String serviceId) {
        RetrofitAPI.getInstance(this).getDetailService(serviceId).enqueue(new retrofit2.Callback<Service.Response>() {
            @Override
            public void onResponse(Call<Service.Response> call, Response<Service.Response> response) {
                if (response.isSuccessful() && response.body() != null && response.body().success) {
                    if (response.body().service != null) {
                        mService = response.body().service;
                        showServiceDetail();
                    } else {
                        getServiceDetailFailed();
                    }
                } else {
                    getServiceDetailFailed();
                }
            }

            @Override
            public void onFailure(Call<Service.Response> call, Throwable t) {
                getServiceDetailFailed();
            }
        });
    }

    /**
     * Only informs the user; the activity stays open with whatever views were already filled.
     */
    private void getServiceDetailFailed() {
        Utils.showDialog(this,
                NailSpaApplication.getInstance().getStringTranslated("Sorry"),
                NailSpaApplication.getInstance().getStringTranslated("Failed to load this product. Please try again!"),
                null);
    }

    /**
     * Fills the title, name and price right away and defers the heavier parts: the description and
     * cart visibility after 500 ms, and the slider after 1500 ms.
     */
    private void showServiceDetail() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(mService.getName());
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        new Handler().postDelayed(this::showSlider, 1500);
        new Handler().postDelayed(() -> {
            showDescription(mService.getContentHTML());
            setShowCartView();
        }, 500);

        mNameTextView.setText(mService.getName());
        String price;
        // Numeric prices are formatted through Utils.formatNumber; a value that does not parse as
        // a float, such as a text label, is shown as it is.
        try {
            price = Utils.formatNumber(Float.parseFloat(mService.getPrice()));
        } catch (Exception e) {
            price = mService.getPrice();
        }
        // The result reads as the price followed by a space and the application's currency unit.
        mPriceTextView.setText(String.format(Locale.getDefault(), "%s %s", price,
                NailSpaApplication.getInstance().mCurrencyUnit));

        // Logs a view-item event with the service id, and its parent id sent as the location id.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(mService.getId()));
        bundle.putString(FirebaseAnalytics.Param.ITEM_LOCATION_ID, String.valueOf(mService.getParentID()));
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
    }

    private void showSlider() {
        // Stopped first so that any cycling started earlier does not run while slides are being
        // added.
        mPicturesSliderLayout.stopAutoCycle();
        // Slide order follows the gallery order, which is also the index the viewer receives on a
        // click.
        if (mService.getGallery() != null && !mService.getGallery().isEmpty()) {
            for (final Picture picture : mService.getGallery()) {
                ImageSliderView imageSliderView = new ImageSliderView(ServiceDetailsActivity.this);
                imageSliderView.image(picture.getUrl()).setScaleType(BaseSliderView.ScaleType.CenterInside);
                // Each click rebuilds the whole gallery as viewer items and opens the viewer at
                // the slider's current position rather than at the picture this listener was
                // created for.
                imageSliderView.setOnSliderClickListener(baseSliderView -> {
                    ArrayList<ImageModel> imageModels = new ArrayList<>();
                    for (Picture p : mService.getGallery()) {
                        ImageModel imageModel = new ImageModel();
                        imageModel.setUrl(p.getUrl());
                        imageModel.setCaption(mService.getName());
                        imageModels.add(imageModel);
                    }

                    Intent intent = new Intent(ServiceDetailsActivity.this, PhotoDetailActivity.class);
                    intent.putParcelableArrayListExtra("data", imageModels);
                    intent.putExtra("position", mPicturesSliderLayout.getCurrentPosition());
                    startActivity(intent);
                });
                mPicturesSliderLayout.addSlider(imageSliderView);
            }

            mPicturesSliderLayout.setVisibility(View.VISIBLE);
            mImageView.setVisibility(View.GONE);
            // Auto-cycling is wanted only when there is more than one picture to rotate through.
            setupSlider(mService.getGallery().size() > 1);
        } else {
            // With no inline gallery, a non-zero gallery id triggers a separate fetch; otherwise
            // the slider is hidden only when the service also has no picture, which leaves the
            // header image in view.
            if (mService.mGalleryId != 0) {
                loadGalleryById(mService.mGalleryId);
            } else {
                if (!mService.getPicture().isEmpty()) {
                    showOnePictureInSlider();
                } else {
                    mPicturesSliderLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Applies the slider's transformer, indicator and animation; each slide stays 6000 ms, and
     * when loop is true cycling starts 4000 ms later, about 5.5 seconds after showServiceDetail.
     */
    private void setupSlider(boolean loop) {
        mPicturesSliderLayout.setPresetTransformer(SliderLayout.Transformer.ZoomOutSlide);
        mPicturesSliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mPicturesSliderLayout.setCustomAnimation(new DescriptionAnimation());
        mPicturesSliderLayout.setDuration(6000);
        mPicturesSliderLayout.setCustomIndicator(mPagerIndicator);
        mPagerIndicator.setVisibility(View.VISIBLE);
        if (loop) {
            new Handler().postDelayed(() -> mPicturesSliderLayout.startAutoCycle(), 4000);
        }
    }

    private void showDescription(String description) {
        if (description != null && !description.isEmpty()) {
            // Prepended CSS scales inline images down to the WebView width while keeping their
            // aspect ratio.
            String imageStyle = "<style>img{display: inline;height: auto;max-width: 100%;}</style>";
            // A null base URL means the HTML is loaded as plain data; null or empty descriptions
            // leave the WebView untouched.
            mContentWebView.loadDataWithBaseURL(null, imageStyle + description, "text/html; charset=utf-8", "utf-8", null);
        }
    }

    /**
     * Later assignments win: the view-only flag is applied first and the buyOnline rules override
     * it, so a view-only launch with buyOnline 0 still shows the cart area.
     */
    private void setShowCartView() {
        if (getIntent() != null) {
            if (getIntent().getBooleanExtra(EXTRA_VIEW_ONLY, false)) {
                mCartView.setVisibility(View.GONE);
            } else {
                mCartView.setVisibility(View.VISIBLE);
            }
            // Sets the supplier id that addToMainCart uses to choose between the main cart and the
            // supplier list; an absent extra leaves it null, which also means the main cart.
            mSupplierApplicationId = getIntent().getStringExtra("applicationId");
        }

        // buyOnline 1 defers to the company profile, where service_buy_online 0 hides the cart; 2
        // always hides it; any other value shows it.
        if (mService.buyOnline == 1) {
            if (NailSpaApplication.getInstance().getCompanyProfile().service_buy_online == 0) {
                mCartView.setVisibility(View.GONE);
            } else {
                mCartView.setVisibility(View.VISIBLE);
            }
        } else if (mService.buyOnline == 2) {
            mCartView.setVisibility(View.GONE);
        } else {
            mCartView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The toolbar's home arrow closes the screen in the same way as the back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finishThis();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Stops the slider from advancing while the activity is not visible.
     */
    @Override
    protected void onStop() {
        mPicturesSliderLayout.stopAutoCycle();
        super.onStop();
    }

    //translate all
    private void translate() {
        // Only the buy-now button label is translated here.
        mBuyNowButton.setText(NailSpaApplication.getInstance().getStringTranslated("buy_now"));
    }

    //enter info phone, name and email
    @OnClick({R.id.btn_buy_now, R.id.btn_cancel})
    public void buyNowInfo(View view) {
        // Cancel collapses the sheet. Buy now validates the form: name and phone are required, and
        // email is optional but must be valid when given.
        switch (view.getId()) {
            case R.id.btn_cancel:
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                break;

            case R.id.btn_buy_now:
                boolean validate = true;
                if (edtName.getText().toString().trim().isEmpty()) {
                    validate = false;
                    edtName.setError(NailSpaApplication.getInstance().getStringTranslated("register_name_fill"));
                }

                if (edtPhone.getText().toString().trim().isEmpty()) {
                    validate = false;
                    edtPhone.setError(NailSpaApplication.getInstance().getStringTranslated("register_phone_fill"));
                }

                String email = edtEmail.getText().toString().trim();

                // An invalid email blocks the order even when name and phone are filled, while the
                // name and phone errors set above are still shown.
                if (!email.isEmpty() && !Utils.isValidEmail(email)) {
                    edtEmail.setError(NailSpaApplication.getInstance().getStringTranslated("register_email_invalid"));
                } else {
                    if (validate) {
                        Utils.hideKeyboard(this, true);
                        showProgressDialog();

                        // A guest is sent as user id 0, so the order can be placed without logging
                        // in.
                        int userId = 0;
                        if (NailSpaApplication.getInstance().getUser_2() != null) {
                            userId = NailSpaApplication.getInstance().getUser_2().getId();
                        }

                        // Posts the form fields and service id with the order type "SPECIAL"; the
                        // progress dialog stays up until one of the callbacks dismisses it.
                        RetrofitAPI.getInstance(this).buyProductSpecial(APIs.getApplicationId(this),
                                mService.getId(), userId,
                                edtName.getText().toString().trim(),
                                edtPhone.getText().toString().trim(),
                                email,
                                edtNote.getText().toString().trim(),
                                "SPECIAL").enqueue(new retrofit2.Callback<RetrofitAPI.Response>() {
                            @Override
                            public void onResponse(Call<RetrofitAPI.Response> call, Response<RetrofitAPI.Response> response) {
                                // On success the confirmation dialog's button collapses the sheet,
                                // and the onStateChanged callback then hides the dim overlay and
                                // the keyboard.
                                if (response.isSuccessful() && response.body().success){
                                    ServiceDetailsActivity.this.dismissProgressDialog();
                                    Utils.showDialog(ServiceDetailsActivity.this,
                                            NailSpaApplication.getInstance().getStringTranslated("congratulations"),
                                            NailSpaApplication.getInstance().getStringTranslatedParse("Your order has been sent"),
                                            (dialog, which) -> mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED));
                                }else{
                                    buyNowFailed();
                                }
                            }

                            @Override
                            public void onFailure(Call<RetrofitAPI.Response> call, Throwable t) {
                                buyNowFailed();
                            }
                        });
                    }
                }
                break;
        }
    }

    /**
     * Shared by both failure callbacks so that the progress dialog is dismissed before the error
     * is shown.
     */
    private void buyNowFailed(){
        dismissProgressDialog();
        Utils.showDialog(ServiceDetailsActivity.this,
                NailSpaApplication.getInstance().getStringTranslated("sorry"),
                NailSpaApplication.getInstance().getStringTranslatedParse("Failed to buy right now"), null);
    }

    private void showProgressDialog() {

        // The dialog cannot be cancelled by the user, so only dismissProgressDialog removes it.
        if (mACProgressFlower == null) {
            mACProgressFlower = new ACProgressFlower.Builder(this)
                    .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                    .themeColor(Color.WHITE)
                    .text(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...")
                    .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                    .fadeColor(Color.DKGRAY).build();
            mACProgressFlower.setCancelable(false);
        }

        // The check keeps a repeated call from showing the same dialog again while it is already
        // on screen.
        if (!mACProgressFlower.isShowing()) {
            mACProgressFlower.show();
        }
    }

    /**
     * Safe to call before any dialog was created, since the null check makes it do nothing then.
     */
    private void dismissProgressDialog() {
        if (mACProgressFlower != null) {
            mACProgressFlower.dismiss();
        }
    }

    //check outside or inside of bottom sheet clicked
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the initial ACTION_DOWN is checked, so a gesture that starts inside the sheet is
        // not cut off when it moves outside.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                Rect outRect = new Rect();
                bottomSheet.getGlobalVisibleRect(outRect);

                // Raw screen coordinates are compared with the sheet's global visible rectangle,
                // because both are measured in screen space.
                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    // Returning true consumes the touch, so the tap that closes the sheet does not
                    // also reach the view underneath it.
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    //clicked view add to cart
    @OnClick({R.id.add_to_cart_imageButton, R.id.buy_now_button})
    public void addToMainCart(View v) {
        // This type never touches any cart; it only opens the buyer form, whose submission is
        // handled by buyNowInfo.
        if (mType != null && mType.toUpperCase().equalsIgnoreCase("INTERNALSTORE")){
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        }else{
            // A guest gets a yes/no dialog whose yes button leads to login, and nothing is added.
            if (NailSpaApplication.getInstance().getUser_2() == null) {
                Utils.showDialogYesNo(this, NailSpaApplication.getInstance().getCompanyProfile().getName(), NailSpaApplication.getInstance().getStringTranslated("request_login"), (dialog, which) -> moveLoginActivity(), null);
            } else {
                if (mSupplierApplicationId == null || mSupplierApplicationId.isEmpty()) {
                    // Buy now adds the item only when it is missing or its amount is 0, so
                    // repeated presses do not inflate the count, while add-to-cart always
                    // increments it.
                    boolean buy_now = v.getId() == R.id.buy_now_button;
                    if (NailSpaApplication.getInstance().mMainCartItems == null) {
                        NailSpaApplication.getInstance().mMainCartItems = new ArrayList<>();
                    }

                    boolean find = false;
                    // Looks for an entry with the same id; for example, an existing amount of 3
                    // becomes 4 on add-to-cart but stays 3 on buy now.
                    for (CartData.Item cartItem : NailSpaApplication.getInstance().mMainCartItems) {
                        if (cartItem.id == mService.getId()) {
                            find = true;
                            if (!buy_now || cartItem.amount == 0) {
                                cartItem.amount += 1;
                            }
                            break;
                        }
                    }

                    // A new entry starts at amount 1 and carries the service's unit count.
                    if (!find) {
                        NailSpaApplication.getInstance().mMainCartItems.add(new CartData.Item(mService.getId(), 1, mService.getUnitCount()));
                    }

                    // Serializes the cart as space-padded "id-amount" pairs; items 12×2 and 15×1
                    // give " 12-2  15-1 ".
                    String ids = "";
                    for (CartData.Item item : NailSpaApplication.getInstance().mMainCartItems) {
                        ids += String.format(Locale.getDefault(), " %d-%d ", item.id, item.amount);
                    }

                    // The cart is saved with apply, which writes in the background and lets the UI
                    // continue without waiting.
                    Utils.getSharedPreferences(this).edit().putString("main_cart_ids", ids).apply();

                    // Add-to-cart plays the shake and "+1" feedback; buy now opens the quick-order
                    // screen flagged to use the main cart.
                    if (!buy_now) {
                        added();
                    } else {
                        Intent intent = new Intent(this, CreateQuickOrderActivity.class);
                        intent.putExtra("main_cart", true);
                        startActivity(intent);
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(mService.getId()));
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, mService.getName());
                    // The quantity comes from the service's selected count, not from the cart
                    // entry's amount.
                    bundle.putString(FirebaseAnalytics.Param.QUANTITY, String.valueOf(mService.getCountSelected()));
                    bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, String.valueOf(mService.getParentID()));
                    bundle.putString(FirebaseAnalytics.Param.PRICE, mService.getPrice());
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.ADD_TO_CART, bundle);

                } else {
                    // The supplier path requires a package id extra; without it, a retry toast is
                    // shown and nothing is stored.
                    int packageId = getIntent().getIntExtra("package_id", -1);
                    if (packageId != -1) {
                        // Called once on the service before it is stored in the supplier list.
                        mService.upCountSelected();
                        if (NailSpaApplication.getInstance().mSupplierServices == null) {
                            NailSpaApplication.getInstance().mSupplierServices = new ArrayList<>();
                        }

                        boolean found = false;
                        // With no break, the service is appended as a child of every package entry
                        // whose id matches packageId.
                        for (Service service : NailSpaApplication.getInstance().mSupplierServices) {
                            if (service.getId() == packageId) {
                                service.getChilds().add(mService);
                                found = true;
                            }
                        }

                        // The first time a package is used, a new top-level entry with parent id 0
                        // is created from the package id and name extras, holding this service as
                        // its only child.
                        if (!found) {
                            Service packageService = new Service();
                            packageService.setId(packageId);
                            packageService.setName(getIntent().getStringExtra("package_name"));
                            packageService.setChilds(new ArrayList<>());
                            packageService.getChilds().add(mService);
                            packageService.setParentID(0);

                            NailSpaApplication.getInstance().mSupplierServices.add(packageService);
                        }

                        // The service is added to the supplier list as a top-level entry in
                        // addition to being a child of its package.
                        NailSpaApplication.getInstance().mSupplierServices.add(mService);

                        // Add-to-cart shows the feedback animation; buy now opens the quick-order
                        // screen with the supplier's application id.
                        if (v.getId() == R.id.add_to_cart_imageButton) {
                            added();
                        } else if (v.getId() == R.id.buy_now_button) {
                            Intent intent = new Intent(this, CreateQuickOrderActivity.class);
                            intent.putExtra("applicationId", mSupplierApplicationId);
                            startActivity(intent);
                        }
                    } else {
                        Toast.makeText(this, NailSpaApplication.getInstance().getStringTranslated("please_try_again"), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * Shakes the cart icon, then fades in "+1" over 1000 ms and starts fading it out after a
     * further 2000 ms.
     */
    private void added() {
        initFlip(mCartImageView);
        mUpTextView.setText("+1");
        YoYo.with(Techniques.FadeInLeft).duration(1000).playOn(mUpTextView);
        YoYo.with(Techniques.FadeOutRight).duration(1000).delay(2000).playOn(mUpTextView);
    }

    /**
     * Only hides the slider when the service has no picture; otherwise the slider and the header
     * image are left in their current state.
     */
    private void showOnePictureInSlider() {
        if (mService.getPicture().isEmpty()) {
            mPicturesSliderLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the gallery pictures by id; a failed call, an unsuccessful body or an empty list
     * falls back to showOnePictureInSlider.
     */
    private void loadGalleryById(int galleryId) {
        RetrofitAPI.getInstance(this).getGalleryPictures(
                APIs.getApplicationId(this),
                galleryId).enqueue(new retrofit2.Callback<PictureResponse>() {
            @Override
            public void onResponse(Call<PictureResponse> call, Response<PictureResponse> response) {
                if (response.isSuccessful() && response.body().success && !response.body().pictures.isEmpty()) {

                    for (final Picture picture : response.body().pictures) {
                        ImageSliderView imageSliderView = new ImageSliderView(ServiceDetailsActivity.this);
                        // These slides take their URL from getPictureUrl, whereas inline gallery
                        // slides use getUrl.
                        imageSliderView.image(picture.getPictureUrl()).setScaleType(BaseSliderView.ScaleType.CenterInside);
                        mPicturesSliderLayout.addSlider(imageSliderView);
                    }

                    mPicturesSliderLayout.setVisibility(View.VISIBLE);
                    mImageView.setVisibility(View.GONE);
                    setupSlider(response.body().pictures.size() > 1);
                } else {
                    showOnePictureInSlider();
                }
            }

            @Override
            public void onFailure(Call<PictureResponse> call, Throwable t) {
                showOnePictureInSlider();
            }
        });
    }

    /**
     * Login is opened only with a network connection; without one, a dialog reports that the
     * internet is unreachable.
     */
    private void moveLoginActivity() {
        if (Utils.isNetworkAvailable(this)) {
            NavigationUtils.moveToLogin(this);
        } else {
            Utils.showDialog(this, NailSpaApplication.getInstance().getCompanyProfile().getName(), NailSpaApplication.getInstance().getStringTranslated("can_not_connect_internet"), null);
        }
    }

    private void initFlip(View target) {
        // Keyframes move the view 6 px right, 6 px left, then back to its start, all along the X
        // axis.
        ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(
                target, "translationX",
                0, 6, -6, 0);

        translateAnimator.setDuration(250);
        translateAnimator.setRepeatMode(ValueAnimator.RESTART);
        // Two repeats give three runs of 250 ms each, 750 ms in all, with RESTART beginning each
        // run again from 0.
        translateAnimator.setRepeatCount(2);
        translateAnimator.setInterpolator(new LinearInterpolator());

        translateAnimator.start();
    }
}
