package com.welromex.nailsandspa;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.location.Location;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Looper;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.firebase.ui.auth.AuthUI;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.snappydb.DB;
import com.snappydb.DBFactory;
import com.snappydb.SnappydbException;
import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.ConnectUtils;
import com.welromex.content.Utilities.DeviceUtil;
import com.welromex.content.Utilities.GPSTracker;
import com.welromex.content.Utilities.NavigationUtils;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.db.DBHelper;
import com.welromex.content.object.CompanyProfile;
import com.welromex.content.object.CompanyProfileResponse;
import com.welromex.content.object.GraphicalStuff;
import com.welromex.content.object.Introduction;
import com.welromex.content.object.IntroductionResponse;
import com.welromex.content.object.Language;
import com.welromex.content.object.PromotionResponse;
import com.welromex.content.object.Service;
import com.welromex.content.object.ServicesResponse;
import com.welromex.content.object.Skin;
import com.welromex.content.object.TranslatedPhrase;
import com.welromex.content.object.TranslatedPhraseResponse;
import com.welromex.content.object.User;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.shared.ScaleVideoView;
import com.welromex.content.ui.IntroductionActivity;
import com.welromex.content.ui.bigdatatrace.object.CategoryProduct;
import com.welromex.content.ui.login.CheckEmailExistActivity;
import com.welromex.content.ui.new2019.NearestShopActivity;
import com.welromex.content.ui.popup.ChooseApplicationIDFragment;
import com.welromex.content.ui.popup.InputApplicationIDFragment;
import com.welromex.content.ui.saigontaste.Brand;
import com.welromex.content.ui.saigontaste.login.RegisterByPhoneActivity;
import com.welromex.content.ui.saigontaste.newui.common.dataremote.SaigonTasteBaseData;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Listens for clicks on the sign-in buttons and receives the Google API client callbacks; of those
 * client callbacks only onConnected does work, building the location request and starting updates.
 */
public class PendingActivity extends Activity implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    private static final String TAG = PendingActivity.class.getSimpleName();
    /**
     * Fragment tags for the two application-ID dialogs; showInputApplicationId and
     * showBrowseApplicationId look them up first, so a dialog that is already attached is reused
     * rather than added a second time.
     */
    private static final String TAG_INOUT_ID = "fm_input_id";
    private static final String TAG_CHOOSE_ID = "fm_choose_id";
    /**
     * Request code that onActivityResult matches to read EXTRA_EMAIL from the returned intent and
     * pass it to finishLogin; 100 differs from the other codes used here (99, 101, 200 and 300),
     * so the branches there cannot collide.
     */
    public static final int REQUEST_REGISTER = 100;
    /**
     * Key of the email extra read from a REQUEST_REGISTER result; a missing extra becomes an empty
     * string.
     */
    public static final String EXTRA_EMAIL = "email";
    public static final String TAG_START_CLASS = "start_class";

    private VideoView mIntroVideoView;
    private ImageView mLogoImageView;
    private TextView mCountDownTextView;
    private TextView mFirstTimeTextView;
    private View mContentView;
    private View mSkipView;
    private TextView mSkipTextView;

    private TextView mAppNameTextView;

    private FirebaseAnalytics mFirebaseAnalytics;
    private RelativeLayout btnLoginWithFB;
    private Button btnSignInWithPhoneNumber;
    private Button btnSignInWithEmail;
    private Button btnSignInWithEmailNumber;

    private TextView tvSignInWithPhoneNumber;

    private RelativeLayout peddingOtherApp;
    private LinearLayout peddingSaigonTasteApp;

    private TextView tvSignInWithEmail;
    private TextView tvSignInWithEmailNumber;

    private LinearLayout layoutLogin;

    /**
     * Request code of the plain fine-location request in startLocationUpdates;
     * onRequestPermissionsResult handles this code itself and forwards every other code to Nammu.
     */
    private final int MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 300;
    /**
     * Request code of the location-settings resolution started in onConnected; an OK result either
     * restarts updates or reconnects the client.
     */
    private final int MY_REQUEST_OPEN_GPS = 200;
    /**
     * Held so that a second showTimeCountDown call cancels the running timer before starting a new
     * one, and so that the skip handler can stop it.
     */
    private CountDownTimer mCountDownTimer;

    /**
     * Built in onCreate but connected only from onResume or after a settings resolution, and
     * disconnected in onStop; its onConnected callback creates mLocationRequest and
     * mLocationCallback.
     */
    private GoogleApiClient mGoogleApiClient;

    // Add for location
    private FusedLocationProviderClient mFusedLocation;
    private LocationRequest mLocationRequest;
    /**
     * Null until onConnected runs; stopLocationUpdates checks it, so onStop can call that method
     * before any connection has been made.
     */
    private LocationCallback mLocationCallback;
    private Location mLastLocation;

    /**
     * Static, so every instance of this activity shares it; onStart sets it and onStop clears it.
     * Dialogs raised from network callbacks are skipped while it is false, because those callbacks
     * can arrive after the screen has stopped.
     */
    static boolean mActive = true;
    /**
     * Set by loadPreferences on the first online launch or after the version code rises, and by
     * parseCompanyProfile when the profile's modified stamp changes. While it is true the
     * introduction, skin, startup and stuff steps refetch instead of using their cached copies.
     */
    private boolean isFirstRun = false;
    /**
     * The video link and intro type come from preferences in checkUpdate or from the introduction
     * response. LoaderAsyncTask compares the type with the picture and video constants to decide
     * whether to wait for the video.
     */
    private String mIntroVideoUrl = "";
    private int mIntroType = Introduction.INTRO_PICTURE_TYPE;
    /**
     * Set only in LoaderAsyncTask.onPostExecute. The video completion and skip handlers call
     * donePending only once it is true; before that, the completion handler replays the video.
     */
    private boolean mDataLoaded = false;//Da tai xong het cac du lieu chuan bi
    /**
     * Set when the user taps skip or the video fails. LoaderAsyncTask then goes to donePending and
     * passes over the introduction slides, even on a first run.
     */
    private boolean isSkipped = false;
    /**
     * True for a group-type company profile; the video completion handler then leaves navigation
     * to the skip button.
     */
    private boolean isGroupApp = false;
    /**
     * Becomes true once the video has been started, so LoaderAsyncTask reveals the skip view only
     * when there is a video to skip.
     */
    private boolean canSkip = false;
    private boolean isRequestLogon = false;
    /**
     * Set when any fetched introduction is marked for startup or, when nothing is fetched, when
     * the local table holds any introduction; while it is set, LoaderAsyncTask opens the
     * introduction slides.
     */
    private boolean isShowIntroductions = false;

    private SharedPreferences mPreferences;
    private ACProgressFlower mACProgressFlower;

    private int userRegistrationBy;
    /**
     * Providers handed to the FirebaseUI sign-in intent; the phone button sets this to the phone
     * provider alone.
     */
    private List<AuthUI.IdpConfig> providers;
    /**
     * Request code of the FirebaseUI phone sign-in; an OK result for it leads to
     * signInByFirebaseAuthAccessToken.
     */
    private static final int APP_REQUEST_CODE = 99;
    /**
     * Firebase ID token used by tryLogin. Empty means none has arrived yet, in which case tryLogin
     * fetches one and calls itself again.
     */
    private String accessToken = "";

    /**
     * Sets up the views and sign-in labels, starts the FCM token fetch, and then runs the
     * permission check that drives the whole start sequence.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending);
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Nammu must be initialised before requestLocationPermission, further down, asks for
        // permissions through it.
        Nammu.init(this);
        mIntroVideoView = (ScaleVideoView) findViewById(R.id.intro_videoView);
        mSkipView = findViewById(R.id.skip_view);
        mSkipTextView = (TextView) findViewById(R.id.skip_textView);
        mCountDownTextView = (TextView) findViewById(R.id.count_down_textView);
        peddingOtherApp = (RelativeLayout) findViewById(R.id.pedding_view_other_app_id);
        peddingSaigonTasteApp = (LinearLayout) findViewById(R.id.pendding_view_saigontaste_app_id);
        btnLoginWithFB = findViewById(R.id.btn_login_facebook_id);
        tvSignInWithPhoneNumber = findViewById(R.id.tv_signin_with_phone_id);
        btnSignInWithPhoneNumber = findViewById(R.id.btn_signin_with_phone_id);
        tvSignInWithEmail = findViewById(R.id.tv_signin_with_email_id);
        btnSignInWithEmail = findViewById(R.id.btn_signin_with_email_id);
        layoutLogin = findViewById(R.id.id_layout_login);

        btnLoginWithFB.setOnClickListener(this);
        btnSignInWithEmail.setOnClickListener(this);

        mAppNameTextView = (TextView) findViewById(R.id.app_name_textView);

        btnSignInWithPhoneNumber.setOnClickListener(this);
        String string = getString(R.string.login_with_phone_number);
        SpannableString content = new SpannableString(string);
        content.setSpan(new UnderlineSpan(), 0, string.length(), 0);
        // The client is not connected here; onResume connects it only when no login is stored.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();

        mFusedLocation = LocationServices.getFusedLocationProviderClient(this);

        // Uses the translated phrase when the phrase store has one and falls back to the bundled
        // string resource otherwise, so the label has text even before any phrases are loaded.
        String tv_phone = NailSpaApplication.getInstance().getStringTranslated("login_with_phone_number");
        if (TextUtils.isEmpty(tv_phone)) {
            tv_phone = getString(R.string.login_with_phone_number);
        }
        tvSignInWithPhoneNumber.setText(tv_phone);

        tvSignInWithEmailNumber = (TextView) findViewById(R.id.by_email_textView);

        btnSignInWithEmailNumber = (Button) findViewById(R.id.by_email_button);

        btnSignInWithEmailNumber.setOnClickListener(this);

        // Unlike the phone label, this one has no fallback to a resource string.
        tvSignInWithEmail.setText(NailSpaApplication.getInstance().getStringTranslated("login_with_email"));

        String strOrEmail = getString(R.string.or_email);

        // Lowercased so the switch below, whose cases are all lowercase, matches an ID stored in
        // any case.
        String applicationId = APIs.getApplicationId(this).toLowerCase();

        // Chooses the login panel per application ID. The first two listed IDs show the second
        // panel, hide the fb button and take the "login_with_user" phrase for the email link. The
        // next two show the same panel and blank the app name. Any other ID keeps the default
        // panel.
        switch (applicationId) {
            case "saigontaste":
            case "mitsubishinmt":
                strOrEmail = NailSpaApplication.getInstance().getStringTranslated("login_with_user");
                btnLoginWithFB.setVisibility(View.GONE);
                peddingOtherApp.setVisibility(View.GONE);
                peddingSaigonTasteApp.setVisibility(View.VISIBLE);
                break;
            case "123pickup":
            case "123pickup2":
                peddingOtherApp.setVisibility(View.GONE);
                peddingSaigonTasteApp.setVisibility(View.VISIBLE);
                mAppNameTextView.setText("");
                break;
            default:
                peddingOtherApp.setVisibility(View.VISIBLE);
                peddingSaigonTasteApp.setVisibility(View.GONE);
                break;
        }

        // Only the first two IDs replace the label with a phrase that may be missing, so this
        // guard supplies link text in that case; it also covers an empty or_email resource.
        if (TextUtils.isEmpty(strOrEmail)) {
            strOrEmail = "Or User";
        }
        // Underlines the whole label, from index 0 to its length.
        SpannableString content_fr = new SpannableString(strOrEmail);
        content_fr.setSpan(new UnderlineSpan(), 0, strOrEmail.length(), 0);
        tvSignInWithEmailNumber.setText(content_fr);
        // Fetch the FCM registration token
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    // The token arrives asynchronously and is stored on the application object.
                    // receiveToken, tryLogin and createAppRegisterToken read it later: the first
                    // two send an empty token, and the last skips registration, when none has been
                    // stored yet.
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        // On failure nothing is stored, so later steps find no token.
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                            return;
                        }
                        // Get new FCM registration token
                        String token = task.getResult();
                        Log.d("FIREBASE TOKEN", token);
                        NailSpaApplication.getInstance().setFirebaseToken(token, PendingActivity.this);
                    }
                });
        // Starts the start-up chain. It leads either to the bundled-phrase task or to checkUpdate,
        // and both of those go on to loadPreferences.
        requestLocationPermission();
        mPreferences = Utils.getSharedPreferences(this);
        // A stored user ID other than the -1 default means a session will be restored, so the
        // spinner is shown for the whole start; it stays up until a later step such as donePending
        // dismisses it.
        if (mPreferences.getInt("lg_user_id", -1) != -1) {
            showProgressDialog();
        }
    }

    /**
     * Routes the sign-in buttons. The phone button opens the FirebaseUI flow, whose result comes
     * back to onActivityResult under APP_REQUEST_CODE. Both email buttons open
     * CheckEmailExistActivity: the sign-in button passes an "OTP" flag set to true, and the
     * by-email link passes none.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login_facebook_id:
                signUpFacebook();
                break;
            case R.id.btn_signin_with_phone_id:
                // Choose authentication providers
                providers = Arrays.asList(
                        new AuthUI.IdpConfig.PhoneBuilder().build());

                // Create and launch sign-in intent
                startActivityForResult(
                        AuthUI.getInstance()
                                .createSignInIntentBuilder()
                                .setAvailableProviders(providers)
                                .setTheme(R.style.AppTheme)
                                .setLogo(R.drawable.ic_launcher)
                                .build(),
                        APP_REQUEST_CODE);
                break;
            case R.id.btn_signin_with_email_id:
                Intent intentEmail = new Intent(PendingActivity.this, CheckEmailExistActivity.class);
                intentEmail.putExtra("OTP", true);
                startActivity(intentEmail);
                break;
            case R.id.by_email_button:
                Intent intent = new Intent(PendingActivity.this, CheckEmailExistActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void setLoginToFacebookSuccess() {
    }

    private void signUpFacebook() {
    }

    /**
     * Asks the server which language the user has. When it differs from the stored
     * current_language_id (1 when unset), the phrases for that language are downloaded first, and
     * every outcome, failures included, goes on to receiveToken. For example, stored 1 and server
     * 3 lead to getListTranslatedPhrase(3, ...), while stored 3 and server 3 go straight to
     * receiveToken.
     */
    private void getLanguageByUser(final User user) {
        RetrofitAPI.getInstance(this).getLanguageIdByUserApp(APIs.getApplicationId(this), user.getId())
                .enqueue(new Callback<Language.ResponseSingle>() {
                    @Override
                    public void onResponse(Call<Language.ResponseSingle> call, Response<Language.ResponseSingle> response) {
                        int currentLanguageId = mPreferences.getInt("current_language_id", 1);
                        try {
                            // Copies the stored ID, not the server's, into the shared SnappyDB
                            // store under the same key; a store error is logged and the flow
                            // continues.
                            NailSpaApplication.getInstance().sharedSnappyDb(PendingActivity.this).put("current_language_id", currentLanguageId);
                        } catch (SnappydbException e) {
                            e.printStackTrace();
                        }

                        // All four checks must pass; a failed answer or an empty body counts as no
                        // change.
                        if (response.isSuccessful() && response.body() != null && response.body().success
                                && currentLanguageId != response.body().data.id) {
                            getListTranslatedPhrase(response.body().data.id, response.body().data.link_flag, user);
                        } else {
                            receiveToken(user);
                        }
                    }

                    @Override
                    public void onFailure(Call<Language.ResponseSingle> call, Throwable t) {
                        t.printStackTrace();
                        receiveToken(user);
                    }
                });
    }

    /**
     * Registers the FCM token against the signed-in user. It subscribes to the "news" topic, posts
     * the app, token, customer and user IDs with is_login set to 1, and then continues to
     * tryToggleNotification whatever the server answers; a failure or an unsuccessful answer also
     * shows a toast.
     */
    private void receiveToken(final User user) {
        FirebaseMessaging.getInstance().subscribeToTopic("news");
        String token = NailSpaApplication.getInstance().getFirebaseToken(PendingActivity.this);
        // A token that has not arrived yet is sent as an empty string rather than holding up the
        // sign-in.
        if (token == null) {
            token = "";
        }

        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
        bodyBuilder.setType(MultipartBody.FORM);
        bodyBuilder.addFormDataPart("app_id", APIs.getApplicationId(PendingActivity.this));
        bodyBuilder.addFormDataPart("token", token);
        // customer_id comes from createAppRegisterToken or from a sign-in response, and is empty
        // when neither has stored one.
        bodyBuilder.addFormDataPart("customer_id", mPreferences.getString("customer_id", ""));
        bodyBuilder.addFormDataPart("user_id", String.valueOf(user.getId()));
        bodyBuilder.addFormDataPart("platform", "Android");
        bodyBuilder.addFormDataPart("is_login", "1");
        MultipartBody requestBody = bodyBuilder.build();

        RetrofitAPI.getInstance(PendingActivity.this).updateAppRegisToken(requestBody)
                .enqueue(new Callback<RetrofitAPI.Response>() {
                    @Override
                    public void onResponse(Call<RetrofitAPI.Response> call, Response<RetrofitAPI.Response> response) {
                        if (!response.isSuccessful() || response.body() == null || !response.body().success) {
                            Toast.makeText(PendingActivity.this,
                                    NailSpaApplication.getInstance().getStringTranslated("error_push_notification"),
                                    Toast.LENGTH_SHORT).show();
                        }
                        tryToggleNotification();
                    }

                    @Override
                    public void onFailure(Call<RetrofitAPI.Response> call, Throwable t) {
                        t.printStackTrace();
                        Toast.makeText(PendingActivity.this,
                                NailSpaApplication.getInstance().getStringTranslated("error_push_notification"),
                                Toast.LENGTH_SHORT).show();
                        tryToggleNotification();
                    }
                });
    }

    /**
     * Reads the push_notification setting, which is true when unset. When it is on,
     * toggleNotification sends the opt-in and finishes the login from its callback; otherwise the
     * spinner is closed and finishLogin runs here. The user object must already be set by a
     * sign-in callback.
     */
    private void tryToggleNotification() {
        boolean isPush = Utils.getSharedPreferences(PendingActivity.this).getBoolean("push_notification", true);
        if (isPush) {
            User user = NailSpaApplication.getInstance().getUser_2();
            toggleNotification(user.getId(), user.getEmail());
        } else {
            dismissProgressDialog();
            finishLogin(NailSpaApplication.getInstance().getUser_2().getEmail());
        }
    }

    /**
     * The listed app IDs move on through SaigonTasteBaseData, and only when a login email or
     * Facebook ID is stored; the others go straight to the main screen when the sign-in was made on
     * the splash's login panel (the start waits for it there). Any extras from the launch intent
     * are passed to the main screen.
     */
    private void finishLogin(String email) {
        String appID = APIs.getApplicationId(this).toLowerCase();
        if (appID.equalsIgnoreCase("saigontaste") || appID.equalsIgnoreCase("123pickup") || appID.equalsIgnoreCase("123pickup2") || appID.equalsIgnoreCase("mitsubishinmt")) {
            String loginEmail = mPreferences.getString("login_email", "");

            String loginFBUserId = mPreferences.getString("fb_user_id", "");
            // A phone sign-in stores the phone number as login_email, so it passes this check just
            // as email and fb logins do; when neither value is stored, the method does nothing.
            if (!loginFBUserId.isEmpty() || !loginEmail.isEmpty()) {

                // The base data goes into the launch extras, or into a new bundle when the launch
                // had none, before the main screen opens.
                SaigonTasteBaseData.request(this, data -> {
                    Bundle bundle = getIntent().getExtras();
                    if (bundle == null) {
                        bundle = new Bundle();
                    }

                    bundle.putParcelable("saigontaste_data", data);
                    Utils.moveToMainActivity(this, bundle);
                });
            }
        } else if (layoutLogin.getVisibility() == View.VISIBLE) {
            Utils.moveToMainActivity(this, getIntent().getExtras());
        }
    }

    private void showLoginFacebookError() {
        Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("login_fail"),
                NailSpaApplication.getInstance().getStringTranslated("login_fail_facebook_description"), null);
    }

    /**
     * Handles the sign-in, registration, location-settings and nearest-shop results. Any result
     * other than RESULT_OK is ignored, so a cancelled sign-in leaves the current screen as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // FirebaseUI phone sign-in. The spinner stays up while a fresh ID token is forced
            // (true) and then exchanged with the server together with the phone number. A token
            // failure, or an exception such as having no current Firebase user, dismisses the
            // spinner.
            if (requestCode == APP_REQUEST_CODE) {
                try {
                    showProgressDialog();
                    FirebaseAuth.getInstance().getCurrentUser().getIdToken(true).addOnSuccessListener(new OnSuccessListener<GetTokenResult>() {
                        @Override
                        public void onSuccess(GetTokenResult getTokenResult) {
                            String idToken = getTokenResult.getToken();
                            Log.d(TAG, "GetTokenResult result = " + idToken);
                            String phoneNumber = FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber();
                            signInByFirebaseAuthAccessToken(phoneNumber, idToken);
                        }
                    }).addOnFailureListener(e -> dismissProgressDialog());
                } catch (Exception ex) {
                    dismissProgressDialog();
                }
            } else if (requestCode == REQUEST_REGISTER) {
                // A registration result without data is ignored; with data, the email extra (empty
                // when absent) goes to finishLogin.
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    String email = bundle.getString(EXTRA_EMAIL, "");
                    finishLogin(email);
                }
            } else if (requestCode == MY_REQUEST_OPEN_GPS) {
                if (resultCode == RESULT_OK) {
                    if (mGoogleApiClient.isConnected()) {
                        startLocationUpdates();
                    } else {
                        mGoogleApiClient.connect();
                    }
                }
            } else if (requestCode == 101) {
                User user = NailSpaApplication.getInstance().getUser_2();
                getLanguageByUser(user);
            }
        }
    }

    private void signInByAccessToken(final String username, final String password) {
        RetrofitAPI.getInstance(PendingActivity.this).signInByAccessToken(APIs.getApplicationId(PendingActivity.this),
                username, password).enqueue(new Callback<User.Response>() {
            @Override
            public void onResponse(Call<User.Response> call, Response<User.Response> response) {
                if (response.isSuccessful()) {
                    if (response.body().success) {
                        User user = response.body().user;
                        NailSpaApplication.getInstance().setUser(user);
                        mPreferences.edit().putString("login_email", username).apply();
                        mPreferences.edit().putString("login_password", "").apply();
                        mPreferences.edit().putInt("lg_user_id", user.getId()).apply();
                        mPreferences.edit().putString("lg_full_name", user.getFullName()).apply();
                        mPreferences.edit().putString("customer_id", user.getCustomerId()).apply();
                        user.setIsFacebook(User.TAG_NORMAL);
                        try {
                            if (response.body().mListNearestShop != null && response.body().mListNearestShop.size() > 0) {
                                Intent intent = new Intent(PendingActivity.this, NearestShopActivity.class);
                                intent.putExtra("NEAR_SHOP", response.body().mListNearestShop);
                                startActivityForResult(intent, 101);
                            } else {
                                getLanguageByUser(user);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            getLanguageByUser(user);
                        }
                    } else {
                        String mess = "";
                        if (response.body().message != null && !response.body().message.isEmpty()) {
                            mess = response.body().message;
                        } else if (response.body().error != null && !response.body().error.isEmpty()) {
                            mess = response.body().error;
                        } else if (response.body().mess != null && !response.body().mess.isEmpty()) {
                            mess = response.body().mess;
                        }
                        if (mess.equalsIgnoreCase("Invalid OAuth access token.")) {
                            String title = NailSpaApplication.getInstance().getStringTranslated("sorry");
                            String message = NailSpaApplication.getInstance().getStringTranslatedParse("Invalid OAuth access token.");
                            Utils.showDialog(PendingActivity.this, title, message, null);
                        } else if (mess.equalsIgnoreCase("The email address does not match any account")) {
                            Intent intent = new Intent(PendingActivity.this, RegisterByPhoneActivity.class);
                            intent.putExtra("PHONE_NUMBER", username);
                            startActivity(intent);
                        } else {
                            String title = NailSpaApplication.getInstance().getStringTranslated("sorry");
                            String message = NailSpaApplication.getInstance().getStringTranslatedParse(mess);
                            Utils.showDialog(PendingActivity.this, title, message, null);
                        }
                    }
                    dismissProgressDialog();
                } else {
                    dismissProgressDialog();
                }

            }

            @Override
            public void onFailure(Call<User.Response> call, Throwable t) {
                t.printStackTrace();
                dismissProgressDialog();
            }
        });
    }

    /**
     * Exchanges the phone number and Firebase ID token for a server session. On success the
     * credentials are stored, with the password cleared and login_by_phone set to 1, so that
     * tryLogin can restore them on the next start. The flow then moves to NearestShopActivity when
     * the response lists shops, or else to the language check. On a refusal the spinner is closed
     * and the server's text picks the reaction.
     */
    private void signInByFirebaseAuthAccessToken(final String username, final String accessToken) {
        RetrofitAPI.getInstance(PendingActivity.this).signInByFirebaseAuthAccessToken(APIs.getApplicationId(PendingActivity.this),
                username, accessToken).enqueue(new Callback<User.Response>() {
            @Override
            public void onResponse(Call<User.Response> call, Response<User.Response> response) {
                if (response.isSuccessful()) {
                    if (response.body().success) {
                        User user = response.body().user;
                        // The phone number is stored as login_email; finishLogin and donePending
                        // test this key to tell whether a login exists.
                        mPreferences.edit().putString("login_email", username).apply();
                        mPreferences.edit().putString("login_password", "").apply();
                        mPreferences.edit().putInt("lg_user_id", user.getId()).apply();
                        mPreferences.edit().putString("lg_full_name", user.getFullName()).apply();
                        mPreferences.edit().putString("customer_id", user.getCustomerId()).apply();
                        // Marks the session as a phone login, so tryLogin restores it through
                        // getUserInfo instead of a password sign-in.
                        mPreferences.edit().putString("login_by_phone", "1").apply();
                        user.setIsFacebook(User.TAG_IS_LOGIN_BY_PHONE);
                        NailSpaApplication.getInstance().setUser(user);
                        // Any exception while building the shop intent falls back to the language
                        // check, so the sign-in still finishes.
                        try {
                            // Result code 101 is matched in onActivityResult, which resumes with
                            // getLanguageByUser.
                            if (response.body().mListNearestShop != null && response.body().mListNearestShop.size() > 0) {
                                Intent intent = new Intent(PendingActivity.this, NearestShopActivity.class);
                                intent.putExtra("NEAR_SHOP", response.body().mListNearestShop);
                                startActivityForResult(intent, 101);
                            } else {
                                getLanguageByUser(user);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            getLanguageByUser(user);
                        }
                    } else {
                        dismissProgressDialog();
                        // Takes the first non-empty value of message, error and mess. For example,
                        // an empty message and an error of "Expired" give "Expired"; if all three
                        // are empty, the result is an empty string.
                        String mess = "";
                        if (response.body().message != null && !response.body().message.isEmpty()) {
                            mess = response.body().message;
                        } else if (response.body().error != null && !response.body().error.isEmpty()) {
                            mess = response.body().error;
                        } else if (response.body().mess != null && !response.body().mess.isEmpty()) {
                            mess = response.body().mess;
                        }

                        // Matched as whole text, ignoring case; a reworded server message falls
                        // through to the generic dialog.
                        if (mess.equalsIgnoreCase("Invalid OAuth access token.")) {
                            String title = NailSpaApplication.getInstance().getStringTranslated("sorry");
                            String message = NailSpaApplication.getInstance().getStringTranslatedParse("Invalid OAuth access token.");
                            Utils.showDialog(PendingActivity.this, title, message, null);
                        } else if (mess.equalsIgnoreCase("The email address does not match any account")) {
                            Intent intent = new Intent(PendingActivity.this, RegisterByPhoneActivity.class);
                            intent.putExtra("PHONE_NUMBER", username);
                            startActivity(intent);
                        } else {
                            // Any other text, an empty one included, goes through
                            // getStringTranslatedParse and is shown under the translated "sorry"
                            // title.
                            String title = NailSpaApplication.getInstance().getStringTranslated("sorry");
                            String message = NailSpaApplication.getInstance().getStringTranslatedParse(mess);
                            Utils.showDialog(PendingActivity.this, title, message, null);
                        }
                    }
                } else {
                    // An HTTP error only closes the spinner and leaves the user on the current
                    // screen without a message.
                    dismissProgressDialog();
                }

            }

            @Override
            public void onFailure(Call<User.Response> call, Throwable t) {
                t.printStackTrace();
                dismissProgressDialog();
            }
        });
    }

    /**
     * Switches the app to a new language during sign-in. The ID and icon are stored first; then
     * the phrase list is fetched, set on the application object and written to SnappyDB.
     * receiveToken follows whatever the outcome.
     */
    private void getListTranslatedPhrase(final int languageId, final String languageIcon, final User user) {
        // Stored before the request, so the new language ID is kept even when the phrase download
        // fails.
        mPreferences.edit().putInt("current_language_id", languageId).putString("current_language_icon", languageIcon).apply();
        String appId = APIs.getApplicationId(PendingActivity.this);
        RetrofitAPI.getInstance(this).getListTranslatedPhrase(appId, languageId)
                .enqueue(new Callback<TranslatedPhraseResponse>() {
                    @Override
                    public void onResponse(Call<TranslatedPhraseResponse> call, Response<TranslatedPhraseResponse> response) {
                        if (response.isSuccessful()) {
                            if (response.body().success) {
                                // The outer catch swallows any other failure while storing, so the
                                // sign-in still reaches receiveToken.
                                try {
                                    NailSpaApplication.getInstance().setTranslatedPhrases(response.body().data);
                                    try {
                                        DB snappyDB = NailSpaApplication.getInstance().sharedSnappyDb(PendingActivity.this);
                                        // Phrases are keyed by namespace, and later ones overwrite
                                        // earlier ones.
                                        for (TranslatedPhrase translatedPhrase : response.body().data) {
                                            snappyDB.put(translatedPhrase.getNameSpace(), translatedPhrase);
                                        }
                                    } catch (SnappydbException e) {
                                        e.printStackTrace();
                                    }
                                } catch (Exception ex) {

                                }
                            }
                        }
                        receiveToken(user);
                    }

                    @Override
                    public void onFailure(Call<TranslatedPhraseResponse> call, Throwable t) {
                        t.printStackTrace();
                        receiveToken(user);
                    }
                });
    }

    /**
     * Builds one non-cancelable spinner on first use and reuses it afterwards; its "sign_in" label
     * is read at that first build only. Calling this while the spinner is showing does nothing, so
     * callers can call it repeatedly.
     */
    private void showProgressDialog() {
        if (mACProgressFlower == null) {
            mACProgressFlower = new ACProgressFlower.Builder(this)
                    .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                    .themeColor(Color.WHITE)
                    .text(NailSpaApplication.getInstance().getStringTranslated("sign_in") + "...")
                    .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                    .fadeColor(Color.DKGRAY).build();
            mACProgressFlower.setCancelable(false);
        }
        if (!mACProgressFlower.isShowing()) {
            mACProgressFlower.show();
        }
    }

    /**
     * Does nothing when the spinner was never built or is already hidden, so every end of a flow
     * can call it without checking first.
     */
    private void dismissProgressDialog() {
        if (mACProgressFlower != null && mACProgressFlower.isShowing()) {
            mACProgressFlower.dismiss();
        }
    }

    /**
     * Connects the location client only for a visitor with no stored email, no stored fb_user_id
     * and no user on the application object; with a stored session, this screen runs no location
     * updates.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            String loginEmail = mPreferences.getString("login_email", "");
            String loginFBUserId = mPreferences.getString("fb_user_id", "");
            if (TextUtils.isEmpty(loginFBUserId)
                    && TextUtils.isEmpty(loginEmail)
                    && NailSpaApplication.getInstance().getUser_2() == null) {
                mGoogleApiClient.connect();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Sends the opt-in value 1 for this user and app. The answer is not inspected: success and
     * failure both close the spinner and finish the login with the given email.
     */
    private void toggleNotification(int userId, final String email) {
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
        bodyBuilder.setType(MultipartBody.FORM);
        bodyBuilder.addFormDataPart("user_id", String.valueOf(userId));
        bodyBuilder.addFormDataPart("app_id", APIs.getApplicationId(PendingActivity.this));
        bodyBuilder.addFormDataPart("value", "1");
        MultipartBody requestBody = bodyBuilder.build();
        RetrofitAPI.getInstance(PendingActivity.this).toggleNotification(requestBody)
                .enqueue(new Callback<RetrofitAPI.Response>() {
                    @Override
                    public void onResponse(Call<RetrofitAPI.Response> call, Response<RetrofitAPI.Response> response) {
                        dismissProgressDialog();
                        finishLogin(email);
                    }

                    @Override
                    public void onFailure(Call<RetrofitAPI.Response> call, Throwable t) {
                        t.printStackTrace();
                        dismissProgressDialog();
                        finishLogin(email);
                    }
                });
    }

    @Override
    protected void onStart() {
        super.onStart();
        mActive = true;
    }

    /**
     * Disconnects the client and removes location updates before clearing mActive, so updates stop
     * with the screen and later network callbacks skip their dialogs.
     */
    @Override
    protected void onStop() {
        if (mGoogleApiClient.isConnected())
            mGoogleApiClient.disconnect();
        // Remove location updates
        stopLocationUpdates();
        super.onStop();
        mActive = false;
    }

    /**
     * Skins the splash for any ID outside the three listed here. A cached intro background color
     * colors the window, the content view and the status bar. Otherwise light_color, written by
     * getSkinFromJson, colors the window and status bar; with neither stored, the status bar takes
     * colorPrimaryDark.
     */
    private void applySkin() {
        String appID = APIs.getApplicationId(this).toLowerCase();
        if (!appID.equalsIgnoreCase("saigontaste") && !appID.equalsIgnoreCase("123pickup") && !appID.equalsIgnoreCase("123pickup2")) {
            mLogoImageView = (ImageView) findViewById(R.id.pending_logo_imageView);
            mFirstTimeTextView = (TextView) findViewById(R.id.first_time_textView);
            mContentView = findViewById(R.id.pending_view);
            // isFirstRun must already be decided; loadPreferences calls this method only after
            // setting it.
            if (isFirstRun) {
                mFirstTimeTextView.setVisibility(View.VISIBLE);
            } else {
                mFirstTimeTextView.setVisibility(View.GONE);
            }

            String introBackgroundColor = mPreferences.getString("intro_background_color", "");
            if (introBackgroundColor.isEmpty()) {
                String lightColor = mPreferences.getString("light_color", "");
                if (!lightColor.isEmpty()) {
                    getWindow().getDecorView().setBackgroundColor(Color.parseColor(lightColor));
                    getWindow().setStatusBarColor(Color.parseColor(lightColor));
                } else {
                    getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
                }
            } else {
                int backgroundColor = Color.parseColor(introBackgroundColor);
                getWindow().getDecorView().setBackgroundColor(backgroundColor);
                mContentView.setBackgroundColor(backgroundColor);
                getWindow().setStatusBarColor(backgroundColor);
            }

            // logo_url is written by loadDataApplication, so the very first start shows no logo
            // here and later starts show the logo stored by an earlier start.
            String logoUrl = mPreferences.getString("logo_url", "");
            if (!logoUrl.isEmpty()) {
                // fit() scales the image to the view's bounds, and centerInside() keeps its aspect
                // ratio within them.
                Picasso.get().load(logoUrl).fit().centerInside().into(mLogoImageView);
            }


        }
    }

    /**
     * Decides isFirstRun, then skins the screen and moves the start on to the phrase step. A first
     * launch counts only when it is online; after that, a version code higher than the stored
     * c_version counts as a first run once. For example, stored 41 with installed 42 stores 42 and
     * sets isFirstRun; the next start compares 42 with 42 and clears it.
     */
    private void loadPreferences() {
        mPreferences = Utils.getSharedPreferences(this);
        // Stays 0 when the package lookup fails, and a code of 0 skips the version comparison
        // below.
        int code = 0;
        try {
            code = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // first_run_app defaults to true and is cleared only when this check runs online.
        if (mPreferences.getBoolean("first_run_app", true)) {
            if (Utils.isNetworkAvailable(this)) {
                mPreferences.edit().putBoolean("first_run_app", false).apply();
                isFirstRun = true;
            } else {
                // Offline on the first launch, the dialog offers quit or retry, and retry runs
                // this method again; the calls after this block run either way.
                if (mActive) {
                    new AlertDialog.Builder(this)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(R.string.app_name)
                            .setCancelable(false)
                            .setMessage(R.string.please_connect_to_integer)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            })
                            .setNegativeButton(R.string.retry, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    loadPreferences();
                                }
                            }).show();
                }
            }
        } else {
            if (code != 0 && code > mPreferences.getInt("c_version", 0)) {
                mPreferences.edit().putInt("c_version", code).apply();
                isFirstRun = true;
            } else {
                isFirstRun = false;
            }
        }

        applySkin();

        loadTranslatesLanguage();
    }

    /**
     * Code 300 comes from startLocationUpdates, and updates restart when its first result is
     * granted; an empty result array, as on cancellation, starts nothing. Every other code goes to
     * Nammu, which invokes the callbacks registered in requestLocationPermission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startLocationUpdates();
                }
                return;
            }
            default:
                Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Entry to the start sequence. With location, camera and storage all granted it goes straight
     * on. Otherwise Nammu asks for them, adding the audio permissions for every ID but one, and
     * the answer decides whether the bundled phrases are loaded first.
     */
    private void requestLocationPermission() {
        mPreferences = Utils.getSharedPreferences(this);
        // Defaults to true, so the first start loads the bundled phrases. That task then calls
        // checkUpdate.
        boolean isLoadAllLanguages = mPreferences.getBoolean("all_languages", true);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // Later starts find all_languages cleared by getAllLanguagesTask and go straight to
            // checkUpdate.
            if (isLoadAllLanguages)
                new getAllLanguagesTask().execute();
            else
                checkUpdate();
        } else {
            String appId = APIs.getApplicationId(this).toLowerCase();

            String[] permissions = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
            };

            // Every ID except the one compared here also asks for audio recording and
            // audio-settings access.
            if (!appId.equalsIgnoreCase("saigontaste")) {
                permissions = new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.MODIFY_AUDIO_SETTINGS
                };
            }
            Nammu.askForPermission(this,
                    permissions
                    , new PermissionCallback() {
                        @Override
                        public void permissionGranted() {
                            // startLocationUpdates returns at once here unless onConnected has
                            // already built a request.
                            startLocationUpdates();
                            if (isLoadAllLanguages)
                                new getAllLanguagesTask().execute();
                            else
                                checkUpdate();
                        }

                        @Override
                        public void permissionRefused() {
                            // A refusal goes straight to checkUpdate, so the bundled phrases are
                            // not loaded on that start even when all_languages is still set.
                            checkUpdate();
                        }
                    });
        }


    }

    /**
     * Continues the start only when a network is available. loadPreferences carries the chain on,
     * and the intro video from the previous run's cached link starts at once alongside it.
     * Offline, a retry dialog repeats this check and cancel closes the activity.
     */
    private void checkUpdate() {
        if (Utils.isNetworkAvailable(this)) {
            loadPreferences();

            mIntroType = mPreferences.getInt("intro_screen_type", Introduction.INTRO_PICTURE_TYPE);
            // The cached type and link come from an earlier loadIntroductions. A fresh response
            // may start the video a second time, which is why showTimeCountDown cancels any
            // earlier timer.
            if (mIntroType == Introduction.INTRO_VIDEO_TYPE) {
                mIntroVideoUrl = mPreferences.getString("intro_screen_video_link", "");
                if (!mIntroVideoUrl.isEmpty()) {
                    showVideoIntroduction();
                }
            }
        } else {
            Utils.showDialogYesNo(this, "",
                    NailSpaApplication.getInstance().getStringTranslated("can_not_connect_internet"),
                    (dialog, which) -> {
                        checkUpdate();
                    },
                    (dialog, which) -> finish()
                    , NailSpaApplication.getInstance().getStringTranslated("retry")
                    , NailSpaApplication.getInstance().getStringTranslated("cancel")
            );
        }
    }

    /**
     * Shows the video length as mm:ss and counts it down once a second. The duration is read from
     * the stream's metadata: for 95000 ms, total is 95 s, hours 0, minutes 1 and seconds 35, shown
     * as 01:35.
     */
    private void showTimeCountDown(String url) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        String duration;
        try {
            retriever.setDataSource(url, new HashMap<String, String>());
            duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } finally {
            // Releases the retriever whether or not setDataSource threw.
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // parseLong throws on a null duration, which is how a metadata failure reaches the
        // caller's catch.
        long timeInMillisecond = Long.parseLong(duration);
        long total = timeInMillisecond / 1000;
        long hours = total / 3600;
        long minutes = (total - hours * 3600) / 60;
        long seconds = total - (hours * 3600 + minutes * 60);

        mCountDownTextView.setVisibility(View.VISIBLE);
        // Hours are split off but not shown, so only minutes and seconds appear.
        mCountDownTextView.setText(String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds));

        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }

        mCountDownTimer = new CountDownTimer(timeInMillisecond, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // millisUntilFinished is cut to whole seconds; at 61500 ms this gives 61 s and 1
                // minute, shown as 01:01.
                int seconds = (int) (millisUntilFinished / 1000);
                int minutes = seconds / 60;
                // Format the string
                mCountDownTextView.setText(String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds - minutes * 60));
            }

            @Override
            public void onFinish() {
                mCountDownTextView.setText("");
            }
        }.start();
    }

    /**
     * Starts the intro video when online. Any exception, including one from showTimeCountDown,
     * leaves the video hidden and counts as skipped, so LoaderAsyncTask goes on without it.
     */
    private void showVideoIntroduction() {
        if (Utils.isNetworkAvailable(this)) {
            try {
                Uri uri = Uri.parse(mIntroVideoUrl);
                // The countdown runs before playback is set up, so a metadata failure leaves the
                // video unset and never started.
                showTimeCountDown(mIntroVideoUrl);
                // Load and start the movie
                mIntroVideoView.setVideoURI(uri);
                mIntroVideoView.start();
                mIntroVideoView.setVisibility(View.VISIBLE);
                // Returning true marks the error as handled, which stops VideoView from showing
                // its own error dialog; LoaderAsyncTask then sees isSkipped.
                mIntroVideoView.setOnErrorListener((mp, what, extra) -> {
                    isSkipped = true;
                    mIntroVideoView.setVisibility(View.GONE);
                    return true;
                });

                // Until LoaderAsyncTask sets mDataLoaded, the video replays from the start. Once
                // data is loaded, the end of the video leads to donePending, except for group
                // apps, which wait for the skip button.
                mIntroVideoView.setOnCompletionListener(mp -> {
                    if (mDataLoaded) {
                        if (!isGroupApp)
                            donePending();
                    } else {
                        mIntroVideoView.start();
                    }
                });

                canSkip = true;
                mSkipTextView.setText(NailSpaApplication.getInstance().getStringTranslated("skip"));
                // Clears its own listener first, so a second tap cannot run it twice. While data
                // is still loading, the video and the button are only hidden; LoaderAsyncTask
                // later sees isSkipped and calls donePending itself.
                mSkipView.setOnClickListener(v -> {
                    mSkipView.setOnClickListener(null);
                    mCountDownTimer.cancel();
                    mCountDownTextView.setVisibility(View.GONE);
                    isSkipped = true;
                    mIntroVideoView.stopPlayback();
                    if (mDataLoaded) {
                        donePending();
                    } else {
                        mIntroVideoView.setVisibility(View.GONE);
                        mSkipView.setVisibility(View.GONE);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                isSkipped = true;
            }
        }
    }

    /**
     * On a first run with network and storage permission, downloads the phrases for
     * current_language_id (1 when unset) into SnappyDB before the company profile is loaded; both
     * callbacks continue, so the download's outcome does not block the start. Otherwise
     * sharedSnappyDb is called, any store error is logged, and the profile step follows at once.
     */
    private void loadTranslatesLanguage() {
        if (isFirstRun && Utils.isNetworkAvailable(this)
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            RetrofitAPI.getInstance(this).getListTranslatedPhrase(
                    APIs.getApplicationId(PendingActivity.this)
                    , mPreferences.getInt("current_language_id", 1))
                    .enqueue(new Callback<TranslatedPhraseResponse>() {
                        @Override
                        public void onResponse(Call<TranslatedPhraseResponse> call, Response<TranslatedPhraseResponse> response) {
                            if (response.isSuccessful()) {
                                if (response.body().success) {
                                    try {
                                        DB snappyDB = NailSpaApplication.getInstance().sharedSnappyDb(PendingActivity.this);
                                        for (TranslatedPhrase translatedPhrase : response.body().data) {
                                            snappyDB.put(translatedPhrase.getNameSpace(), translatedPhrase);
                                        }
                                    } catch (SnappydbException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            loadApplicationIdList();
                        }

                        @Override
                        public void onFailure(Call<TranslatedPhraseResponse> call, Throwable t) {
                            t.printStackTrace();
                            loadApplicationIdList();
                        }
                    });
        } else {
            try {
                NailSpaApplication.getInstance().sharedSnappyDb(this);
            } catch (SnappydbException e) {
                e.printStackTrace();
            }
            loadApplicationIdList();
        }

    }

    /**
     * The same phrase download as loadTranslatesLanguage, but detached from the start sequence:
     * nothing waits for it, and both callbacks end there. parseCompanyProfile fires it for one ID
     * when the profile's modified stamp changes.
     */
    private void loadTranslatesLanguageList() {
        RetrofitAPI.getInstance(this).getListTranslatedPhrase(
                APIs.getApplicationId(PendingActivity.this)
                , mPreferences.getInt("current_language_id", 1))
                .enqueue(new Callback<TranslatedPhraseResponse>() {
                    @Override
                    public void onResponse(Call<TranslatedPhraseResponse> call, Response<TranslatedPhraseResponse> response) {
                        if (response.isSuccessful()) {
                            if (response.body().success) {
                                try {
                                    DB snappyDB = NailSpaApplication.getInstance().sharedSnappyDb(PendingActivity.this);
                                    for (TranslatedPhrase translatedPhrase : response.body().data) {
                                        snappyDB.put(translatedPhrase.getNameSpace(), translatedPhrase);
                                    }
                                } catch (SnappydbException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<TranslatedPhraseResponse> call, Throwable t) {
                        t.printStackTrace();
                    }
                });
    }

    /**
     * Fetches the company profile as raw text and hands it to parseCompanyProfile, with a
     * non-empty "application_id" launch extra taking precedence over the configured ID. Any read
     * or network failure passes an empty string, which parseCompanyProfile turns into the error
     * dialog. Offline, the text cached under "getCompanyProfile/" is used instead, so an offline
     * start with no cache also ends in that dialog.
     */
    private void loadApplicationIdList() {
        final String appId = APIs.getApplicationId(this);

        if (getIntent() != null && getIntent().getStringExtra("application_id") != null &&
                !getIntent().getStringExtra("application_id").isEmpty()) {
            Intent intent = getIntent();
            final String applicationId = intent.getStringExtra("application_id");
            // Called before the request for the extra's ID; the configured-ID branch below does
            // not call it.
            RetrofitAPI.release();
            if (Utils.isNetworkAvailable(this)) {
                RetrofitAPI.getInstance(this).getCompanyProfileString(applicationId)
                        .enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                if (response.isSuccessful()) {
                                    try {
                                        parseCompanyProfile(response.body().string(), applicationId);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        parseCompanyProfile("", applicationId);
                                    }
                                } else {
                                    parseCompanyProfile("", applicationId);
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                t.printStackTrace();
                                parseCompanyProfile("", applicationId);
                            }
                        });
            } else {
                parseCompanyProfile(mPreferences.getString("getCompanyProfile/", ""), applicationId);
            }
        } else if (Utils.isNetworkAvailable(this)) {
            RetrofitAPI.getInstance(this).getCompanyProfileString(appId)
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            if (response.isSuccessful()) {
                                try {
                                    parseCompanyProfile(response.body().string(), appId);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    parseCompanyProfile("", appId);
                                }
                            } else {
                                parseCompanyProfile("", appId);
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            t.printStackTrace();
                            parseCompanyProfile("", appId);
                        }
                    });
        } else {
            parseCompanyProfile(mPreferences.getString("getCompanyProfile/", ""), appId);
        }
    }

    /**
     * Turns the profile text into a CompanyProfile and decides the next step: a locked server
     * stops here, a group app may ask for an application ID, and otherwise the profile is set on
     * the application and the introductions load. Empty text, text that is not JSON, a false
     * success flag and a missing profile object all end in the error dialog.
     */
    private void parseCompanyProfile(String companyProfileString, String applicationId) {
        if (companyProfileString.isEmpty()) {
            showLoadCompanyProfileError();
        } else {
            CompanyProfile companyProfile = null;
            try {
                JSONObject companyProfileJsonObject = new JSONObject(companyProfileString);
                // Cached as soon as the text parses as JSON, before success is checked, so a
                // failure answer also replaces the offline copy that loadApplicationIdList reads.
                mPreferences.edit().putString("getCompanyProfile/", companyProfileString).apply();
                if (companyProfileJsonObject.getBoolean("success")) {
                    companyProfileJsonObject = companyProfileJsonObject.getJSONObject("profile");
                    Gson gson = new Gson();
                    String profileString = companyProfileJsonObject.toString();
                    companyProfile = gson.fromJson(profileString, new TypeToken<CompanyProfile>() {
                    }.getType());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (companyProfile != null) {
                try
                {
                    // A locked value of "1", compared ignoring case, shows a dialog whose only
                    // button quits, and the method returns without going further; any exception in
                    // this check is ignored and the start continues.
                    if(companyProfile.locked != null && companyProfile.locked.equalsIgnoreCase("1"))
                    {
                        new android.app.AlertDialog.Builder(PendingActivity.this).setTitle("Sorry").setCancelable(false).setMessage("Server is locked by Admin")
                                .setPositiveButton("Quit", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                })
                                .show();
                        return;
                    }
                }catch (Exception ex)
                {

                }
                // When the stored last_config differs from the profile's modified stamp, the start
                // is treated as a first run, so the cached introductions, skin, startup data and
                // stuff are refetched, and the new stamp is stored; one ID also refreshes its
                // phrases in the background. On the first start last_config is empty, so any
                // non-empty stamp counts as a change.
                final String last_mod_app = mPreferences.getString("last_config", "");
                final String current_mod = companyProfile.modified;
                if (!last_mod_app.equalsIgnoreCase(current_mod)) {
                    isFirstRun = true;
                    mPreferences.edit().putString("last_config", current_mod).apply();
                    String appId = APIs.getApplicationId(PendingActivity.this);
                    if (appId.toLowerCase().equalsIgnoreCase("saigontaste")) {
                        loadTranslatesLanguageList();
                    }
                }
                mPreferences.edit().putInt("cpn_app_id", companyProfile.getId()).apply();
                mPreferences.edit().putInt("skip_introduction_screen", companyProfile.skip_introduction_screen).apply();
                mAppNameTextView.setText(companyProfile.getCompanyName());
                // For group profiles with browser_able 0, the profile is set and an application ID
                // is asked for when neither is_group_app nor is_sync_app is stored, or again when
                // is_reConnect_app is set; otherwise the start goes on. Any other browser_able
                // value opens the chooser for the current ID instead and leaves the profile unset.
                if (companyProfile.isGroupType()) {
                    isGroupApp = true;
                    if (companyProfile.browser_able == 0) {
                        NailSpaApplication.getInstance().setCompanyProfile(companyProfile, this);
                        if (!mPreferences.getBoolean("is_group_app", false)
                                && !mPreferences.getBoolean("is_sync_app", false)) {
                            mPreferences.edit().putBoolean("is_sync_app", false).apply();
                            showInputApplicationId();
                        } else {
                            if (mPreferences.getBoolean("is_reConnect_app", false)) {
                                // The reconnect flag is cleared before asking, so it triggers a
                                // single prompt.
                                mPreferences.edit().putBoolean("is_reConnect_app", false).apply();
                                showInputApplicationId();
                            } else {
                                RetrofitAPI.release();
                                loadIntroductions();
                            }
                        }
                    } else {
                        showBrowseApplicationId(applicationId);
                    }
                } else {
                    // Single-company profiles ask for an ID only when reconnecting; otherwise the
                    // profile is set and the introductions load.
                    if (mPreferences.getBoolean("is_reConnect_app", false)) {
                        mPreferences.edit().putBoolean("is_reConnect_app", false).apply();
                        showInputApplicationId();
                    } else {
                        NailSpaApplication.getInstance().setCompanyProfile(companyProfile, this);
                        RetrofitAPI.release();
                        loadIntroductions();
                    }
                }
            } else {
                showLoadCompanyProfileError();
            }
        }
    }

    /**
     * Shows the cannot-get-data dialog, whose button closes the activity; it is skipped while the
     * screen is stopped.
     */
    private void showLoadCompanyProfileError() {
        if (mActive) {
            Utils.showDialogCanNotGetData(this, (dialogInterface, i) -> {
                finish();
            });
        }
    }

    /**
     * Reuses the dialog already attached under its tag, or creates a non-cancelable one. show() is
     * skipped when the dialog is already added, so repeated calls keep a single dialog.
     */
    private void showInputApplicationId() {
        InputApplicationIDFragment fm = (InputApplicationIDFragment) getFragmentManager().findFragmentByTag(TAG_INOUT_ID);
        if (fm == null) {
            fm = InputApplicationIDFragment.newInstance();
            fm.setCancelable(false);
        }
        if (!fm.isAdded()) {
            fm.show(getFragmentManager(), TAG_INOUT_ID);
        }
    }

    /**
     * Follows the same reuse rule as the input dialog, but the current application ID is set on
     * the fragment each time, even when that dialog is already showing.
     */
    private void showBrowseApplicationId(String applicationId) {
        ChooseApplicationIDFragment fm = (ChooseApplicationIDFragment) getFragmentManager().findFragmentByTag(TAG_CHOOSE_ID);
        if (fm == null) {
            fm = ChooseApplicationIDFragment.newInstance();
            fm.setCancelable(false);
        }
        fm.mApplicationId = applicationId;
        if (!fm.isAdded()) {
            fm.show(getFragmentManager(), TAG_CHOOSE_ID);
        }
    }

    /**
     * Switches the app to another application ID. A null ID shows the cannot-get-data dialog.
     * Otherwise all stored preferences, cache files and the NailSpa.db database are wiped, keeping
     * only the host name and the previous application ID; the application object is reset, and the
     * start resumes with the new ID.
     */
    public void setApplicationInfo(String applicationId, boolean isGroup) {
        if (applicationId == null) {
            if (mActive) {
                Utils.showDialogCanNotGetData(PendingActivity.this, (dialogInterface, i) -> {
                    finish();
                });
            }
        } else {
            // Read before the clear below, because clear() wipes them together with everything
            // else, including logins, the cached profile and the skin.
            String host_name = mPreferences.getString("host_name", "");
            String application_id = mPreferences.getString("application_id", "");
            //Add for reconnect
            mPreferences.edit().clear().apply();
            if (!host_name.isEmpty())
                APIs.setHostName(PendingActivity.this, host_name);
            // Written back only when non-empty; the new ID set further down replaces this one.
            if (!application_id.isEmpty())
                APIs.setApplicationId(PendingActivity.this, application_id);
            if (isGroup) {
                // With is_group_app stored, parseCompanyProfile continues a group profile without
                // asking for an ID again, unless is_reConnect_app is set.
                mPreferences.edit().putBoolean("is_group_app", true).apply();
            }
            DeviceUtil.deleteCache(this);
            deleteDatabase("NailSpa.db");
            NailSpaApplication.getInstance().releaseInstance();
            System.gc();
            // Set after the restore above, so this is the ID the next requests use.
            APIs.setApplicationId(this, applicationId);
            RetrofitAPI.release();
            // The start goes on from its phrases step: the released instance holds no phrase store,
            // and the new ID's slides read their labels from it.
            loadTranslatesLanguage();
        }
    }

    /**
     * Loads the typed profile when the application object has none and then continues to the
     * introductions. A failed request, a false success flag or a null profile shows the closing
     * dialog instead. When a profile is already set, it goes straight to the introductions.
     */
    public void loadCompanyProfile() {
        if (NailSpaApplication.getInstance().getCompanyProfile() == null) {
            RetrofitAPI.getInstance(this).getCompanyProfile(APIs.getApplicationId(this))
                    .enqueue(new Callback<CompanyProfileResponse>() {
                        @Override
                        public void onResponse(Call<CompanyProfileResponse> call, Response<CompanyProfileResponse> response) {
                            if (response.isSuccessful() && response.body().success) {
                                if (response.body().profile == null) {
                                    if (mActive) {
                                        Utils.showDialogCanNotGetData(PendingActivity.this, (dialogInterface, i) -> {
                                            finish();
                                        });
                                    }
                                } else {
                                    NailSpaApplication.getInstance().setCompanyProfile(response.body().profile, PendingActivity.this);
                                    RetrofitAPI.release();
                                    loadIntroductions();
                                }
                            } else {
                                if (mActive) {
                                    Utils.showDialogCanNotGetData(PendingActivity.this, (dialogInterface, i) -> {
                                        finish();
                                    });
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<CompanyProfileResponse> call, Throwable t) {
                            t.printStackTrace();
                            if (mActive) {
                                Utils.showDialogCanNotGetData(PendingActivity.this, (dialogInterface, i) -> {
                                    finish();
                                });
                            }
                        }
                    });
        } else {
            loadIntroductions();
        }
    }

    /**
     * Refreshes the introduction slides and then always moves on to getSkin. needToLoad is true
     * when no stamp is stored yet, when the profile has no update stamp, or when the stored stamp
     * is older than the profile's; in those cases the profile's stamp is stored. A first run with
     * network also forces the fetch.
     */
    private void loadIntroductions() {
        boolean needToLoad = false;
        String dateOfIntroducation = mPreferences.getString("introduction_screen_last_update", "");
        if (!dateOfIntroducation.isEmpty() && NailSpaApplication.getApplication().getCompanyProfile() != null &&
                NailSpaApplication.getApplication().getCompanyProfile().introduction_screen_last_update != null &&
                !NailSpaApplication.getApplication().getCompanyProfile().introduction_screen_last_update.isEmpty()) {
            if (Utils.getDate(dateOfIntroducation).before(Utils.getDate(NailSpaApplication.getApplication().getCompanyProfile().introduction_screen_last_update))) {
                needToLoad = true;
                mPreferences.edit().putString("introduction_screen_last_update", NailSpaApplication.getApplication().getCompanyProfile().introduction_screen_last_update).apply();
            }
        } else {
            needToLoad = true;
            mPreferences.edit().putString("introduction_screen_last_update", NailSpaApplication.getApplication().getCompanyProfile().introduction_screen_last_update).apply();
        }
        if ((Utils.isNetworkAvailable(this) && isFirstRun) || needToLoad) {
            RetrofitAPI.getInstance(this).getIntroductionScreen(APIs.getApplicationId(this))
                    .enqueue(new Callback<IntroductionResponse>() {
                        @Override
                        public void onResponse(Call<IntroductionResponse> call, Response<IntroductionResponse> response) {
                            // A video type stores the link and type, which checkUpdate reads on
                            // later starts, and starts the video now.
                            if (response.isSuccessful() && response.body().success) {
                                ArrayList<Integer> listIds = new ArrayList<>();
                                mIntroType = response.body().intro_screen_type;
                                if (mIntroType == Introduction.INTRO_VIDEO_TYPE) {
                                    mIntroVideoUrl = response.body().intro_screen_video_link;
                                    mPreferences.edit().putString("intro_screen_video_link", mIntroVideoUrl).apply();
                                    mPreferences.edit().putInt("intro_screen_type", mIntroType).apply();
                                    showVideoIntroduction();
                                }
                                if (response.body().intro_background_color != null) {
                                    mPreferences.edit().putString("intro_background_color", response.body().intro_background_color).apply();
                                }
                                DBHelper dbHelper = new DBHelper(PendingActivity.this);
                                // New slides are inserted. An existing slide is updated only when
                                // its modified stamp is older than the incoming one, and Picasso's
                                // cached image for its old URL is dropped so that the new picture
                                // is fetched.
                                for (Introduction introduction : response.body().data) {
                                    Introduction introductionOld = dbHelper.getIntroduction(introduction.getId());
                                    listIds.add(introduction.getId());
                                    if (introductionOld == null) {
                                        dbHelper.insertIntroduction(introduction);
                                    } else if (Utils.compareTwoDate(introductionOld.getModified(), introduction.getModified()) < 0) {
                                        dbHelper.updateIntroduction(introduction);
                                        try {
                                            Picasso.get().invalidate(introductionOld.getUrlImage());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // Check for showing introduction.
                                    if (introduction.isStartup()) {
                                        isShowIntroductions = true;
                                    }
                                }
                                //Add for set text color
                                mPreferences.edit().putString("text_color", response.body().text_color).apply();
                                mPreferences.edit().putString("selected_indicator_color", response.body().selected_indicator_color).apply();
                                mPreferences.edit().putString("unselected_indicator_color", response.body().unselected_indicator_color).apply();

                                // Rows missing from the response are deleted, but an empty
                                // response leaves the table as it was.
                                if (!listIds.isEmpty()) {
                                    dbHelper.deleteIntroductionNotIds(listIds);
                                }
                            }

                            // Failures and unsuccessful answers skip the table update but still
                            // continue to getSkin.
                            getSkin();
                        }

                        @Override
                        public void onFailure(Call<IntroductionResponse> call, Throwable t) {
                            t.printStackTrace();
                            getSkin();
                        }
                    });
        } else {
            // Without a fetch, any stored slide causes the introductions to show, whether or not
            // it is marked for startup.
            DBHelper dbHelper = new DBHelper(this);
            if (dbHelper.getNumberIntroductions() > 0) {
                isShowIntroductions = true;
            }
            getSkin();
        }
    }

    /**
     * Last step of the data chain. It fires the category and service requests, whose results are
     * stored whenever they arrive, then starts getStartupScreen, which leads to tryLogin, and
     * getStuffList, waiting for none of them. It also registers the device when no customer_id is
     * stored, and saves the logo URL for applySkin on the next start.
     */
    private void loadDataApplication() {
        RetrofitAPI.getInstance(PendingActivity.this).getListCategoriesProduct().enqueue(new Callback<CategoryProduct.Response>() {
            @Override
            public void onResponse(Call<CategoryProduct.Response> call, Response<CategoryProduct.Response> response) {
                if (response.isSuccessful() && response.body() != null && response.body().mSuccess) {
                    NailSpaApplication.getInstance().mCategoryProduct = response.body().mCategories;
                }
            }

            @Override
            public void onFailure(Call<CategoryProduct.Response> call, Throwable t) {
                t.printStackTrace();
            }
        });
        RetrofitAPI.getInstance(this).getServices(
                APIs.getApplicationId(this))
                .enqueue(new Callback<ServicesResponse>() {
                    @Override
                    public void onResponse(Call<ServicesResponse> call, Response<ServicesResponse> response) {
                        // Flattens the service tree into one list: each parent with children is
                        // followed by its children, and childless parents are dropped. For parent
                        // A with a1 and a2, B with none, and C with c1, the list is A, a1, a2, C,
                        // c1; A then receives c1's applied-from date, from the last child seen,
                        // plus the response's times and date.
                        List<Service> services = new ArrayList<>();
                        if (response.isSuccessful() && response.body().success) {
                            if (response.body().data != null && !response.body().data.isEmpty()) {
                                String dateApply = "";
                                if (!response.body().data.isEmpty()) {
                                    for (Service service : response.body().data) {
                                        if (!service.getChilds().isEmpty()) {
                                            services.add(service);
                                            for (Service child : service.getChilds()) {
                                                services.add(child);
                                                dateApply = child.getAppliedFrom();
                                            }
                                        }
                                    }
                                    if (!services.isEmpty()) {
                                        services.get(0).setAppliedFrom(dateApply);
                                    }
                                }
                                if (!services.isEmpty()) {
                                    services.get(0).setTotalTimes(response.body().times);
                                    services.get(0).setApplyDate(response.body().date);
                                }
                                NailSpaApplication.getInstance().setServices(services);
                            } else {
                                NailSpaApplication.getInstance().setServices(services);
                            }
                        } else {
                            // Any failure still stores an empty list, so the previous services are
                            // replaced rather than kept.
                            NailSpaApplication.getInstance().setServices(services);
                        }
                    }

                    @Override
                    public void onFailure(Call<ServicesResponse> call, Throwable t) {
                        t.printStackTrace();
                        NailSpaApplication.getInstance().setServices(new ArrayList<Service>());
                    }
                });
        getStartupScreen();

        getStuffList();

        String customerId = mPreferences.getString("customer_id", "");
        if (customerId.isEmpty()) {
            createAppRegisterToken();
        }
        mPreferences.edit().putString("logo_url", NailSpaApplication.getInstance().getCompanyProfile().logoUrl).apply();
    }

    /**
     * Fetches the skin when isFirstRun is set or no skin is cached, stores the raw text and parses
     * it. A read error or HTTP error skips to getBrands without a skin, and a network failure
     * calls getSkin again, so the start repeats this request until the server answers. With a
     * cached skin it parses that instead.
     */
    public void getSkin() {
        if (isFirstRun || mPreferences.getString("skin", "").isEmpty()) {
            RetrofitAPI.getInstance(this).getSkin(APIs.getApplicationId(this))
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            if (response.isSuccessful()) {
                                try {
                                    String skinString = response.body().string();
                                    mPreferences.edit().putString("skin", skinString).apply();
                                    getSkinFromJson(skinString);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    getBrands();
                                }
                            } else {
                                getBrands();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            t.printStackTrace();
                            getSkin();
                        }
                    });
        } else {
            getSkinFromJson(mPreferences.getString("skin", ""));
        }
    }

    /**
     * Keeps only brands with at least one shop; quantities 3, 0 and 1 keep the first and third.
     * The other_shops list is stored as received, and both outcomes continue to getListPromotion.
     */
    public void getBrands() {
        RetrofitAPI.getInstance(this).getListBrand(APIs.getApplicationId(this))
                .enqueue(new Callback<Brand.Response>() {
                    @Override
                    public void onResponse(Call<Brand.Response> call, Response<Brand.Response> response) {
                        if (response.isSuccessful() && response.body().success) {
                            List<Brand> brands = new ArrayList<>();
                            for (Brand brand : response.body().data) {
                                if (brand.shop_quantity > 0) {
                                    brands.add(brand);
                                }
                            }
                            NailSpaApplication.getInstance().mBrands = brands;
                            NailSpaApplication.getInstance().mSingleShops = response.body().other_shops;//Add for single shop
                        }
                        getListPromotion();
                    }

                    @Override
                    public void onFailure(Call<Brand.Response> call, Throwable t) {
                        t.printStackTrace();
                        getListPromotion();
                    }
                });
    }

    /**
     * Stores the response only when it succeeds with at least one promotion, so an empty list
     * leaves any earlier value in place; both callbacks continue to loadDataApplication.
     */
    public void getListPromotion() {
        RetrofitAPI.getInstance(this).getListPromotion(APIs.getApplicationId(this))
                .enqueue(new Callback<PromotionResponse>() {
                    @Override
                    public void onResponse(Call<PromotionResponse> call, Response<PromotionResponse> response) {
                        if (response.isSuccessful() && response.body().success && !response.body().promotions.isEmpty()) {
                            NailSpaApplication.getInstance().mPromotionResponse = response.body();
                        }
                        loadDataApplication();
                    }

                    @Override
                    public void onFailure(Call<PromotionResponse> call, Throwable t) {
                        t.printStackTrace();
                        loadDataApplication();
                    }
                });
    }

    /**
     * Sets the skin on the application and stores its primary-dark color as light_color, which
     * applySkin uses on the next start; without a skin object, the text of the colorPrimaryDark
     * resource is stored instead. Parse errors are logged, and the chain goes on to getBrands. An
     * empty string goes back to getSkin, which then fetches the skin again because none is cached.
     */
    private void getSkinFromJson(String response) {
        if (response != null && !response.isEmpty()) {
            try {
                Gson gson = new Gson();
                Skin.Response skinResponse = gson.fromJson(response, Skin.Response.class);
                if (skinResponse != null && skinResponse.skin != null) {
                    NailSpaApplication.getInstance().setSkin(skinResponse.skin);
                    mPreferences.edit().putString("light_color", skinResponse.skin.getPrimaryDark()).apply();
                } else {
                    mPreferences.edit().putString("light_color", getString(R.color.colorPrimaryDark)).apply();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            getBrands();
        } else {
            getSkin();
        }
    }

    /**
     * Follows the same cache rule as the skin: refetch on a first run or when startup_string is
     * empty. Only a successfully read body is cached; read errors, HTTP errors and network
     * failures pass on an empty string, which yields an empty startup list.
     */
    private void getStartupScreen() {
        String startupString = mPreferences.getString("startup_string", "");
        if (isFirstRun || startupString.isEmpty()) {
            RetrofitAPI.getInstance(this).getStartUpScreen(APIs.getApplicationId(this))
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            if (response.isSuccessful()) {
                                try {
                                    String json = response.body().string();
                                    mPreferences.edit().putString("startup_string", json).apply();
                                    getStartupFromStringJson(json);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    getStartupFromStringJson("");
                                }
                            } else {
                                getStartupFromStringJson("");
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            t.printStackTrace();
                            getStartupFromStringJson("");
                        }
                    });
        } else {
            getStartupFromStringJson(startupString);
        }
    }

    /**
     * Keeps the data items that have a non-null object and a non-empty type (a missing key counts
     * as null), sets the list on the application, and hands over to tryLogin whatever the input.
     * For the items {object:{}, type:"a"}, {object:null, type:"b"} and {object:{}, type:""}, only
     * the first is kept. A JSON error keeps the items collected before it.
     */
    private void getStartupFromStringJson(String response) {
        List<JSONObject> datas = new ArrayList<>();
        if (!response.isEmpty()) {
            try {
                JSONObject datasJsonObject = new JSONObject(response);
                if (datasJsonObject.getBoolean("success")) {
                    JSONArray items = datasJsonObject.getJSONArray("data");
                    for (int i = 0; i < items.length(); i++) {
                        // Skip items without an object or a type
                        JSONObject item = items.getJSONObject(i);

                        if (item.isNull("object") || item.isNull("type") || item.getString("type").isEmpty())
                            continue;
                        datas.add(items.getJSONObject(i));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        NailSpaApplication.getInstance().setStartUpData(datas);

        tryLogin();
    }

    /**
     * Loads the graphical stuff, refetching on a first run or when the cache is empty. A stored
     * user ID above -1 is sent as text and loadedStuffByUser is set; otherwise an empty ID is
     * sent. An HTTP error caches an empty string, while a network failure parses an empty string
     * without caching it.
     */
    private void getStuffList() {
        String stuffJson = mPreferences.getString("stuff_json", "");
        if (isFirstRun || stuffJson.isEmpty()) {
            int userId = mPreferences.getInt("lg_user_id", -1);
            if (userId > -1) {
                NailSpaApplication.getInstance().loadedStuffByUser = true;
            }
            RetrofitAPI.getInstance(this).getGraphicalStuff(APIs.getApplicationId(this),
                    userId > -1 ? userId + "" : "")
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            String json = "";
                            if (response.isSuccessful()) {
                                try {
                                    json = response.body().string();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            mPreferences.edit().putString("stuff_json", json).apply();
                            parseStuffJson(json);
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            t.printStackTrace();
                            parseStuffJson("");
                        }
                    });
        } else {
            parseStuffJson(stuffJson);
        }
    }

    /**
     * Gson returns null for an empty string, so an empty or failed response loads nothing. Text
     * that Gson cannot parse also clears the cache, so the next start refetches. Only a response
     * whose success flag is set passes its list to loadGraphicalStuff.
     */
    private void parseStuffJson(String json) {
        GraphicalStuff.Response stuffResponse = null;
        try {
            Gson gson = new Gson();
            stuffResponse = gson.fromJson(json, GraphicalStuff.Response.class);
        } catch (Exception e) {
            e.printStackTrace();
            mPreferences.edit().putString("stuff_json", "").apply();
        }
        if (stuffResponse != null && stuffResponse.success) {
            loadGraphicalStuff(stuffResponse.data);
        }
    }

    /**
     * Decides how to restore the stored session. An unset lg_user_id (-1) shows the login buttons
     * and stops there when the profile forces logon. Every other path ends in a LoaderAsyncTask.
     */
    @SuppressLint("StaticFieldLeak")
    private void tryLogin() {
        // Starts a token refresh whose listener runs on the main thread after this method has
        // returned, so it only serves a later call; with no current Firebase user the call throws
        // and the exception is ignored.
        try {
            FirebaseAuth.getInstance().getCurrentUser().getIdToken(true).addOnSuccessListener(
                    (getTokenResult) -> accessToken = getTokenResult.getToken().toString());
        } catch (Exception e) {
        }

        String loginEmail = mPreferences.getString("login_email", "");
        String loginPassword = mPreferences.getString("login_password", "");
        String loginFBUserId = mPreferences.getString("fb_user_id", "");
        String loginFullName = mPreferences.getString("lg_full_name", "");
        String loginType = mPreferences.getString("login_by_phone", "0");
        String otpCode = mPreferences.getString("otp_code", "");
        String otpToken = mPreferences.getString("otp_token", "");
        int loginUserId = mPreferences.getInt("lg_user_id", -1);
        // The spinner from onCreate is not showing in this case, because it appears only when
        // lg_user_id is set.
        if (loginUserId == -1 && NailSpaApplication.getInstance().getCompanyProfile().isForceLogon()) {
            layoutLogin.setVisibility(View.VISIBLE);
        } else {
            // Offline, with a stored email and either a password or a stored fb_user_id, the user
            // is rebuilt from the stored ID, name and email (when the ID is not 0 and a name
            // exists), and the start continues without the server.
            if (!Utils.isNetworkAvailable(this) && !loginEmail.isEmpty() && (!loginPassword.isEmpty() || !loginFBUserId.isEmpty())) {
                if (loginUserId != 0 && !loginFullName.isEmpty()) {
                    User user = new User(loginUserId, loginFullName, loginEmail);
                    NailSpaApplication.getInstance().setUser(user);
                }
                new LoaderAsyncTask().execute();
            } else {
                // login_by_phone "1" is written only by the phone sign-in. The local user is set
                // first, and getUserInfo then replaces it with the server's copy when that
                // arrives.
                if (loginUserId != 0 && loginType.equals("1")) {
                    //Login by phone number
                    if (!loginFullName.isEmpty()) {
                        User user = new User(loginUserId, loginFullName, loginEmail);
                        user.setIsFacebook(User.TAG_IS_LOGIN_BY_PHONE);
                        NailSpaApplication.getInstance().setUser(user);
                    }
                    getUserInfo(String.valueOf(loginUserId));
                } else if (!loginFBUserId.isEmpty() && !loginEmail.isEmpty()) {
                    // Sends signUpWithFacebook again with the stored email and fb_user_id, an
                    // empty full name, and the position when one is known; registration mode 4 in
                    // the profile adds user_type 1. The user is set only when the response carries
                    // one, and the start continues either way.
                    MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
                    bodyBuilder.setType(MultipartBody.FORM);
                    bodyBuilder.addFormDataPart("email", loginEmail);
                    bodyBuilder.addFormDataPart("id", loginFBUserId);
                    bodyBuilder.addFormDataPart("full_name", "");
                    bodyBuilder.addFormDataPart("app_id", APIs.getApplicationId(PendingActivity.this));
                    GPSTracker gpsTracker = new GPSTracker(PendingActivity.this);
                    LatLng currentPosition = gpsTracker.getPosition();
                    if (currentPosition != null) {
                        // Locale.US keeps a dot as the decimal mark, and %f gives six decimals, so
                        // 1.5 and 2.25 are sent as "1.500000,2.250000".
                        bodyBuilder.addFormDataPart("lat_lng", String.format(Locale.US, "%f,%f", currentPosition.latitude, currentPosition.longitude));
                        bodyBuilder.addFormDataPart("latitude", String.format(Locale.US, "%f", currentPosition.latitude));
                        bodyBuilder.addFormDataPart("longitude", String.format(Locale.US, "%f", currentPosition.longitude));
                    }

                    if (NailSpaApplication.getInstance().getCompanyProfile().userRegistrationBy == 4) {
                        bodyBuilder.addFormDataPart("user_type", "1");
                    }
                    MultipartBody requestBody = bodyBuilder.build();
                    RetrofitAPI.getInstance(PendingActivity.this)
                            .signUpWithFacebook(requestBody)
                            .enqueue(new Callback<User.Response>() {
                                @Override
                                public void onResponse(Call<User.Response> call, Response<User.Response> response) {
                                    if (response.isSuccessful() && response.body() != null && response.body().user != null) {
                                        NailSpaApplication.getInstance().setUser(response.body().user);
                                    }
                                    new LoaderAsyncTask().execute();
                                }

                                @Override
                                public void onFailure(Call<User.Response> call, Throwable t) {
                                    t.printStackTrace();
                                    new LoaderAsyncTask().execute();
                                }
                            });
                } else {
                    // Email session: sends the password, else the OTP code and token, else the
                    // Firebase access token. A fresh install with no stored login and no forced
                    // logon also lands here, with an empty email and no credential.
                    MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
                    bodyBuilder.setType(MultipartBody.FORM);
                    bodyBuilder.addFormDataPart("email", loginEmail);
                    if (!loginPassword.isEmpty()) {
                        bodyBuilder.addFormDataPart("password", loginPassword);
                    } else if (!otpCode.isEmpty() && !otpToken.isEmpty()){
                        bodyBuilder.addFormDataPart("otp_code", otpCode);
                        bodyBuilder.addFormDataPart("otp_token", otpToken);
                    } else {
                        // With no token yet and no Firebase user, the start continues signed out.
                        // With a user, a fresh token is requested and tryLogin runs again, this
                        // time reaching the access_token branch: the first call returns here, the
                        // token arrives, and the second call sends it.
                        if (accessToken.isEmpty()) {
                            if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                                new LoaderAsyncTask().execute();
                                return;
                            }
                            FirebaseAuth.getInstance().getCurrentUser().getIdToken(true).addOnCompleteListener(task -> {
                                if (task.isSuccessful() && task.getResult() != null && !TextUtils.isEmpty(task.getResult().getToken())) {
                                    accessToken = task.getResult().getToken();
                                    tryLogin();
                                } else {
                                    new LoaderAsyncTask().execute();
                                }
                            });
                            return;
                        }
                        bodyBuilder.addFormDataPart("access_token", accessToken);
                    }
                    FirebaseMessaging.getInstance().subscribeToTopic("news");
                    String token = NailSpaApplication.getInstance().getFirebaseToken(PendingActivity.this);
                    if (token == null) {
                        token = "";
                    }
                    bodyBuilder.addFormDataPart("app_id", APIs.getApplicationId(PendingActivity.this));
                    // forced is sent as 0, and regis_token_id is empty when the FCM token has not
                    // been stored yet.
                    bodyBuilder.addFormDataPart("forced", "0");
                    bodyBuilder.addFormDataPart("regis_token_id", token);
                    GPSTracker gpsTracker = new GPSTracker(PendingActivity.this);
                    LatLng currentPosition = gpsTracker.getPosition();
                    if (currentPosition != null) {
                        bodyBuilder.addFormDataPart("lat_lng", String.format(Locale.US, "%f,%f", currentPosition.latitude, currentPosition.longitude));
                        bodyBuilder.addFormDataPart("latitude", String.format(Locale.US, "%f", currentPosition.latitude));
                        bodyBuilder.addFormDataPart("longitude", String.format(Locale.US, "%f", currentPosition.longitude));
                    }
                    MultipartBody requestBody = bodyBuilder.build();
                    RetrofitAPI.getInstance(this).signIn(requestBody)
                            .enqueue(new Callback<User.Response>() {
                                @Override
                                public void onResponse(Call<User.Response> call, Response<User.Response> response) {
                                    // A refusal shows the server's error text when there is one,
                                    // and the start continues signed out through LoaderAsyncTask
                                    // either way.
                                    if (response.isSuccessful() && response.body().success
                                            && response.body().user != null) {
                                        NailSpaApplication.getInstance().setUser(response.body().user);
                                    } else {
                                        if (response.body() != null && response.body().error != null) {
                                            Utils.showDialog(PendingActivity.this, "",
                                                    response.body().error, null);
                                        }
                                    }
                                    new LoaderAsyncTask().execute();
                                }

                                @Override
                                public void onFailure(Call<User.Response> call, Throwable t) {
                                    t.printStackTrace();
                                    new LoaderAsyncTask().execute();
                                }
                            });
                }
            }
        }
    }

    /**
     * Restores a phone-login user from the server by ID while the spinner is up. A user that is
     * found is set on the application and given the stored current_language_id (1 when unset).
     * LoaderAsyncTask runs after both success and failure, so the start does not depend on this
     * answer.
     */
    private void getUserInfo(String userId) {
        showProgressDialog();
        RetrofitAPI.getInstance(this).getUserInfo(userId)
                .enqueue(new Callback<User.Response>() {
                    @Override
                    public void onResponse(Call<User.Response> call, Response<User.Response> response) {
                        if (response.isSuccessful() && response.body() != null && response.body().user != null) {
                            NailSpaApplication.getInstance().setUser(response.body().user);
                            response.body().user.language_id = mPreferences.getInt("current_language_id", 1);
                        }
                        new LoaderAsyncTask().execute();
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(Call<User.Response> call, Throwable t) {
                        dismissProgressDialog();
                        new LoaderAsyncTask().execute();
                    }
                });
    }

    /**
     * Registers the device when no customer_id is stored. It posts the app ID, FCM token and
     * platform, then stores data.customer_id when that is present and non-empty. Without a stored
     * FCM token it sends nothing, and the next start tries again because customer_id stays empty.
     * Errors are only logged, and the start does not wait for this request.
     */
    private void createAppRegisterToken() {
        FirebaseMessaging.getInstance().subscribeToTopic("news");
        String token = NailSpaApplication.getInstance().getFirebaseToken(PendingActivity.this);
        if (token != null) {
            MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
            bodyBuilder.setType(MultipartBody.FORM);
            bodyBuilder.addFormDataPart("app_id", APIs.getApplicationId(PendingActivity.this));
            bodyBuilder.addFormDataPart("token", token);
            bodyBuilder.addFormDataPart("platform", "Android");
            MultipartBody requestBody = bodyBuilder.build();
            RetrofitAPI.getInstance(this).createAppRegisToken(requestBody)
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            if (response.isSuccessful()) {
                                try {
                                    JSONObject responseJsonObject = new JSONObject(response.body().string());
                                    responseJsonObject = responseJsonObject.getJSONObject("data");
                                    String customerId;
                                    if (responseJsonObject.isNull("customer_id")) {
                                        customerId = "";
                                    } else {
                                        customerId = responseJsonObject.getString("customer_id");
                                    }

                                    if (!customerId.isEmpty()) {
                                        mPreferences.edit().putString("customer_id", customerId).apply();
                                    }
                                } catch (JSONException | IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            t.printStackTrace();
                        }
                    });
        }
    }

    /**
     * Opens the introduction slides as a fresh task, which clears this activity from the back
     * stack; it forwards the launch extras and passes isFirstRun as is_first.
     */
    private void moveToIntroductionsActivity() {
        Intent intent = new Intent(PendingActivity.this, IntroductionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        intent.putExtra("is_first", isFirstRun);
        startActivity(intent);
    }

    /**
     * Pulls the NOAVATAR and INTRODUCTION_OK_BUTTON entries out of the list (codes are compared
     * ignoring case) and stores them in their own slots, then sorts the remaining items by their
     * natural ordering before storing them. When a code appears more than once, the last match is
     * the one stored.
     */
    private void loadGraphicalStuff(List<GraphicalStuff> datas) {
        GraphicalStuff graphicalStuff = null;
        GraphicalStuff okIntroduction = null;
        for (GraphicalStuff stuff : datas) {
            if (stuff.getCode().equalsIgnoreCase("NOAVATAR")) {
                graphicalStuff = stuff;
            } else if (stuff.getCode().equalsIgnoreCase("INTRODUCTION_OK_BUTTON")) {
                okIntroduction = stuff;
            }
        }

        if (graphicalStuff != null) {
            NailSpaApplication.getInstance().setNoAvatarStuff(graphicalStuff);
            datas.remove(graphicalStuff);
        }

        if (okIntroduction != null) {
            NailSpaApplication.getInstance().mOkIntroductionStuff = okIntroduction;
            datas.remove(okIntroduction);
        }
        Collections.sort(datas);
        NailSpaApplication.getInstance().setGraphicalStuffs(datas);
    }

    /**
     * Does no background work; it defers the decision to onPostExecute on the main thread, which
     * marks the data as loaded and chooses what follows.
     */
    private class LoaderAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            mDataLoaded = true;

            String appId = APIs.getApplicationId(PendingActivity.this).toLowerCase();

            if (appId.equalsIgnoreCase("saigontaste")
                    ||
                    appId.equalsIgnoreCase("123pickup")
                    ||
                    appId.equalsIgnoreCase("123pickup2")
                    ||
                    appId.equalsIgnoreCase("mitsubishinmt")
            ) {
                // The four listed IDs go to donePending at once, without waiting for a video or
                // showing introductions.
                donePending();
            } else {
                // No video (type 0 or the picture type), or a skipped or failed video: the
                // introductions open on a first run or when a startup slide exists, unless the
                // user skipped; otherwise donePending runs. For example, a picture type on a first
                // run opens the slides, while a skipped video on a first run goes to donePending.
                if (mIntroType == 0
                        || mIntroType == Introduction.INTRO_PICTURE_TYPE
                        || isSkipped) {
                    if ((isFirstRun || isShowIntroductions) && !isSkipped) {
                        moveToIntroductionsActivity();
                    } else {
                        donePending();
                    }
                } else {
                    // A video that is still playing only gets its skip button revealed; the
                    // completion handler or a tap then calls donePending, since mDataLoaded is now
                    // set.
                    if (canSkip) {
                        mSkipView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Closes the spinner and leaves the splash. Two IDs show the login panel when there is neither
     * a usable login nor a phone session, and otherwise fetch base data before opening the main
     * screen. Other IDs go to the main screen unless logon is forced and there is no user, in
     * which case the login screen opens.
     */
    private void donePending() {

        dismissProgressDialog();
        String appID = APIs.getApplicationId(this).toLowerCase();
        if (appID.equalsIgnoreCase("saigontaste") || appID.equalsIgnoreCase("mitsubishinmt")) {
            String loginEmail = mPreferences.getString("login_email", "");
            String loginFBUserId = mPreferences.getString("fb_user_id", "");
            String loginType = mPreferences.getString("login_by_phone", "0");
            int loginUserId = mPreferences.getInt("lg_user_id", -1);
            // && binds tighter than ||, so this reads as (no fb_user_id and no email) or no user;
            // a stored email with no user object also enters this branch.
            if (loginFBUserId.isEmpty() && loginEmail.isEmpty() || NailSpaApplication.getInstance().getUser_2() == null) {
                // A stored phone session still proceeds to the main screen with base data, even
                // without a user object.
                if (loginUserId != 0 && loginType.equals("1")) {

                    //Login by phone number
                    if (!appID.equalsIgnoreCase("saigontaste") && !appID.equalsIgnoreCase("mitsubishinmt")) {
                        Utils.moveToMainActivity(this, getIntent().getExtras());
                    } else {
                        SaigonTasteBaseData.request(this, data -> {
                            Bundle bundle = getIntent().getExtras();
                            if (bundle == null) {
                                bundle = new Bundle();
                            }

                            bundle.putParcelable("saigontaste_data", data);
                            Utils.moveToMainActivity(this, bundle);
                        });
                    }
                } else {
                    layoutLogin.setVisibility(View.VISIBLE);
                }
            } else {
                if (appID.equalsIgnoreCase("saigontaste") || appID.equalsIgnoreCase("mitsubishinmt")) {
                    SaigonTasteBaseData.request(this, data -> {
                        Bundle bundle = getIntent().getExtras();
                        if (bundle == null) {
                            bundle = new Bundle();
                        }

                        bundle.putParcelable("saigontaste_data", data);
                        Utils.moveToMainActivity(this, bundle);
                    });
                } else {
                    Utils.moveToMainActivity(this, getIntent().getExtras());
                }
            }

        } else {
            if (!NailSpaApplication.getInstance().getCompanyProfile().isForceLogon()) {
                Utils.moveToMainActivity(this, getIntent().getExtras());
            } else {
                if (NailSpaApplication.getInstance().getUser_2() == null) {
                    moveToLogin();
                } else {
                    Utils.moveToMainActivity(this, getIntent().getExtras());
                }
            }
        }
    }

    private void moveToLogin() {
        NavigationUtils.moveToLogin(this, true, -1);
    }

    /**
     * Builds a high-accuracy request at 2 s intervals, checks the device's location settings, and
     * starts updates without waiting for that check. When the settings need a change, the system
     * dialog opens under MY_REQUEST_OPEN_GPS, and an OK there restarts updates from
     * onActivityResult.
     */
    @Override
    public void onConnected(Bundle bundle) {
        //Add for location
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(2000L);
        mLocationRequest.setFastestInterval(2000L);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest);

        SettingsClient settingsClient = LocationServices.getSettingsClient(this);
        Task<LocationSettingsResponse> task = settingsClient.checkLocationSettings(builder.build());

        task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {

            }
        });

        task.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // Only resolvable failures open the settings dialog; any other failure, and a
                // failed send, is ignored and leaves updates as they are.
                if (e instanceof ResolvableApiException) {
                    try {
                        ResolvableApiException resolvable = (ResolvableApiException) e;
                        resolvable.startResolutionForResult(PendingActivity.this, MY_REQUEST_OPEN_GPS);
                    } catch (IntentSender.SendIntentException sendEx) {
                    }
                }
            }
        });

        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult == null) {
                    return;
                }
                try {
                    // Takes the first fix of the batch; an empty batch throws here, and the
                    // exception is logged.
                    mLastLocation = locationResult.getLocations().get(0);
                    try {
                        // Updates stop after the first fix whose latitude and longitude are both
                        // above 0; a fix at -33.9, 18.4, for example, keeps them running.
                        if (mLastLocation != null && mLastLocation.getLatitude() > 0 && mLastLocation.getLongitude() > 0) {
                            stopLocationUpdates();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        startLocationUpdates();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };

        startLocationUpdates();
    }

    /**
     * Without fine or coarse permission, it asks for fine location under code 300 and returns;
     * onRequestPermissionsResult calls back in once permission is granted.
     */
    private void startLocationUpdates() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
            return;
        }
        // Without a stored login onConnected builds the request; until it has, there is nothing to start.
        if (mLocationRequest == null) {
            return;
        }
        // Removing first keeps the callback from being registered twice when this runs again, as
        // it does after a settings resolution.
        stopLocationUpdates();
        // Looper.myLooper() delivers fixes on the calling thread's looper, which is the main
        // thread here.
        mFusedLocation.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
    }

    /**
     * Does nothing before onConnected has created the callback, so onStop can call it at any time.
     */
    private void stopLocationUpdates() {
        if (mLocationCallback != null) {
            mFusedLocation.removeLocationUpdates(mLocationCallback);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Loads the bundled languages.json phrases into a newly opened SnappyDB store on the first
     * start, then continues with checkUpdate.
     */
    @SuppressLint("StaticFieldLeak")
    private class getAllLanguagesTask extends AsyncTask<Void, Void, ArrayList<TranslatedPhrase>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<TranslatedPhrase> doInBackground(Void... voids) {
            // Any read or parse error is logged, and the empty list created here is returned.
            ArrayList<TranslatedPhrase> list = new ArrayList<>();
            try {
                AssetManager assetManager = getApplicationContext().getAssets();
                InputStream inputStream = assetManager.open("languages.json");
                // Sizes the buffer with available() and fills it with a single read; the text is
                // decoded with the platform default charset, which is UTF-8 on Android.
                int size = inputStream.available();
                byte[] buffer = new byte[size];
                inputStream.read(buffer);
                inputStream.close();
                String json = new String(buffer);
                Gson gson = new Gson();
                Type listType = new TypeToken<ArrayList<TranslatedPhrase>>() {
                }.getType();
                list = gson.fromJson(json, listType);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<TranslatedPhrase> list) {
            super.onPostExecute(list);
            // Any store already open on the application object is closed and cleared first, so the
            // one opened below becomes the shared store.
            if (NailSpaApplication.getInstance().snappydb != null) {
                try {
                    NailSpaApplication.getInstance().snappydb.close();
                    NailSpaApplication.getInstance().snappydb = null;
                } catch (SnappydbException e) {
                    e.printStackTrace();
                }
            }
            try {
                DB snappyDB = DBFactory.open(PendingActivity.this);
                NailSpaApplication.getInstance().snappydb = snappyDB;
                for (TranslatedPhrase translatedPhrase : list) {
                    snappyDB.put(translatedPhrase.getNameSpace(), translatedPhrase);
                }
                // all_languages is cleared only after every phrase has been written; a store error
                // leaves it set, so the next start loads the bundle again.
                mPreferences.edit().putBoolean("all_languages", false).apply();
            } catch (SnappydbException e) {
                e.printStackTrace();
            }
            // When a user is already on the application object, the language check runs now,
            // alongside the start sequence.
            if (NailSpaApplication.getInstance().getUser_2() != null) {
                User user = NailSpaApplication.getInstance().getUser_2();
                getLanguageByUser(user);
            }

            // checkUpdate follows whether or not the store step succeeded.
            checkUpdate();
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class GetVersionCode extends AsyncTask<Void, String, String> {

        @Override
        protected String doInBackground(Void... voids) {
            String newVersion = null;
            try {
                Document document = Jsoup.connect("https://play.google.com/store/apps/details?id=" + getPackageName() + "&hl=en")
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get();
                if (document != null) {
                    Elements element = document.select("div[itemprop=softwareVersion]");
                    if (element != null) {
                        newVersion = element.first().ownText();

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return newVersion;
            } catch (NoClassDefFoundError ex) {
                ex.printStackTrace();
                return newVersion;
            }
            return newVersion;
        }

        @Override
        protected void onPostExecute(String newVersion) {
            super.onPostExecute(newVersion);
            if (newVersion != null && !newVersion.isEmpty()) {
                int currentVersion = Integer.valueOf(Utils.getCurrentVersion().replace(".", ""));
                int newVersionNumber = Integer.valueOf(newVersion.replace(".", ""));
                if (currentVersion < newVersionNumber) {
                    if (mActive) {
                        Utils.showDialogYesNo(PendingActivity.this,
                                NailSpaApplication.getInstance().getStringTranslated("update_version"),
                                NailSpaApplication.getInstance().getStringTranslated("update_version_description"),
                                (dialog, which) -> {
                                    ConnectUtils.openUrlWithBrowser(PendingActivity.this,
                                            "https://play.google.com/store/apps/details?id="
                                                    + getPackageName() + "&hl=en");
                                },
                                (dialog, which) -> loadPreferences());
                    }
                } else {
                    loadPreferences();
                }
            } else {
                loadPreferences();
            }
        }
    }
}
