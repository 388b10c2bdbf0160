/*
 * Signs a customer in with phone number and password, then runs a chain of asynchronous requests
 * before opening the next screen. A tap calls signIn, whose success stores login details in
 * mPreferences and hands the user to getLanguageByUser; that step, optionally through
 * getListTranslatedPhrase, leads to receiveToken, then tryToggleNotification and
 * toggleNotification, and every path of the chain ends in finishLogin. The progress dialog shown
 * by signIn stays up across these calls and is dismissed just before finishLogin or when an error
 * dialog is shown. mPreferences is loaded in onResume, so it is set before any tap can reach
 * signIn.
 */
package com.welromex.content.ui.saigontaste.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.snappydb.DB;
import com.snappydb.SnappydbException;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.GPSTracker;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.Language;
import com.welromex.content.object.TranslatedPhrase;
import com.welromex.content.object.TranslatedPhraseResponse;
import com.welromex.content.object.User;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.saigontaste.newui.common.dataremote.SaigonTasteBaseData;
import com.welromex.content.ui.saigontaste.newui.profile.ChangePasswordActivity;
import com.welromex.nailsandspa.BaseActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.Locale;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginByPhoneActivity extends BaseActivity {

    @BindView(R.id.edit_text_phone_number)
    TextView edtPhoneNumber;

    @BindView(R.id.edit_text_password)
    EditText edtPassword;

    @BindView(R.id.btn_login_id)
    Button btnLogin;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Loaded in onResume; holds the login details written after a successful sign-in and the
     * current language id and icon that the language step reads and writes.
     */
    private SharedPreferences mPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_by_phone);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        edtPhoneNumber.setText(getIntent().getStringExtra("PHONE_NUMBER"));
    }

    @OnClick(R.id.btn_login_id)
    public void loginTapped() {
        // Both inputs are trimmed, so a password of only spaces counts as empty and is rejected in
        // signIn.
        signIn(edtPhoneNumber.getText().toString().trim(), edtPassword.getText().toString().trim());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading here sets mPreferences before the first tap, because signIn's callbacks and
        // the language steps use it without a null check.
        loadPreferences();
    }

    private void signIn(final String phoneNumber, final String password) {
        // An empty password sets an inline error and returns before the progress dialog is shown
        // or any request is made, so nothing needs undoing on this path.
        if (password.isEmpty()) {
            edtPassword.setError(NailSpaApplication.getInstance().getStringTranslated("register_password_fill"));

            return;
        }

        // subscribes a device to a topic
        FirebaseMessaging.getInstance().subscribeToTopic("news");

        String regTokenId = NailSpaApplication.getInstance().getFirebaseToken(this);
        // A missing push token is sent as an empty regis_token_id instead of leaving the field
        // out.
        if (regTokenId == null || regTokenId.isEmpty())
            regTokenId = "";

        // On the success path this stays visible until the chain reaches finishLogin; every other
        // outcome dismisses it inside the callback.
        showProgressDialog();

        MultipartBody.Builder builder = new MultipartBody.Builder();

        builder.setType(MultipartBody.FORM);
        // The phone number travels in the email field, and forced is always sent as 1.
        builder.addFormDataPart("email", phoneNumber);
        builder.addFormDataPart("password", password);
        builder.addFormDataPart("app_id", APIs.getApplicationId(this));
        builder.addFormDataPart("forced", String.valueOf(1));
        builder.addFormDataPart("regis_token_id", regTokenId);

        final GPSTracker gpsTracker = new GPSTracker(this);
        LatLng currentLocation = gpsTracker.getPosition();
        // Location fields are added only when the tracker has a position; otherwise the request
        // goes out without lat_lng, latitude and longitude.
        if (currentLocation != null) {
            // Locale.US keeps a dot as the decimal separator whatever the device locale; %f prints
            // six decimals, so 10.5 and 106.25 become "10.500000,106.250000".
            builder.addFormDataPart("lat_lng", String.format(Locale.US, "%f,%f", currentLocation.latitude, currentLocation
                .longitude));
            builder.addFormDataPart("latitude", String.format(Locale.US, "%f",
                                                                      currentLocation.latitude));
            builder.addFormDataPart("longitude", String.format(Locale.US, "%f",
                                                                       currentLocation.longitude));
        }

        MultipartBody body = builder.build();

        RetrofitAPI.getInstance(this).signIn(body).enqueue(new Callback<User.Response>() {
            @Override
            public void onResponse(Call<User.Response> call, Response<User.Response> response) {
                if (response.isSuccessful()) {
                    // A login counts only when the success flag is set and a user is present;
                    // otherwise the server message is shown, else the server error, else the
                    // generic invalid-credentials text.
                    if (response.body().success && response.body().user != null) {
                        final User user = response.body().user;

                        mPreferences.edit().putString("login_email", phoneNumber).apply();
                        mPreferences.edit().putString("login_password", password).apply();
                        mPreferences.edit().putInt("lg_user_id", user.getId()).apply();
                        mPreferences.edit().putString("lg_full_name", user.getFullName()).apply();
                        // The customer_id saved here is what receiveToken later sends along with
                        // the push token.
                        mPreferences.edit().putString("customer_id", user.getCustomerId()).apply();

                        // Starts the post-login chain without dismissing the progress dialog.
                        getLanguageByUser(user);

                        // The user is set on the application before any callback of the language
                        // request just enqueued can run, since those callbacks are delivered later
                        // on the main thread.
                        NailSpaApplication.getInstance().setUser(user);

                        Bundle params = new Bundle();
                        params.putString(FirebaseAnalytics.Param.SIGN_UP_METHOD, "Normal");
                        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, params);
                    } else if (response.body().message != null && !response.body().message.isEmpty()) {
                        // The server text goes through getStringTranslatedParse before display,
                        // and closing the dialog returns focus to the phone field.
                        Utils.showDialog(
                            LoginByPhoneActivity.this,
                            NailSpaApplication.getInstance().getStringTranslated("login_fail"),
                            NailSpaApplication.getInstance().getStringTranslatedParse(
                                response.body().message),
                            (dialog, which) -> {
                                edtPhoneNumber.requestFocus();
                            });

                        dismissProgressDialog();
                    } else if (response.body().error != null && !response.body().error.isEmpty()) {
                        dismissProgressDialog();

                        Utils.showDialog(
                                LoginByPhoneActivity.this,
                                NailSpaApplication.getInstance().getStringTranslated("login_fail"),
                                NailSpaApplication.getInstance().getStringTranslatedParse(
                                    response.body().error),
                                (dialog, which) -> {
                                    edtPhoneNumber.requestFocus();
                                });
                    } else {
                        dismissProgressDialog();

                        loginError();
                    }
                } else {
                    // A non-successful HTTP status gets the same generic dialog as a network
                    // failure.
                    dismissProgressDialog();

                    loginError();
                }
            }

            @Override
            public void onFailure(Call<User.Response> call, Throwable t) {
                dismissProgressDialog();

                loginError();
            }
        });
    }

    /**
     * Shows the fixed translated invalid-credentials text with no click listener; used whenever
     * the server gives no readable reason or the call fails.
     */
    private void loginError() {
        Utils.showDialog(LoginByPhoneActivity.this,
                         NailSpaApplication.getInstance().getStringTranslated("login_fail"),
                         NailSpaApplication.getInstance().getStringTranslated(
                                 "login_invaild_email_of_password"), null);
    }

    /**
     * Asks the server which language the user has chosen for this app and refreshes the phrase
     * cache only when it differs from the stored one; a failed call or unsuccessful answer goes
     * straight to receiveToken, so this step never halts the login.
     */
    private void getLanguageByUser(final User user) {
        RetrofitAPI.getInstance(this).getLanguageIdByUserApp(APIs.getApplicationId(this),
                                                             user.getId()).enqueue(new Callback<Language.ResponseSingle>() {
            @Override
            public void onResponse(Call<Language.ResponseSingle> call, Response<Language.ResponseSingle> response) {
                // An unset current_language_id counts as 1: a server answer of 1 on a fresh
                // install fetches no phrases, while an answer of 3 calls getListTranslatedPhrase
                // with 3.
                int languageIdOld = mPreferences.getInt("current_language_id", 1);

                if (response.isSuccessful() && response.body() != null && response.body().success) {
                    if (languageIdOld != response.body().data.id) {
                        //language id has been changed
                        getListTranslatedPhrase(response.body().data.id, response.body().data.link_flag,
                                                user);
                    } else
                        receiveToken(user);
                } else
                    receiveToken(user);
            }

            @Override
            public void onFailure(Call<Language.ResponseSingle> call, Throwable t) {
                receiveToken(user);
            }
        });
    }

    /**
     * Registers the device's push token for the user; with no token it skips both the registration
     * and the notification toggle and finishes at once with the user's email.
     */
    private void receiveToken(User user) {
        // subscribes a device to a topic
        FirebaseMessaging.getInstance().subscribeToTopic("news");

        final String regTokenId = NailSpaApplication.getInstance().getFirebaseToken(this);
        if (regTokenId == null || regTokenId.isEmpty()) {
            dismissProgressDialog();

            finishLogin(user.getEmail());

            return;
        }

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("app_id", APIs.getApplicationId(this));
        builder.addFormDataPart("token", regTokenId);
        // customer_id comes from the value signIn stored, or an empty string if none was stored.
        builder.addFormDataPart("customer_id", mPreferences.getString("customer_id", ""));
        builder.addFormDataPart("user_id", String.valueOf(user.getId()));
        builder.addFormDataPart("platform", "Android");
        builder.addFormDataPart("is_login", String.valueOf(1));

        MultipartBody body = builder.build();

        RetrofitAPI.getInstance(this).updateAppRegisToken(body).enqueue(new Callback<RetrofitAPI.Response>() {
            @Override
            public void onResponse(Call<RetrofitAPI.Response> call,
                                   Response<RetrofitAPI.Response> response) {
                // A successful registration does nothing extra and a failed one only shows a
                // toast; both continue to tryToggleNotification, so login proceeds either way.
                if (response.isSuccessful() && response.body() != null && response.body().success) {
                } else
                    Toast.makeText(LoginByPhoneActivity.this
                        , NailSpaApplication.getInstance().getStringTranslated(
                            "error_push_notification"), Toast.LENGTH_SHORT).show();

                tryToggleNotification();
            }

            @Override
            public void onFailure(Call<RetrofitAPI.Response> call, Throwable t) {
                Toast.makeText(LoginByPhoneActivity.this, NailSpaApplication.getInstance()
                        .getStringTranslated(
                                "error_push_notification"), Toast.LENGTH_SHORT).show();

                tryToggleNotification();
            }
        });
    }

    private void tryToggleNotification() {
        // The push_notification preference defaults to true, so a user who never changed it gets
        // notifications switched on; when it is off, login finishes without a request. The user
        // comes from the application rather than from a parameter.
        if (Utils.getSharedPreferences(this).getBoolean("push_notification", true))
            toggleNotification(NailSpaApplication.getInstance().getUser_2().getId(),
                               NailSpaApplication.getInstance().getUser_2().getEmail());
        else {
            dismissProgressDialog();

            finishLogin(NailSpaApplication.getInstance().getUser_2().getEmail());
        }
    }

    /**
     * Sends value 1 to switch notifications on; the response is not inspected, and success and
     * failure alike dismiss the dialog and finish the login with the given email.
     */
    private void toggleNotification(final int userId, final String email) {
        MultipartBody.Builder builder = new MultipartBody.Builder();

        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("user_id", String.valueOf(userId));
        builder.addFormDataPart("app_id", APIs.getApplicationId(this));
        builder.addFormDataPart("value", String.valueOf(1));

        RetrofitAPI.getInstance(this).toggleNotification(builder.build()).enqueue(new Callback<RetrofitAPI.Response>() {
            @Override
            public void onResponse(Call<RetrofitAPI.Response> call,
                                   Response<RetrofitAPI.Response> response) {
                dismissProgressDialog();

                finishLogin(email);
            }

            @Override
            public void onFailure(Call<RetrofitAPI.Response> call, Throwable t) {
                dismissProgressDialog();

                finishLogin(email);
            }
        });
    }

    /**
     * Picks the next screen: a pending password-change suggestion comes first, then any app id
     * outside the four listed opens the main activity with this activity's extras, while those
     * four first load SaigonTasteBaseData and pass it along.
     */
    private void finishLogin(final String email) {
        String appID = APIs.getApplicationId(this).toLowerCase();
        // The flag must be the string "1", compared ignoring case; a null user or null flag skips
        // this branch, and ChangePasswordActivity gets the username as phone plus a suggest_change
        // flag.
        if (NailSpaApplication.getInstance().getUser_2() != null && NailSpaApplication
            .getInstance().getUser_2().suggest_change_password != null && NailSpaApplication
                .getInstance().getUser_2().suggest_change_password.equalsIgnoreCase("1")) {
            Intent intent = new Intent(this, ChangePasswordActivity.class);
            intent.putExtra("phone", NailSpaApplication.getInstance().getUser_2().getUsername());
            intent.putExtra("suggest_change", true);
            startActivity(intent);
        } else if (!appID.equalsIgnoreCase("saigontaste") && !appID.equalsIgnoreCase("123pickup") && !appID.equalsIgnoreCase("123pickup2") && !appID.equalsIgnoreCase("mitsubishinmt")) {
            Utils.moveToMainActivity(this, getIntent().getExtras());
        } else {
            // The main activity opens inside the callback, after the data arrives; the extras are
            // reused, or a new bundle is made when the intent carried none, before the data is
            // added under saigontaste_data.
            SaigonTasteBaseData.request(this, data -> {
                Bundle bundle = getIntent().getExtras();
                if (bundle == null)
                    bundle = new Bundle();

                bundle.putParcelable("saigontaste_data", data);

                Utils.moveToMainActivity(this, bundle);
            });
        }
    }

    /**
     * Saves the new language id and flag icon name before fetching, then caches each returned
     * phrase in SnappyDB under its namespace, so a repeated namespace keeps the last phrase of the
     * list. A storage exception is only printed, and success, failure and network errors all
     * continue to receiveToken.
     */
    private void getListTranslatedPhrase(int languageId, final String languageIconName,
                                         final User user) {
        mPreferences.edit().putInt("current_language_id", languageId)
                    .putString("current_language_icon", languageIconName).apply();

        RetrofitAPI.getInstance(this).getListTranslatedPhrase(
                APIs.getApplicationId(this), languageId).enqueue(new Callback<TranslatedPhraseResponse>() {
            @Override
            public void onResponse(Call<TranslatedPhraseResponse> call,
                                   Response<TranslatedPhraseResponse> response) {
                if (response.isSuccessful() && response.body().success) {
                    try {
                        DB snappydb = NailSpaApplication.getInstance().sharedSnappyDb(LoginByPhoneActivity.this);

                        for (TranslatedPhrase translatedPhrase : response.body().data) {
                            snappydb.put(translatedPhrase.getNameSpace(), translatedPhrase);
                        }
                    } catch (SnappydbException e) {
                        e.printStackTrace();
                    }
                }

                receiveToken(user);
            }

            @Override
            public void onFailure(Call<TranslatedPhraseResponse> call, Throwable t) {
                receiveToken(user);
            }
        });
    }

    private void loadPreferences() {
        // Only assigns the preferences used across the login chain.
        mPreferences = Utils.getSharedPreferences(this);
    }
}
