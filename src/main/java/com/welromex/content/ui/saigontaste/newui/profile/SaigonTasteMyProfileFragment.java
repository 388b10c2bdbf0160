/*
 * Shows the signed-in customer's profile screen: avatar, name, loyalty points and level progress,
 * coupons, language choice and links to other screens, and it handles logout, account deletion,
 * avatar change and language change. onAttach loads shared preferences, onCreateView binds views
 * and starts the language request, onViewCreated reads the push token and startup menu code and
 * fills the profile, and onResume refreshes the points from the server. Avatar change runs picker,
 * then crop, then multipart upload, chained through onActivityResult. Logout and deletion clear
 * stored login keys, report the push token, then leave through logoutSuccess, which restarts the
 * app or opens the pending screen. Language change saves the choice to the server, preferences and
 * SnappyDB, then relaunches the pending screen.
 */
package com.welromex.content.ui.saigontaste.newui.profile;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bolts.AppLinks;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.facebook.FacebookSdk;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.messaging.FirebaseMessaging;
import com.snappydb.DB;
import com.snappydb.SnappydbException;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.Coupon;
import com.welromex.content.object.CouponList;
import com.welromex.content.object.DiscountLevel;
import com.welromex.content.object.Language;
import com.welromex.content.object.User;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.WebViewActivity;
import com.welromex.content.ui.loyalty.DetailPointsActivity;
import com.welromex.content.ui.quickorder.QuickOrderActivity;
import com.welromex.content.ui.saigontaste.new2023.CardInfoActivity;
import com.welromex.content.ui.saigontaste.new2023.PhoneAuthActivity;
import com.welromex.content.ui.saigontaste.new2025.LoyaltyProgressView;
import com.welromex.content.ui.saigontaste.new2025.UserInfoResponse;
import com.welromex.content.ui.saigontaste.profile.CouponDialog;
import com.welromex.content.ui.saigontaste.profile.CustomerQRCodeActivity;
import com.welromex.content.ui.saigontaste.profile.EWalletDetailActivity;
import com.welromex.content.ui.saigontaste.profile.MyCouponAdapter;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.PendingActivity;
import com.welromex.nailsandspa.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;
import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment acting as its own click listener for every bound view and its own coupon-click
 * listener; a single onClick switch on view id dispatches all taps. Most listeners are attached in
 * loadProfile, which runs its wiring only when a user is cached, so for a guest those views do
 * nothing when tapped.
 */
public class SaigonTasteMyProfileFragment extends Fragment implements View.OnClickListener, MyCouponAdapter.OnItemClickListener {
    /**
     * Bundle keys for the two string arguments that newInstance stores and onCreate reads back
     * into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public static final String EXTRA_LOGOUT = "logout";

    private static final int REQUEST_PICKER_IMAGE = 7460;
    private static final int REQUEST_OPEN_CAMERA = 7459;

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    private ImageView iv;
    private ImageView ivQrCode;
    private ProgressBar pbLoading;
    private TextView tvMyProfile, tvName, tvPoint, tvLoyalty, tvHistoryPoints, tvOrder, tvCoupon, tvLogOut, tvRegular, tvWalletDetail;

    private View bLoyalty, bHistoryPoints, bOrder, bCoupon, bLogOut;

    private RecyclerView rv;
    private MyCouponAdapter adapter;
    private View b_wallet_detail;
    /**
     * Assigned in onAttach, so it is ready before onCreateView reads the saved language id; it
     * also holds the login keys cleared on logout and deletion.
     */
    private SharedPreferences mPreferences;

    /**
     * Cropped avatar awaiting upload: set by a successful crop and reset to null only after the
     * server accepts the upload, so while it stays set a tap on the avatar resends it instead of
     * opening the picker.
     */
    private Uri mCurrentUri = null;

    private View v_regular_info;

    private View v_change_info;


    /**
     * Built lazily on the first showProgressDialog and reused afterwards; it is non-cancelable so
     * the user cannot back out while a request runs.
     */
    private ACProgressFlower mACProgressFlower;

    /**
     * Push registration token read in onViewCreated; sent as regis_token_id on sign-out and as
     * token in updateToken, where a null or empty value skips that request.
     */
    private String token;
    /**
     * Startup menu of the cached user; "POS" sends logout straight to an app restart, while any
     * other value or the empty default goes through logoutCheckForceLogon.
     */
    private String userStartupCode = "";

    // Bottom sheet for selecting language
    private LinearLayout layoutChangeLanguage;
    private TextView mLanguageLabel, mLanguageTextView;
    private BottomSheetBehavior mBottomSheetBehavior;
    private View bottomSheet;
    private TextView mSelectLanguageLabel;
    private ImageView imgClose;
    private RecyclerView mLanguageRecyclerView;
    /**
     * Null until the language request succeeds; taps on the language row and on the sheet's close
     * targets are ignored while it is null or empty, and LanguageAdapter reads it directly.
     */
    private List<Language> languages;
    /**
     * Overlay behind the sheet whose alpha follows the sheet's slide offset.
     */
    private View mDimView;

    private LinearLayout btnCartInfo, btnDeleteAccount;
    private TextView tvCartInfo, tvDeleteAccount;
    public SaigonTasteMyProfileFragment() {
    }

    /**
     * Bar that getUserInfoV2 fills with member level names, their point thresholds and the
     * accumulated points.
     */
    private LoyaltyProgressView progressView;


    /**
     * Factory that stores both strings in the argument bundle so they survive fragment
     * re-creation, which constructor arguments would not.
     */
    public static SaigonTasteMyProfileFragment newInstance(String param1, String param2) {
        SaigonTasteMyProfileFragment fragment = new SaigonTasteMyProfileFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is created without newInstance, leaving both
        // params null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_saigon_taste_my_profile, container, false);

        progressView = v.findViewById(R.id.loyaltyProgress);


        tvMyProfile = v.findViewById(R.id.tv_info);
        tvWalletDetail = v.findViewById(R.id.tv_wallet_detail);

        layoutChangeLanguage = (LinearLayout) v.findViewById(R.id.layout_change_language);
        mLanguageLabel = (TextView) v.findViewById(R.id.language_label);
        mLanguageTextView = v.findViewById(R.id.language_textView);
        bottomSheet = v.findViewById(R.id.bottom_sheet);
        mSelectLanguageLabel = v.findViewById(R.id.select_language_label);
        mLanguageRecyclerView = v.findViewById(R.id.language_recyclerView);
        mDimView = v.findViewById(R.id.dim_view);
        imgClose = v.findViewById(R.id.ic_close_id);

        layoutChangeLanguage.setOnClickListener(this);
        // Close the bottom sheet
        bottomSheet.setOnClickListener(this);
        imgClose.setOnClickListener(this);

        iv = v.findViewById(R.id.iv);
        ivQrCode = v.findViewById(R.id.iv_qr_code);
        pbLoading = v.findViewById(R.id.pb_loading);
        tvName = v.findViewById(R.id.tv_name);
        tvPoint = v.findViewById(R.id.tv_point);
        tvLoyalty = v.findViewById(R.id.tv_loyalty);
        tvHistoryPoints = v.findViewById(R.id.tv_history_points);
        tvOrder = v.findViewById(R.id.tv_order);
        tvCoupon = v.findViewById(R.id.tv_coupon);
        tvLogOut = v.findViewById(R.id.tv_log_out);

        bLoyalty = v.findViewById(R.id.b_loyalty);

        tvRegular = v.findViewById(R.id.tv_private_info);

        bHistoryPoints = v.findViewById(R.id.b_history_points);
        bOrder = v.findViewById(R.id.b_order);
        bCoupon = v.findViewById(R.id.b_coupon);
        bLogOut = v.findViewById(R.id.b_log_out);
        v_change_info = v.findViewById(R.id.v_change_info);

        v_regular_info = v.findViewById(R.id.v_regular_info);
        v_regular_info.setOnClickListener(this);

        rv = v.findViewById(R.id.rv);

        b_wallet_detail = v.findViewById(R.id.b_wallet_detail);

        // manage info card view
        btnCartInfo = v.findViewById(R.id.v_info_member_card);
        tvCartInfo = v.findViewById(R.id.tv_info_member_card);
        btnCartInfo.setOnClickListener(this);

        btnDeleteAccount = v.findViewById(R.id.b_delete_account);
        tvDeleteAccount = v.findViewById(R.id.tv_delete_account);
        btnDeleteAccount.setOnClickListener(this);
        adapter = new MyCouponAdapter(couponList);
        adapter.setOnItemClickListener(this);
        rv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rv.setAdapter(adapter);

        // Any failure in this block, such as a missing translation, is swallowed and leaves the
        // label texts as inflated.
        try {
            mLanguageLabel.setText(NailSpaApplication.getInstance().getStringTranslated("change_language"));

            // Language id 1, also the default when nothing is stored, shows English, 2 shows the
            // Vietnamese name, and any other id leaves the text empty.
            int current_language_id = mPreferences.getInt("current_language_id", 1);
            String NameLanguage = new String();
            if (current_language_id == 1) {
                NameLanguage = "English";
            } else if (current_language_id == 2) {
                NameLanguage = "Việt Nam";
            }
            mLanguageTextView.setText(NameLanguage);
        } catch (Exception e) {
        }

        // Must come after bottomSheet is found, because BottomSheetBehavior.from needs that view.
        getListLanguages();

        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FirebaseMessaging.getInstance().subscribeToTopic("news");
        token = NailSpaApplication.getInstance().getFirebaseToken(getActivity());

        // Both checks cover a guest session or a user without a startup menu; userStartupCode then
        // keeps its empty default.
        if (NailSpaApplication.getInstance().getUser_2() != null && NailSpaApplication.getInstance().getUser_2().startup_menu != null) {
            userStartupCode = NailSpaApplication.getInstance().getUser_2().startup_menu;
        }

        translatedLanguage();

        loadProfile();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (NailSpaApplication.getInstance().getUser_2() != null) {
            getUserInfoV2();
        }
    }

    /**
     * Sets every label from the app's translated strings. Only the regular label has a fallback:
     * if the lookup throws, it uses bundled resources chosen by the user's language id 1 or 2, and
     * any other id leaves that label unchanged.
     */
    private void translatedLanguage() {
        tvMyProfile.setText(NailSpaApplication.getInstance().getStringTranslated("my_profile"));
        tvLoyalty.setText(NailSpaApplication.getInstance().getStringTranslated("about_loyalty"));
        tvHistoryPoints.setText(NailSpaApplication.getInstance().getStringTranslated("history_points"));

        tvWalletDetail.setText(NailSpaApplication.getInstance().getStringTranslated("ewallet_detail"));
        tvOrder.setText(NailSpaApplication.getInstance().getStringTranslated("history_order"));
        tvCoupon.setText(NailSpaApplication.getInstance().getStringTranslated("coupon"));
        tvLogOut.setText(NailSpaApplication.getInstance().getStringTranslated("logout"));
        mSelectLanguageLabel.setText(NailSpaApplication.getInstance().getStringTranslated("set_your_language"));

        tvCartInfo.setText(NailSpaApplication.getInstance().getStringTranslated("member_card_info"));
        tvDeleteAccount.setText(NailSpaApplication.getInstance().getStringTranslated("delete_account"));
        try {
            tvRegular.setText(NailSpaApplication.getInstance().getStringTranslated("regular"));
        } catch (Exception e) {
            int lang = NailSpaApplication.getInstance().getUser_2().language_id;

            if (lang == 1) {
                tvRegular.setText(getString(R.string.tv_regular));
            } else if (lang == 2) {
                tvRegular.setText(getString(R.string.tv_regular_vi));
            }
        }
    }

    /**
     * Fills avatar and name, wires the user-only buttons, then loads coupons. The early return on
     * a null user means those listeners are not attached and no coupon request is made.
     */
    private void loadProfile() {
        User user = NailSpaApplication.getInstance().getUser_2();
        if (user == null) {
            return;
        }

        String avatar = NailSpaApplication.getInstance().getUser_2().getAvatarUrl();
        // An invalid or empty URL skips loading, so the avatar keeps what the layout shows; a
        // failed download falls back to the same default icon as the placeholder.
        if (URLUtil.isValidUrl(avatar)) {
            Picasso.get()
                    .load(avatar)
                    .placeholder(com.welromex.saigontaste.R.drawable.ic_avatar)
                    .error(com.welromex.saigontaste.R.drawable.ic_avatar)
                    .into(iv);
        }

        tvName.setText(user.getFullName());

        bLoyalty.setOnClickListener(this);
        bHistoryPoints.setOnClickListener(this);
        bOrder.setOnClickListener(this);
        bLogOut.setOnClickListener(this);
        v_change_info.setOnClickListener(this);

        b_wallet_detail.setOnClickListener(this);
        iv.setOnClickListener(this);
        ivQrCode.setOnClickListener(this);
        // The coupon request reads the user's id, which the null check above guarantees is
        // present.
        loadCouponFromServer();
    }

    // API get user info v2
    private void getUserInfoV2() {
        RetrofitAPI.getInstance(getContext())
                .getUserInfoV2(NailSpaApplication.getInstance().getUser_2().getId() + "")
                .enqueue(new Callback<UserInfoResponse>() {
                    @Override
                    public void onResponse(Call<UserInfoResponse> call, Response<UserInfoResponse> response) {
                        if (response.isSuccessful() && response.body().success) {
                            try {
                                UserInfoResponse responseFromApi = response.body();

                                // Mảng để lưu các label
                                String[] labels = new String[responseFromApi.profileData.memberLevelList.size()];

                                // Mảng để lưu các thresholds
                                float[] thresholds = new float[responseFromApi.profileData.memberLevelList.size()];

                                // The top of the bar is the largest threshold rather than the last
                                // one, so list order does not matter here; levels at 0, 500 and
                                // 2000 give a range of 0 to 2000. With an empty level list it
                                // stays 0.
                                float _maxValue = 0;

                                for (int i = 0; i < responseFromApi.profileData.memberLevelList.size(); i++) {
                                    labels[i] = responseFromApi.profileData.memberLevelList.get(i).name;
                                    thresholds[i] = Float.parseFloat(responseFromApi.profileData.memberLevelList.get(i).accumulatedPoints);

                                    if (_maxValue < thresholds[i]) {
                                        _maxValue = thresholds[i];
                                    }
                                }
                                // Format with thousands grouping, using dots as separators
                                String formattedPoint = new DecimalFormat("#,###").format(Double.parseDouble(responseFromApi.profileData.point)).replace(",", ".");

                                // Tách chuỗi
                                String pointText = formattedPoint + " " + NailSpaApplication.getInstance().getStringTranslated("point") + " | ";
                                String levelText = responseFromApi.profileData.levelName;

                                // The text has the form "<points> <translated point word> | <level
                                // name>". The first span bolds characters 0 to
                                // formattedPoint.length() and the second the last
                                // levelText.length() characters, so in "1.234 point | Gold" the
                                // bold parts are "1.234" and "Gold".
                                SpannableString spannableString = new SpannableString(pointText + levelText);

                                // Bold the points part
                                spannableString.setSpan(
                                        new StyleSpan(Typeface.BOLD),
                                        0,
                                        formattedPoint.length(),
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                );

                                // Bold the level name
                                spannableString.setSpan(
                                        new StyleSpan(Typeface.BOLD),
                                        spannableString.length() - levelText.length(),
                                        spannableString.length(),
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                );


                                tvPoint.setText(spannableString);

                                progressView.setRange(0, _maxValue);


                                // The bar position uses accumulatedPoint, a separate field from
                                // the point value shown in the text above.
                                progressView.setCurrentValue(Float.parseFloat(responseFromApi.profileData.accumulatedPoint));
                                progressView.setLabels(labels, thresholds);

                            } catch (Exception e) {
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<UserInfoResponse> call, Throwable t) {
                        t.printStackTrace();
                    }
                });
    }

    /**
     * Forwards a URI to the host activity when the host implements OnFragmentInteractionListener;
     * otherwise the call does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Hosts that do not implement the interface are still accepted; mListener then stays null
        // and onButtonPressed ignores calls.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
        FacebookSdk.sdkInitialize(context.getApplicationContext());
        Uri targetUrl =
                AppLinks.getTargetUrlFromInboundIntent(context, getActivity().getIntent());
        if (targetUrl != null) {
            Utils.showDialog(getActivity(), "Facebook", "App Link Target URL:" + targetUrl.toString(), null);
            Log.i("Activity", "App Link Target URL: " + targetUrl.toString());
        }

        EasyImage.configuration(context)
                .setImagesFolderName(context.getPackageName());

        mPreferences = Utils.getSharedPreferences(context);
    }


    /**
     * Backing list shared with the coupon adapter; it is initialised at construction, so it exists
     * before onCreateView passes it to the adapter.
     */
    private List<Coupon> couponList = new ArrayList<>();

    @Override
    public void onDetach() {
        EasyImage.clearConfiguration(getContext());
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        EasyImage.handleActivityResult(requestCode, resultCode, data, getActivity(), new DefaultCallback() {
            @Override
            public void onImagesPicked(@NonNull List<File> imageFiles, EasyImage.ImageSource source, int type) {
                // Only the first picked file is used.
                if (imageFiles != null && !imageFiles.isEmpty()) {
                    cropImage(Uri.fromFile(imageFiles.get(0)));
                }
            }

            @Override
            public void onCanceled(EasyImage.ImageSource source, int type) {
                //Cancel handling, you might wanna remove taken photo if it was canceled
                if (isDetached()) {
                    return;
                }
                // Only a camera capture leaves a stored photo behind, so only that source needs a
                // delete on cancel.
                if (source == EasyImage.ImageSource.CAMERA) {
                    File photoFile = EasyImage.lastlyTakenButCanceledPhoto(getContext());
                    if (photoFile != null) photoFile.delete();
                }
            }

            @Override
            public void onImagePickerError(@NonNull Exception error, EasyImage.ImageSource source, int type) {
            }
        });

        // handle result of CropImageActivity
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            // The cropped URI is stored before uploading so a failed upload can be retried by
            // tapping the avatar.
            if (resultCode == Activity.RESULT_OK) {
                mCurrentUri = result.getUri();
                setAvatarAndPostToServer(mCurrentUri);
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Utils.showDialog(getActivity(),
                        NailSpaApplication.getInstance().getStringTranslated("sorry"),
                        NailSpaApplication.getInstance().getStringTranslated("error_crop_image"), null);
            } else if (resultCode != Activity.RESULT_CANCELED) {
                EasyImage.openCamera(this, 0);
            }
        }
    }

    @Override
    public void onItemClick(Coupon coupon) {
        CouponDialog couponDialog = new CouponDialog(getContext(), coupon);
        couponDialog.show();
    }

    /**
     * Ends a logout. If the company profile requires forced logon, it blanks the stored
     * last_config, sets is_sync_app and restarts the app; otherwise it releases the application
     * instance and opens PendingActivity with FLAG_ACTIVITY_CLEAR_TOP, finishing this activity.
     * Any exception, for example from a missing company profile, is swallowed and the user stays
     * on this screen.
     */
    private void logoutCheckForceLogon() {
        try {
            if (isDetached()) {
                return;
            }
            if (NailSpaApplication.getInstance().getCompanyProfile().isForceLogon()) {
                Utils.getSharedPreferences(getContext()).edit().putString("last_config", "").putBoolean("is_sync_app", true).apply();
                Utils.restartApplication(getActivity());
            } else {
                Intent intent = new Intent(getActivity(), PendingActivity.class);
                NailSpaApplication.getInstance().releaseInstance();
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getActivity().startActivity(intent);
                getActivity().finish();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Chooses the exit path from the startup menu captured in onViewCreated: "POS" restarts the
     * app with the config cleared whatever the company's forced-logon setting is, while any other
     * non-empty value, null or empty goes through logoutCheckForceLogon.
     */
    private void logoutSuccess() {
        if (userStartupCode != null && !userStartupCode.isEmpty()) {
            switch (userStartupCode) {
                case "POS":
                    // LOGOUT FOR POS
                    if (isDetached()) {
                        return;
                    }
                    Utils.getSharedPreferences(getContext()).edit().putString("last_config", "").putBoolean("is_sync_app", true).apply();
                    Utils.restartApplication(getActivity());
                    break;
                default:
                    logoutCheckForceLogon();
                    break;
            }
        } else {
            // LOGOUT IF STARTUP MENU IS NULL OR EMPTY
            logoutCheckForceLogon();
        }
    }

    /**
     * Reports the push token as not logged in (is_login "0") for this user and customer, then
     * finishes logout. Success and failure both dismiss the dialog and call logoutSuccess, so a
     * token report error does not block logout, and without a token the request is skipped
     * entirely.
     */
    private void updateToken(int userId) {
        if (token == null || token.isEmpty()) {
            dismissProgressDialog();
            logoutSuccess();
            return;
        }
        MultipartBody.Builder builder = new MultipartBody.Builder();

        builder.setType(MultipartBody.FORM);

        builder.addFormDataPart("app_id", APIs.getApplicationId(getContext()));
        builder.addFormDataPart("token", token);
        // customer_id falls back to an empty string when none is stored.
        builder.addFormDataPart("customer_id", mPreferences.getString("customer_id", ""));
        builder.addFormDataPart("user_id", String.valueOf(userId));
        builder.addFormDataPart("platform", "Android");
        builder.addFormDataPart("is_login", "0");

        RetrofitAPI.getInstance(getContext())
                .updateAppRegisToken(builder.build())
                .enqueue(new Callback<RetrofitAPI.Response>() {
                    @Override
                    public void onResponse(Call<RetrofitAPI.Response> call, Response<RetrofitAPI.Response> response) {
                        dismissProgressDialog();
                        logoutSuccess();
                    }

                    @Override
                    public void onFailure(Call<RetrofitAPI.Response> call, Throwable t) {
                        dismissProgressDialog();
                        logoutSuccess();
                    }
                });
    }

    /**
     * Signs out on the server; without a cached user it goes straight to logoutSuccess. On success
     * it clears stored credentials, starts the token report and clears the cached user and
     * hobbies; on a rejected response or network error it shows a "can not logout" dialog and the
     * user stays signed in.
     */
    public void onLogout() {
        if (NailSpaApplication.getInstance().getUser_2() == null) {
            logoutSuccess();
            return;
        }
        showProgressDialog();

        MultipartBody.Builder builder = new MultipartBody.Builder();

        builder.setType(MultipartBody.FORM);

        builder.addFormDataPart("user_id", "" + NailSpaApplication.getInstance().getUser_2().getId());
        builder.addFormDataPart("app_id", APIs.getApplicationId(getContext()));
        builder.addFormDataPart("regis_token_id", token);

        RetrofitAPI.getInstance(getContext())
                .signOut(builder.build())
                .enqueue(new Callback<RetrofitAPI.Response>() {
                    @Override
                    public void onResponse(Call<RetrofitAPI.Response> call, Response<RetrofitAPI.Response> response) {
                        if (response.isSuccessful() && response.body().success) {
                            // Clear password
                            mPreferences.edit()
                                    .putString("login_password", "")
                                    .apply();

                            // Clear email
                            mPreferences.edit()
                                    .putString("login_email", "")
                                    .apply();

                            // Clear facebook uid
                            mPreferences.edit()
                                    .putString("fb_user_id", "")
                                    .apply();

                            // Clear Local user id
                            mPreferences.edit()
                                    .putInt("lg_user_id", -1)
                                    .apply();

                            mPreferences.edit()
                                    .putString("login_by_phone", "")
                                    .apply();


                            // The user id is read before setUser(null) below, which would
                            // otherwise leave nothing to read; updateToken's callback runs later,
                            // after the cached user is already cleared.
                            updateToken(NailSpaApplication.getInstance().getUser_2().getId());

                            // clear user object
                            NailSpaApplication.getInstance().setUser(null);

                            // clear hobbies
                            NailSpaApplication.getInstance().setHobbies(null);

                        } else {
                            dismissProgressDialog();
                            Utils.showDialog(getActivity(),
                                    NailSpaApplication.getInstance().getStringTranslated("sorry"),
                                    NailSpaApplication.getInstance().getStringTranslated("can_not_logout"), null);
                        }
                    }

                    @Override
                    public void onFailure(Call<RetrofitAPI.Response> call, Throwable t) {
                        dismissProgressDialog();
                        Utils.showDialog(getActivity(),
                                NailSpaApplication.getInstance().getStringTranslated("sorry"),
                                NailSpaApplication.getInstance().getStringTranslated("can_not_logout"), null);
                    }
                });
    }

    /**
     * Shows the image locally at once, then uploads it as a JPEG form part named avatar together
     * with the user id. On success it clears the pending URI and stores the returned picture URL
     * on the cached user; on any failure the URI stays set so tapping the avatar retries. A null
     * URI only shows a toast.
     */
    private void setAvatarAndPostToServer(Uri uri) {
        if (uri != null) {
            iv.setImageURI(uri);
            MultipartBody.Builder builder = new MultipartBody.Builder();

            builder.setType(MultipartBody.FORM);
            // uri.getPath() is used as a file path, so this expects a file URI such as the crop
            // output.
            File file = new File(uri.getPath());
            builder.addFormDataPart("avatar", file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file));
            builder.addFormDataPart("user_id", "" + NailSpaApplication.getInstance().getUser_2().getId());
            RetrofitAPI.getInstance(getContext())
                    .editUserInfoAvatar(builder.build())
                    .enqueue(new Callback<RetrofitAPI.ResponsePicture>() {
                        @Override
                        public void onResponse(Call<RetrofitAPI.ResponsePicture> call, Response<RetrofitAPI.ResponsePicture> response) {
                            if (response.isSuccessful() && response.body().success) {
                                Toast.makeText(getContext(),
                                        NailSpaApplication.getInstance().getStringTranslated("upload_avatar_success"), Toast.LENGTH_SHORT).show();
                                mCurrentUri = null;
                                NailSpaApplication.getInstance().getUser_2().setAvatarUrl(response.body().data.picture);
                            } else {
                                Toast.makeText(getContext(),
                                        NailSpaApplication.getInstance().getStringTranslated("upload_avatar_error"), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<RetrofitAPI.ResponsePicture> call, Throwable t) {
                            Toast.makeText(getContext(),
                                    NailSpaApplication.getInstance().getStringTranslated("upload_avatar_error"), Toast.LENGTH_SHORT).show();
                        }
                    });

        } else {
            Toast.makeText(getContext(), NailSpaApplication.getInstance().getStringTranslated("can_not_get_your_photo"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Needs both storage write and camera permission before opening the chooser; if either is
     * missing, Nammu requests both and opens the chooser on grant, while a refusal does nothing.
     */
    private void openChooserWithGallery() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            EasyImage.openChooserWithGallery(this, NailSpaApplication.getInstance().getStringTranslated("chooser_your_avatar"), 0);
        } else {
            Nammu.askForPermission(getActivity(),
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                    new PermissionCallback() {
                        @Override
                        public void permissionGranted() {
                            EasyImage.openChooserWithGallery(SaigonTasteMyProfileFragment.this,
                                    NailSpaApplication.getInstance().getStringTranslated("chooser_your_avatar"),
                                    0);
                        }

                        @Override
                        public void permissionRefused() {

                        }
                    });
        }
    }

    /**
     * Requests this customer's coupons for the app id. A response with coupons replaces the shared
     * list's contents and notifies the adapter; an empty or unsuccessful response replaces the
     * heading with the "no coupon" text; a network failure hides the whole coupon block.
     */
    private void loadCouponFromServer() {
        RetrofitAPI.getInstance(getContext())
                .getCouponByCustomer(APIs.getApplicationId(getContext()), NailSpaApplication.getInstance().getUser_2().getId() + "")
                .enqueue(new Callback<CouponList>() {
                    @Override
                    public void onResponse(Call<CouponList> call, Response<CouponList> response) {
                        pbLoading.setVisibility(View.GONE);
                        if (response.isSuccessful() && response.body().success && response.body().coupons != null && !response.body().coupons.isEmpty()) {
                            couponList.clear();
                            couponList.addAll(response.body().coupons);
                            adapter.notifyDataSetChanged();
                        } else {
                            tvCoupon.setText(NailSpaApplication.getInstance().getStringTranslated("no_coupon"));
                        }
                    }

                    @Override
                    public void onFailure(Call<CouponList> call, Throwable t) {
                        t.printStackTrace();
                        bCoupon.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Opens the cropper with guidelines, a fixed 1:1 aspect and a requested 1080 by 1080 output,
     * writing the result over the source file; its result comes back through onActivityResult.
     * Nothing happens when the fragment has no context.
     */
    private void cropImage(Uri uri) {
        Context context = getContext();

        if (context == null) {
            return;
        }

        CropImage.activity(uri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setAspectRatio(1, 1)
                .setRequestedSize(1080, 1080)
                .setOutputUri(uri)
                .start(context, this);
    }

    // Get level point

    private Pair<String, Integer> getDiscountLevel(double point, String memberLevel) {

        List<DiscountLevel> list_discount = NailSpaApplication.getInstance().getCompanyProfile().list_discount;

        // With no configured levels the result is an empty name and 0.
        if (list_discount == null || list_discount.isEmpty()) {
            return new Pair<>("", 0);
        }

        // Keep only levels without a fixed discount
        List<DiscountLevel> filteredList = new ArrayList<>();
        try {
            for (DiscountLevel level : list_discount) {

                if (level.fixed_discount == 0) {
                    filteredList.add(level);
                }

                if (memberLevel.equalsIgnoreCase(level.customer_type) && level.fixed_discount == 1) {
                    return new Pair<>(level.customer_type, 100);
                }
            }
        } catch (Exception e) {

        }


        // Counts how many thresholds after the first the points reach, which assumes thresholds in
        // ascending order; reaching the last one returns it with 100. With thresholds 0, 100, 300
        // and 150 points the index ends at 1, while 400 points returns the third level with 100
        // from inside the loop.
        int currentLevelIndex = 0;
        for (int i = 0; i < filteredList.size(); i++) {
            DiscountLevel currentLevel = filteredList.get(i);
            if (point >= currentLevel.getPoint()) {
                // Nếu là level cuối cùng
                if (i + 1 == filteredList.size()) {
                    return new Pair<>(currentLevel.customer_type, 100);
                }
                // Nếu không phải level cuối, kiểm tra level tiếp theo
                if (point >= filteredList.get(i + 1).getPoint()) {
                    currentLevelIndex++;
                }
            }
        }


        if (currentLevelIndex < 0) {
            return new Pair<>("", 0); // Nếu currentLevelIndex không hợp lệ
        }

        // One level gives that level at 100. Two levels use 100 divided by the points: 4 points
        // gives the first level at 25, while 1 point or less gives the second level at 100.
        if (filteredList.size() == 1) {
            return new Pair<>(filteredList.get(0).customer_type, 100);
        } else if (filteredList.size() == 2) {
            double percent = 100 / point;
            if (percent >= 100) {
                return new Pair<>(filteredList.get(1).customer_type, 100);
            } else {
                return new Pair<>(filteredList.get(0).customer_type, (int) percent);
            }
        } else {


            // Three or more levels split 100 evenly into size minus 1 segments and add the covered
            // share of the current segment. Thresholds 0, 100, 300 with 150 points: segment 50,
            // base 1 × 50 = 50, progress (150 − 100) / (300 − 100) = 25 percent of the segment,
            // final 50 + 0.5 × 25 = 62.5, returned as 62.
            double currentLevelPoint = point - filteredList.get(currentLevelIndex).getPoint();

            double percentPerSegment = 100.0 / (filteredList.size() - 1);

            double currentLevelRange = filteredList.get(currentLevelIndex).getPoint();
            double nextLevelRange = filteredList.get(currentLevelIndex + 1).getPoint() - currentLevelRange;

            double basePercent = currentLevelIndex * percentPerSegment; // Phần trăm cơ bản tương ứng với level hiện tại


            double progressInLevel = (currentLevelPoint / nextLevelRange) * 100;


            double finalPercent = basePercent + (percentPerSegment / 100) * progressInLevel;

            // Clamping to 0 to 100 matters when the points fall below the first threshold and the
            // offset goes negative.
            if (finalPercent < 0) finalPercent = 0;
            if (finalPercent > 100) finalPercent = 100;


            Log.d("PERCENT_LEVEL", String.valueOf(finalPercent));

            return new Pair<>(filteredList.get(currentLevelIndex).customer_type, (int) finalPercent);
        }
    }

    /**
     * Shows the shared progress dialog, building it on first use; a call while it is already
     * showing does nothing.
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

    /**
     * Does nothing if the dialog was never built.
     */
    private void dismissProgressDialog() {
        if (mACProgressFlower != null) {
            mACProgressFlower.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;

        switch (v.getId()) {
            case R.id.v_change_info:
                intent = new Intent(getContext(), SaigonTasteChangeInfoActivity.class);
                intent.putExtra("title", NailSpaApplication.getInstance().getStringTranslated("my_profile"));
                startActivity(intent);
                break;

            case R.id.iv:
                // A crop whose upload failed is resent instead of choosing a new picture.
                if (mCurrentUri != null) {
                    setAvatarAndPostToServer(mCurrentUri);
                    return;
                }
                // With an existing avatar the user confirms before replacing it; with none the
                // chooser opens directly.
                if (!NailSpaApplication.getInstance().getUser_2().getAvatarUrl().isEmpty()) {
                    Utils.showDialogYesNo(getActivity(),
                            NailSpaApplication.getInstance().getStringTranslated("edit_avatar"),
                            NailSpaApplication.getInstance().getStringTranslated("would_you_like_to_change_your_avatar"),
                            (dialog, which) -> openChooserWithGallery(), null);
                } else {
                    openChooserWithGallery();
                }
                break;

            case R.id.iv_qr_code:
                startActivity(new Intent(getContext(), CustomerQRCodeActivity.class));
                break;

            case R.id.b_order:
                intent = new Intent(getContext(), QuickOrderActivity.class);
                intent.putExtra("title", NailSpaApplication.getInstance().getStringTranslated("my_order"));
                startActivity(intent);
                break;

            case R.id.b_loyalty:
                intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("title", tvLoyalty.getText().toString());
                String termPhrase = null;
                // Language 2 uses term_phrase_1 and 3 uses term_phrase_2; any other language, an
                // empty phrase or the value "1" falls back to the general term text.
                int lang = NailSpaApplication.getInstance().getUser_2().language_id;

                if (lang == 2) termPhrase = NailSpaApplication.getInstance().getCompanyProfile().term_phrase_1;
                else if (lang == 3) termPhrase = NailSpaApplication.getInstance().getCompanyProfile().term_phrase_2;

                if (TextUtils.isEmpty(termPhrase) || termPhrase.equals("1")) {
                    termPhrase = NailSpaApplication.getInstance().getCompanyProfile().term;
                }
                intent.putExtra("body", termPhrase);
                startActivity(intent);
                break;

            case R.id.b_log_out:
                // Logout starts only after the user confirms.
                Utils.showDialogYesNo(getActivity(),
                        NailSpaApplication.getInstance().getStringTranslated("logout"),
                        NailSpaApplication.getInstance().getStringTranslated("logout_confirm"),
                        (dialog, which) -> onLogout());
                break;

            case R.id.b_wallet_detail:
                startActivity(new Intent(getContext(), EWalletDetailActivity.class));
                break;

            case R.id.b_history_points:
                startActivity(new Intent(getContext(), DetailPointsActivity.class));
                break;

            case R.id.v_regular_info:
                intent = new Intent(getContext(), RegularActivity.class);
                intent.putExtra("title", NailSpaApplication.getInstance().getStringTranslated("regular"));
                startActivity(intent);
                break;
            // Handle bottom sheet logic
            case R.id.layout_change_language:
                // Ignored until the language list has loaded, since the sheet would have nothing
                // to show.
                if (languages == null || languages.isEmpty()) return;
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

                break;
            case R.id.bottom_sheet:
            case R.id.ic_close_id:

                if (languages == null || languages.isEmpty()) return;
                // Hideable is set again before hiding so the sheet can reach the hidden state.
                mBottomSheetBehavior.setHideable(true);
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                break;

            case R.id.v_active_member_card:
            case R.id.tv_active_member_card:
                intent = new Intent(getActivity(), PhoneAuthActivity.class);
                intent.putExtra("TYPE", "ACTIVE");
                startActivity(intent);
                break;

            case R.id.v_inactive_member_card:
            case R.id.tv_inactive_member_card:
                intent = new Intent(getActivity(), PhoneAuthActivity.class);
                intent.putExtra("TYPE", "INACTIVE");
                startActivity(intent);
                break;

            case R.id.v_info_member_card:
            case R.id.tv_info_member_card:
                intent = new Intent(getActivity(), CardInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.b_delete_account:
            case R.id.tv_delete_account:
                // Deletion starts only after the user confirms.
                Utils.showDialogYesNo(
                        getActivity(),
                        NailSpaApplication.getInstance().getStringTranslated("delete_account"),
                        NailSpaApplication.getInstance().getStringTranslated("delete_account_confirm"),
                        (dialog, which) -> {
                            removeAccount();
                        }
                );
                break;
            default:
                break;
        }
    }

    // **** Bottom Sheet ****
    private void getListLanguages() {
        mBottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        mBottomSheetBehavior.setPeekHeight(0);
        mBottomSheetBehavior.setHideable(true);
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        mBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    mDimView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                mDimView.setVisibility(View.VISIBLE);
                mDimView.setAlpha(slideOffset);
            }
        });

        RetrofitAPI.getInstance(getContext())
                .getListLanguages(APIs.getApplicationId(getContext()))
                .enqueue(new Callback<Language.Response>() {
                    @Override
                    public void onResponse(Call<Language.Response> call, Response<Language.Response> response) {
                        if (response.isSuccessful() && response.body().success) {
                            languages = response.body().data;

                            mLanguageRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                            mLanguageRecyclerView.setAdapter(new LanguageAdapter());
                        }
                    }

                    @Override
                    public void onFailure(Call<Language.Response> call, Throwable t) {

                    }
                });
    }

    /**
     * Saves the chosen language on the server. On success it updates the cached user's language
     * id, flag and name and the stored current_language_id in preferences and SnappyDB, then
     * starts PendingActivity and finishes this activity so the texts reload. A rejected response,
     * a network failure or a synchronous error such as a missing user shows a toast.
     */
    private void updateUserLanguage(final Language language) {
        showProgressDialog();

        try {
            int userId = NailSpaApplication.getInstance().getUser_2().getId();
            RetrofitAPI.getInstance(getActivity())
                    .updateUserLanguageSaigonTaste(userId, language.id, APIs.getApplicationId(getActivity()))
                    .enqueue(new Callback<RetrofitAPI.Response>() {
                        @Override
                        public void onResponse(Call<RetrofitAPI.Response> call, Response<RetrofitAPI.Response> response) {
                            dismissProgressDialog();
                            if (response.isSuccessful() && response.body().success) {
                                NailSpaApplication.getInstance().getUser_2().language_id = language.id;
                                NailSpaApplication.getInstance().getUser_2().language_icon = language.link_flag;
                                NailSpaApplication.getInstance().getUser_2().language_name = language.name;

                                mPreferences.edit().putInt("current_language_id", language.id).apply();

                                // Update at Snappy DB
                                try {
                                    // A SnappyDB error is only logged; the preference value and
                                    // the relaunch still go ahead.
                                    DB snappyDB = NailSpaApplication.getInstance().sharedSnappyDb(getActivity());
                                    snappyDB.put("current_language_id", Integer.valueOf(language.id));
                                } catch (SnappydbException e) {
                                    e.printStackTrace();
                                }
                                // Return to Pending screen to reload localization
                                Intent intent = new Intent(getActivity(), PendingActivity.class);

                                startActivity(intent);
                                getActivity().finish();

                            } else {
                                updateUserLanguageFailed();

                                dismissProgressDialog();
                            }
                        }

                        @Override
                        public void onFailure(Call<RetrofitAPI.Response> call, Throwable t) {
                            updateUserLanguageFailed();

                            dismissProgressDialog();
                        }
                    });
        } catch (Exception e) {
            updateUserLanguageFailed();

            dismissProgressDialog();
        }
    }

    /**
     * Asks the server to delete the account. On success it clears the same stored login keys as
     * logout and starts the token report; a rejected response only hides the dialog without any
     * message, and a network failure shows the error's text.
     */
    private void removeAccount() {
        showProgressDialog();
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("user_id", String.valueOf(NailSpaApplication.getInstance().getUser_2().getId()));

        RetrofitAPI.getInstance(getActivity())
                .removeAccount(builder.build())
                .enqueue(new Callback<RetrofitAPI.Response>() {
                    @Override
                    public void onResponse(Call<RetrofitAPI.Response> call, Response<RetrofitAPI.Response> response) {
                        dismissProgressDialog();
                        if (response.isSuccessful() && response.body().success) {
                            // Clear password
                            mPreferences.edit().putString("login_password", "").apply();
                            // Clear email
                            mPreferences.edit().putString("login_email", "").apply();
                            // Clear facebook uid
                            mPreferences.edit().putString("fb_user_id", "").apply();
                            // Clear Local user id
                            mPreferences.edit().putInt("lg_user_id", -1).apply();
                            mPreferences.edit().putString("login_by_phone", "").apply();
                            // As in onLogout, the id is read before the cached user is cleared.
                            updateToken(NailSpaApplication.getInstance().getUser_2().getId());
                            // clear user object
                            NailSpaApplication.getInstance().setUser(null);
                            // clear hobbies
                            NailSpaApplication.getInstance().setHobbies(null);
                            // updateToken ends in logoutSuccess, which returns to the Pending screen
                        }
                    }

                    @Override
                    public void onFailure(Call<RetrofitAPI.Response> call, Throwable t) {
                        dismissProgressDialog();
                        Utils.showDialog(getActivity(),
                                getString(com.carousel.R.string.app_name),
                                t.toString(),
                                null);
                    }
                });
    }

    /**
     * Toast shown on every failed language update path.
     */
    private void updateUserLanguageFailed() {
        Toast.makeText(getActivity(),
                NailSpaApplication.getInstance().getStringTranslated("change_language_failed"),
                Toast.LENGTH_LONG).show();
    }

    /**
     * Implemented by a host activity that wants the URIs passed to onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Row views for one language: its name and flag.
     */
    private class LanguageHolder extends RecyclerView.ViewHolder {
        public TextView name_textView;
        ImageView flag_imageView;

        LanguageHolder(View itemView) {
            super(itemView);
            name_textView = itemView.findViewById(R.id.name_textView);
            flag_imageView = itemView.findViewById(R.id.flag_imageView);
        }
    }

    /**
     * Adapter over the outer languages list; it is attached only after that list is set, so
     * getItemCount reads a non-null list.
     */
    private class LanguageAdapter extends RecyclerView.Adapter<LanguageHolder> {
        @Override
        public LanguageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new LanguageHolder(getLayoutInflater()
                    .inflate(R.layout.list_item_language, parent, false));
        }

        @Override
        public void onBindViewHolder(LanguageHolder holder, int position) {
            final Language language = languages.get(position);
            holder.name_textView.setText(language.name);

            // English uses a bundled flag whatever link_flag holds; other languages load link_flag
            // when present, otherwise the image view is left as it is.
            if (language.name.equalsIgnoreCase("English")) {
                Picasso.get()
                        .load(com.welromex.saigontaste.R.drawable.ic_country_united_kingdom)
                        .fit()
                        .centerInside()
                        .into(holder.flag_imageView);

            } else if (language.link_flag != null && !language.link_flag.isEmpty()) {
                Picasso.get()
                        .load(language.link_flag)
                        .fit()
                        .centerInside()
                        .into(holder.flag_imageView);
            }

            holder.itemView.setOnClickListener(v -> {
                // The stored id defaults to 1, as in onCreateView; choosing the current language
                // just hides the sheet, while another language asks for confirmation, then starts
                // the update and hides the sheet.
                int currentLangId = mPreferences.getInt("current_language_id", 1);
                if (currentLangId != language.id) {

                    Utils.showDialogYesNo(
                            getActivity(),
                            NailSpaApplication.getInstance().getStringTranslated("change_language"),
                            String.format(Locale.getDefault(), NailSpaApplication.getInstance()
                                            .getStringTranslated("change_language_confirm_x"),
                                    language.name),
                            (dialog, which) -> {
                                updateUserLanguage(language);

                                mBottomSheetBehavior.setHideable(true);
                                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                            });
                } else {
                    mBottomSheetBehavior.setHideable(true);
                    mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                }


            });

        }

        @Override
        public int getItemCount() {
            return languages.size();
        }
    }
}
