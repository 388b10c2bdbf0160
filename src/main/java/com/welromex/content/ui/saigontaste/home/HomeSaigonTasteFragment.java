/*
 * Builds a home screen with three parts: a slider of cached promotions, a brand and shop list
 * loaded from the server, and a header that shows either sign-in prompts or the signed-in
 * customer's name, id, points and avatar. ButterKnife binds the views in onCreateView, and
 * onViewCreated then fills the slider and starts the brand request, while onStart redraws the
 * header on every visit. Changing the language runs in this order: fetch the language list once,
 * save the choice (on the server too when signed in), store the downloaded phrases in SnappyDB,
 * then restart the host activity. A child gallery fragment can cover the scrolling content; the
 * two are swapped by showGallery and hideGallery.
 */
package com.welromex.content.ui.saigontaste.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.snappydb.DB;
import com.snappydb.SnappydbException;
import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.NavigationUtils;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.gallery.ImageModel;
import com.welromex.content.object.Language;
import com.welromex.content.object.PromotionResponse;
import com.welromex.content.object.Shop;
import com.welromex.content.object.Trading;
import com.welromex.content.object.TranslatedPhrase;
import com.welromex.content.object.TranslatedPhraseResponse;
import com.welromex.content.object.User;
import com.welromex.content.products.overview.ImageSliderView;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.MemberShipCardActivity;
import com.welromex.content.ui.delivery.ServiceActivity;
import com.welromex.content.ui.fragment.GalleryShowFragment;
import com.welromex.content.ui.login.RegisterActivity;
import com.welromex.content.ui.reservation.restaurant.ReservationRestaurantActivity;
import com.welromex.content.ui.saigontaste.BrandWithShop;
import com.welromex.content.ui.saigontaste.contact.ParkingLotsActivity;
import com.welromex.content.ui.saigontaste.profile.ProfileActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the listener for ReserveAdapter, so the adapter's reserve, delivery and parking-lot
 * callbacks land here and start the matching activities; the host activity must implement
 * OnFragmentInteractionListener or attaching fails.
 */
public class HomeSaigonTasteFragment extends Fragment implements ReserveAdapter.OnItemClickListener {

    /**
     * Contract that onAttach enforces on the host; the reference is kept in mListener until
     * onDetach clears it.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @BindView(R.id.brands_recyclerView)
    RecyclerView mBrandRecyclerView;

    /**
     * Filled only by showPromotions, one slide per medium-type promotion.
     */
    @BindView(R.id.pictures_sliderLayout)
    SliderLayout mSliderPromotionsView;

    @BindView(R.id.welcome_textView)
    TextView mWelcomeTextView;

    @BindView(R.id.sign_in_textView)
    TextView mSignInTextView;

    @BindView(R.id.sign_in_hint_textView)
    TextView mSignInHintTextView;

    @BindView(R.id.or_textView)
    TextView mOrTextView;

    @BindView(R.id.sign_up_textView)
    TextView mSignUpTextView;

    @BindView(R.id.avatar_imageView)
    ImageView mAvatarImageView;

    @BindView(R.id.name_textView)
    TextView mNameTextView;

    @BindView(R.id.customer_id_textView)
    TextView mCustomerIdTextView;

    @BindView(R.id.total_point_textView)
    TextView mPointTextView;

    @BindView(R.id.member_card_imageView)
    ImageView mCardImageView;

    /**
     * Hidden when the cached promotions contain no medium-type entry, so no empty slider space is
     * left.
     */
    @BindView(R.id.promotion_view)
    View mPromotionView;

    /**
     * The customer view and the login view below are switched by showCustomerInfo: a signed-in
     * user sees this one, otherwise the login view is shown.
     */
    @BindView(R.id.customer_view)
    View mCustomerView;

    @BindView(R.id.login_view)
    View mLoginView;

    @BindView(R.id.custom_indicator)
    PagerIndicator mPagerIndicator;

    /**
     * Flag shown in the signed-in header; language2 is the one in the signed-out header, and a tap
     * on either opens the language list.
     */
    @BindView(R.id.language_imageView)
    ImageView mLanguageImageView;

    @BindView(R.id.language2_imageView)
    ImageView mLanguage2ImageView;

    /**
     * Visible only while the brand list request is pending; both callbacks hide it again.
     */
    @BindView(R.id.pb_loading)
    ProgressBar mPbLoading;

    /**
     * Hidden while the gallery child fragment is shown, so only one of the two fills the screen.
     */
    @BindView(R.id.scroll_view)
    NestedScrollView mScrollView;

    /**
     * Created once in onViewCreated over the brandList instance itself, so adding to that list and
     * calling notifyDataSetChanged is enough to refresh the rows.
     */
    private ReserveAdapter adapter;
    /**
     * Merged from the response's data and other_shops lists and sorted by name after each
     * successful load.
     */
    private List<Trading> brandList = new ArrayList<>();
    /**
     * Blocking progress dialog, built lazily on first use and reused for every later request.
     */
    private ACProgressFlower mACProgressFlower;
    /**
     * Cache of languages; once it holds entries, clickLanguageList opens the dialog without
     * another request.
     */
    private List<Language> languageList = new ArrayList<>();

    private OnFragmentInteractionListener mListener;

    /**
     * Posts the delayed start of slider auto-cycling; its pending messages are dropped in
     * onDestroyView.
     */
    private final Handler mSliderHandler = new Handler();

    /**
     * Takes no arguments, so the instance carries no state in its arguments bundle.
     */
    public static HomeSaigonTasteFragment newInstance() {
        HomeSaigonTasteFragment fragment = new HomeSaigonTasteFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with attachToRoot false because the fragment manager attaches the view itself;
        // the binding on the next line must come before any field use.
        View view = inflater.inflate(R.layout.fragment_home_saigon_taste, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Child fragment declared in the layout under frm_promotion; it is looked up in onViewCreated,
     * not created here.
     */
    private GalleryShowFragment galleryShowFragment;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        galleryShowFragment = (GalleryShowFragment) getChildFragmentManager().findFragmentById(R.id.frm_promotion);
        // Hidden at once so the scrolling home content is what first appears.
        getChildFragmentManager().beginTransaction().hide(galleryShowFragment).commit();
        adapter = new ReserveAdapter(brandList);
        adapter.setOnItemClickListener(this);
        mBrandRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mBrandRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        mBrandRecyclerView.setAdapter(adapter);
        // Turned off so the list scrolls as part of the outer NestedScrollView rather than on its
        // own.
        mBrandRecyclerView.setNestedScrollingEnabled(false);
        // Promotions come from memory and are added synchronously; the brand list then loads
        // asynchronously.
        showPromotions();
        showReserveFromBrand();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hiding the gallery on pause means the home content is showing when the user comes back.
        hideGallery();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            // Fails fast at attach time when the host lacks the interface.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so a sign-in, sign-out or balance change made on another screen
        // shows up on return.
        showCustomerInfo();
    }


    /**
     * Swaps the scroll view for the gallery only when the gallery is hidden; a second call while
     * it is visible just replaces the images and title.
     */
    public void showGallery(ArrayList<ImageModel> images, String title) {
        if (galleryShowFragment.isHidden()) {
            getChildFragmentManager().beginTransaction().show(galleryShowFragment).commit();
            mScrollView.setVisibility(View.GONE);
        }
        galleryShowFragment.showPromotions(images, title);
    }

    /**
     * Reverse of showGallery, and does nothing when the gallery is already hidden.
     */
    public void hideGallery() {
        if (!galleryShowFragment.isHidden()) {
            getChildFragmentManager().beginTransaction().hide(galleryShowFragment).commit();
            mScrollView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads brands with their shops for this application id into brandList and shows the progress
     * bar while waiting.
     */
    private void showReserveFromBrand() {
        mPbLoading.setVisibility(View.VISIBLE);
        RetrofitAPI.getInstance(getContext())
                .getListBrandWithShop(APIs.getApplicationId(getContext()))
                .enqueue(new Callback<BrandWithShop.Response>() {
                    @Override
                    public void onResponse(Call<BrandWithShop.Response> call, Response<BrandWithShop.Response> response) {
                        mPbLoading.setVisibility(View.GONE);
                        // Skips the update when the fragment has been detached in the meantime, or
                        // when the HTTP call or the server's success flag reports failure.
                        if (!isDetached() && response.isSuccessful() && response.body().success) {
                            if (response.body().data != null) {
                                // Items are appended to whatever brandList already holds; data and
                                // other_shops are each optional and skipped when null.
                                brandList.addAll(response.body().data);
                            }
                            if (response.body().other_shops != null) {
                                brandList.addAll(response.body().other_shops);
                            }
                            // Sorts with String.compareTo, which is case-sensitive and orders by
                            // character code, so "Zen" comes before "apple".
                            Collections.sort(brandList, (o1, o2) -> o1.name.compareTo(o2.name));
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(Call<BrandWithShop.Response> call, Throwable t) {
                        t.printStackTrace();
                        mPbLoading.setVisibility(View.GONE);
                        // Without a context the fragment is no longer attached and no dialog can
                        // be built, so the failure is only logged.
                        if (getContext() == null) {
                            return;
                        }
                        new AlertDialog.Builder(getContext())
                                .setTitle("Failure")
                                .setMessage("Cannot request data from server")
                                .setPositiveButton("OK", null)
                                .show();
                    }
                });
    }

    @Override
    public void onBrandItemClick(BrandWithShop brandWithShop) {

    }

    @Override
    public void onShopItemClick(Shop shop) {
    }

    /**
     * Picks the header from whether the application holds a signed-in user and applies the skin's
     * dim primary dark colour to its labels.
     */
    private void showCustomerInfo() {
        NailSpaApplication application = NailSpaApplication.getInstance();
        User user = NailSpaApplication.getInstance().getUser_2();
        int textColor = application.getSkin().getDimPrimaryDarkColor();

        if (user == null) {
            mLoginView.setVisibility(View.VISIBLE);
            mCustomerView.setVisibility(View.GONE);
            mWelcomeTextView.setText(application.getStringTranslated("welcome"));
            mWelcomeTextView.setTextColor(textColor);
            mSignInTextView.setText(application.getStringTranslated("sign_in"));
            mSignInTextView.setTextColor(textColor);
            mOrTextView.setText(application.getStringTranslated("or"));
            mSignUpTextView.setText(application.getStringTranslated("sign_up"));
            mSignUpTextView.setTextColor(textColor);
            mSignInHintTextView.setText(application.getStringTranslated("sign_in_hint"));

            // The signed-out flag comes from the preference that changeLanguage writes; it is
            // loaded only when the stored value is a valid URL, otherwise the image keeps its
            // layout content.
            String flagLanguage = Utils.getSharedPreferences(getContext()).getString("current_language_icon", null);
            if (URLUtil.isValidUrl(flagLanguage)) {
                Picasso.get().load(flagLanguage)
                        .placeholder(com.welromex.saigontaste.R.drawable.ic_website_gray)
                        .into(mLanguage2ImageView);
            }
        } else {
            mCustomerView.setVisibility(View.VISIBLE);
            mLoginView.setVisibility(View.GONE);
            mNameTextView.setText(user.getFullName());
            mNameTextView.setTextColor(textColor);

            // Uppercases the translated "id" label with the default locale, so a translation "id"
            // and customer id 1042 give "ID: 1042".
            mCustomerIdTextView.setText(String.format(Locale.getDefault(), "%s: %s", NailSpaApplication.getInstance().getStringTranslated("id").toUpperCase(), user.getCustomerId()));
            mCustomerIdTextView.setTextColor(textColor);
            mPointTextView.setTextColor(textColor);
            mCardImageView.setColorFilter(textColor);

            // No balance known yet: load the loyalty totals from the server
            if (user.getBalance() <= 0) {
                // Shows the points label with "..." until the loyalty request answers.
                mPointTextView.setText(String.format(Locale.getDefault(), "%s: ...", NailSpaApplication.getInstance().getStringTranslated("points")));
                RetrofitAPI.getInstance(getActivity())
                        .getTotalLoyaltyByUserObject(APIs.getApplicationId(getActivity()), user.getId() + "")
                        .enqueue(new Callback<User.Loyalty.Response>() {
                            @Override
                            public void onResponse(Call<User.Loyalty.Response> call, Response<User.Loyalty.Response> response) {
                                if (response.isSuccessful() && response.body().success) {
                                    // Debit and credit are written onto the application's shared
                                    // user object before getBalance is read for the label, so the
                                    // new totals stay on that object.
                                    user.setDebit(response.body().data.debit);
                                    user.setCredit(response.body().data.credit);
                                    mPointTextView.setText(String.format(Locale.getDefault(), "%s: %s", NailSpaApplication.getInstance().getStringTranslated("points"), Utils.formatNumber(user.getBalance())));
                                } else {
                                    // Unsuccessful responses and failures replace the whole label
                                    // with the translated "na" text, dropping the points prefix.
                                    mPointTextView.setText(NailSpaApplication.getInstance().getStringTranslated("na"));
                                }
                            }

                            @Override
                            public void onFailure(Call<User.Loyalty.Response> call, Throwable t) {
                                mPointTextView.setText(NailSpaApplication.getInstance().getStringTranslated("na"));
                            }
                        });
            } else {
                // The balance is already above zero, so it is shown without a request.
                mPointTextView.setText(String.format(Locale.getDefault(), "%s: %s", NailSpaApplication.getInstance().getStringTranslated("points"), Utils.formatNumber(user.getBalance())));
            }
            // Picasso's fit waits until the image view has been measured; a valid avatar URL falls
            // back to the outline drawable on error, and any other value loads that drawable
            // directly.
            if (URLUtil.isValidUrl(user.getAvatarUrl())) {
                Picasso.get().load(user.getAvatarUrl())
                        .fit()
                        .centerCrop()
                        .error(com.welromex.saigontaste.R.drawable.ic_avatar_outline_gray1)
                        .into(mAvatarImageView);
            } else {
                Picasso.get().load(com.welromex.saigontaste.R.drawable.ic_avatar_outline_gray1)
                        .fit()
                        .centerCrop()
                        .into(mAvatarImageView);
            }
            // The user's language_icon is updated by changeLanguage, so the header shows the new
            // flag after a change.
            if(URLUtil.isValidUrl(user.language_icon)) {
                Picasso.get().load(user.language_icon)
                        .placeholder(com.welromex.saigontaste.R.drawable.ic_website_gray)
                        .into(mLanguageImageView);
            }
        }
    }

    /**
     * The dialog passes the tapped row position, which indexes languageList directly, because the
     * adapter is built over that same list.
     */
    private void showLanguageList() {
        LanguageAdapter adapter = new LanguageAdapter(languageList);

        new AlertDialog.Builder(getContext())
                .setTitle(NailSpaApplication.getInstance().getStringTranslated("set_your_language"))
                .setAdapter(adapter, (dialog, i) ->
                        changeLanguage(languageList.get(i))
                )
                .setNegativeButton(NailSpaApplication.getInstance().getStringTranslated("cancel"), null)
                .show();
    }

    /**
     * A signed-out user's choice is only saved locally; for a signed-in user the server must
     * accept the change first, and only then are the preferences and the in-memory user updated.
     */
    private void changeLanguage(Language language) {
        if (NailSpaApplication.getInstance().getUser_2() == null) {
            Utils.getSharedPreferences(getContext())
                    .edit()
                    .putInt("current_language_id", language.id)
                    .putString("current_language_icon", language.link_flag)
                    .apply();
            // No progress dialog is shown on this path; the dismiss calls later in
            // getListTranslatedPhrase are harmless because dismissProgressDialog checks for null.
            getListTranslatedPhrase(language.id);
        } else {
            showProgressDialog();
            RetrofitAPI.getInstance(getContext())
                    .updateUserLanguage(NailSpaApplication.getInstance().getUser_2().getId(), language.id,
                            NailSpaApplication.getInstance().getCompanyProfile().getId())
                    .enqueue(new Callback<RetrofitAPI.Response>() {
                        @Override
                        public void onResponse(Call<RetrofitAPI.Response> call, Response<RetrofitAPI.Response> response) {
                            if (response.isSuccessful() && response.body().success) {
                                User user = NailSpaApplication.getInstance().getUser_2();
                                // Updating the in-memory user lets showCustomerInfo show the new
                                // flag without reloading the user.
                                user.language_id = language.id;
                                user.language_icon = language.link_flag;
                                user.language_name = language.name;
                                Utils.getSharedPreferences(getContext())
                                        .edit()
                                        .putInt("current_language_id", language.id)
                                        .putString("current_language_icon", language.link_flag)
                                        .apply();
                                // The progress dialog stays up through the phrase download and is
                                // dismissed by getListTranslatedPhrase.
                                getListTranslatedPhrase(language.id);
                            } else {
                                Toast.makeText(getContext(),
                                        NailSpaApplication.getInstance().getStringTranslated("change_language_failed"),
                                        Toast.LENGTH_LONG)
                                        .show();
                                // Failures dismiss the dialog here because no phrase request
                                // follows.
                                dismissProgressDialog();
                            }
                        }

                        @Override
                        public void onFailure(Call<RetrofitAPI.Response> call, Throwable t) {
                            Toast.makeText(getContext(),
                                    NailSpaApplication.getInstance().getStringTranslated("change_language_failed"),
                                    Toast.LENGTH_LONG)
                                    .show();
                            dismissProgressDialog();
                        }
                    });
        }
    }

    /**
     * Stores each downloaded phrase under its namespace key in the shared SnappyDB, where a
     * repeated key overwrites the earlier value, and then restarts the activity; every path ends
     * with the dialog dismissed.
     */
    private void getListTranslatedPhrase(int languageId) {
        RetrofitAPI.getInstance(getContext())
                .getListTranslatedPhrase(APIs.getApplicationId(getContext()), languageId)
                .enqueue(new Callback<TranslatedPhraseResponse>() {
                    @Override
                    public void onResponse(Call<TranslatedPhraseResponse> call, Response<TranslatedPhraseResponse> response) {
                        if (response.isSuccessful() && response.body().success) {
                            try {
                                DB snappydb = NailSpaApplication.getInstance().sharedSnappyDb(getContext());
                                for (TranslatedPhrase phrase : response.body().data) {
                                    snappydb.put(phrase.getNameSpace(), phrase);
                                }
                                // Restarts only after every put has finished, so the new activity
                                // reads the full set; a SnappydbException ends the loop and skips
                                // the restart.
                                refreshActivity();
                            } catch (SnappydbException e) {
                                e.printStackTrace();
                            }
                        }
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(Call<TranslatedPhraseResponse> call, Throwable t) {
                        dismissProgressDialog();
                    }
                });
    }

    // Restarts the host activity without animation so the new translations are applied
    private void refreshActivity() {
        // Finishes the activity and relaunches it with its own intent, setting no animation after
        // each step so neither the exit nor the entry transition plays.
        Activity activity = getActivity();
        activity.finish();
        activity.overridePendingTransition(0, 0);
        activity.startActivity(activity.getIntent());
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Sign-in text and login image both open the login screen, while sign-up opens registration;
     * the switch goes by the clicked view's id.
     */
    @OnClick({R.id.sign_in_textView, R.id.sign_up_textView, R.id.login_imageView})
    public void moveSignIn(View view) {

        switch (view.getId()) {
            case R.id.sign_in_textView:
            case R.id.login_imageView:
                NavigationUtils.moveToLogin(getActivity());
                break;
            case R.id.sign_up_textView:
                Intent intent = new Intent(getActivity(), RegisterActivity.class);
                startActivity(intent);
                break;
        }
    }

    @OnClick(R.id.member_card_imageView)
    public void viewMemberCard() {
        // Opens the membership card screen with no extras.
        Intent intent = new Intent(getActivity(), MemberShipCardActivity.class);
        startActivity(intent);
    }

    @OnClick({R.id.language_imageView, R.id.language2_imageView})
    public void clickLanguageList() {
        // A filled cache opens the dialog at once; otherwise the list is fetched behind the
        // progress dialog and the dialog opens only after a successful, non-null response, while a
        // failure is only logged.
        if (!languageList.isEmpty()) {
            showLanguageList();
        } else {
            showProgressDialog();
            RetrofitAPI.getInstance(getContext())
                    .getListLanguages(APIs.getApplicationId(getContext()))
                    .enqueue(new Callback<Language.Response>() {
                        @Override
                        public void onResponse(Call<Language.Response> call, Response<Language.Response> response) {
                            dismissProgressDialog();
                            if (response.isSuccessful() && response.body().success && response.body().data != null) {
                                languageList.addAll(response.body().data);
                                showLanguageList();
                            }
                        }

                        @Override
                        public void onFailure(Call<Language.Response> call, Throwable t) {
                            t.printStackTrace();
                            dismissProgressDialog();
                        }
                    });
        }
    }

    @OnClick(R.id.avatar_imageView)
    public void moveToProfile() {
        // Compares the application id with a fixed id, ignoring case, to choose between the
        // profile screen in this package and the shared one.
        Class<?> cls = null;
        if (APIs.getApplicationId(getActivity()).toLowerCase().equalsIgnoreCase("saigontaste")) {
            cls = ProfileActivity.class;
        } else {
            cls = com.welromex.content.ui.ProfileActivity.class;
        }
        Intent intent = new Intent(getContext(), cls);
        startActivity(intent);
    }

    private void showPromotions() {
        // Reads the promotion response held in the application; when it or its promotions list is
        // null, nothing is added and the promotion view keeps its layout visibility.
        PromotionResponse promotionResponse = NailSpaApplication.getInstance().mPromotionResponse;
        if (promotionResponse != null) {
            if (promotionResponse.promotions != null) {
                int countMedium = 0;
                for (PromotionResponse.Promotion promotion : promotionResponse.promotions) {
                    // Only medium-type promotions become slides, and countMedium counts how many
                    // were added.
                    if (promotion.type == PromotionResponse.Promotion.TYPE_MEDIUM) {
                        ImageSliderView imageSliderView = new ImageSliderView(getActivity());
                        imageSliderView.image(promotion.picture)
                                .setScaleType(BaseSliderView.ScaleType.CenterInside);
                        countMedium++;
                        mSliderPromotionsView.addSlider(imageSliderView);
                    }
                }
                if (countMedium == 0) {
                    mPromotionView.setVisibility(View.GONE);
                } else {
                    // Auto-play needs the company setting equal to 1 and more than one slide; with
                    // one medium promotion and the setting at 1, countMedium is 1, so autoScroll
                    // is false.
                    boolean autoScroll = NailSpaApplication.getInstance().getCompanyProfile().promotion_medium_style_auto_play == 1 && countMedium > 1;
                    setupSlider(autoScroll);
                }
            }
        }
    }

    /**
     * Sets the zoom-out transition, a 6000 ms duration and the layout's own pager indicator; when
     * autoScroll is true, auto-cycling starts 4000 ms later through mSliderHandler.
     */
    private void setupSlider(boolean autoScroll) {
        mSliderPromotionsView.setPresetTransformer(SliderLayout.Transformer.ZoomOutSlide);
        mSliderPromotionsView.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mSliderPromotionsView.setCustomAnimation(new DescriptionAnimation());
        mSliderPromotionsView.setDuration(6000);
        mSliderPromotionsView.setCustomIndicator(mPagerIndicator);
        mPagerIndicator.setVisibility(View.VISIBLE);
        if (autoScroll) {
            mSliderHandler.postDelayed(() -> mSliderPromotionsView.startAutoCycle(), 4000);
        }
    }

    @Override
    public void onDestroyView() {
        // Dropping the delayed start before stopping the cycle keeps a pending post from
        // restarting the slider after the view is gone; both happen before super tears the view
        // down.
        mSliderHandler.removeCallbacksAndMessages(null);
        mSliderPromotionsView.stopAutoCycle();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the host reference taken in onAttach.
        mListener = null;
    }

    @Override
    public void onReserveClick(Shop shop) {
        // Signed-in users go straight to reservation with the shop as an extra; others get a
        // yes/no dialog whose yes button leads to moveLoginActivity.
        if(NailSpaApplication.getInstance().getUser_2() != null) {
            Intent intent = new Intent(getContext(), ReservationRestaurantActivity.class);
            intent.putExtra(ReservationRestaurantActivity.EXTRA_SHOP, shop);
            startActivity(intent);
        } else {
            Utils.showDialogYesNo(getActivity(),
                    NailSpaApplication.getInstance().getCompanyProfile().getName(),
                    NailSpaApplication.getInstance().getStringTranslated("request_login"),
                    (dialog, which) -> moveLoginActivity(),
                    null);
        }
    }

    @Override
    public void onDeliveryClick(Shop shop) {
        Intent intent =new Intent(getContext(), ServiceActivity.class);
        intent.putExtra("title", shop.name);
        // The description extra is set only for a non-empty address, so the service screen gets no
        // extra at all rather than an empty one; the shop itself travels as "content".
        if(!TextUtils.isEmpty(shop.address)) {
            intent.putExtra("description", shop.address);
        }
        intent.putExtra("content", shop);
        startActivity(intent);
    }

    @Override
    public void onParkingLotClick(Shop shop) {
        Intent intent = new Intent(getContext(), ParkingLotsActivity.class);
        // Passes the shop id, name and address plus a translated title to the parking lot screen.
        intent.putExtra("shop_id", shop.id);
        intent.putExtra("name", shop.name);
        intent.putExtra("address", shop.getAddress());
        intent.putExtra("title", NailSpaApplication.getInstance().getStringTranslated("parking_lot"));
        startActivity(intent);
    }

    private void moveLoginActivity() {
        // Checks the network first; offline users get a message dialog instead of the login
        // screen, and online users reach it with false and request code 111 passed to
        // NavigationUtils.
        if(Utils.isNetworkAvailable(getActivity())) {
            NavigationUtils.moveToLogin(getActivity(), false, 111);
        } else {
            Utils.showDialog(getActivity(),
                    NailSpaApplication.getInstance().getCompanyProfile().getName(),
                    NailSpaApplication.getInstance().getStringTranslated("can_not_connect_internet"),
                    null);
        }
    }

    /**
     * Builds the dialog once and makes it non-cancelable so a request cannot be hidden mid-flight;
     * showing it only when not already visible lets nested calls, such as changeLanguage followed
     * by the phrase download, share one dialog.
     */
    private void showProgressDialog() {
        if (mACProgressFlower == null) {
            mACProgressFlower = new ACProgressFlower.Builder(getContext())
                    .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                    .themeColor(Color.WHITE)
                    .text(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...")
                    .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                    .fadeColor(Color.DKGRAY).build();
            mACProgressFlower.setCancelable(false);
        }
        if (!mACProgressFlower.isShowing()) {
            mACProgressFlower.show();
        }
    }

    private void dismissProgressDialog() {
        // Null check lets callbacks call this even on paths where the dialog was never created.
        if(mACProgressFlower != null) {
            mACProgressFlower.dismiss();
        }
    }
}
