/*
 * Runs the sign-in screen: it checks the email-or-phone and password fields, then posts them to
 * the sign-in endpoint with the push token and, when available, the device location. On success
 * the user is saved to shared preferences and the application object. A chain of asynchronous
 * calls follows: an optional nearest-shop choice, then the language lookup, push token
 * registration, the notification toggle and finishLogin. The sign-in progress dialog stays up
 * until that chain ends. finishLogin opens the main screen, restarts the app after a language or
 * POS change, or returns the email to the caller as RESULT_OK. The screen also offers QR scanning
 * to fill the email, a forgot-password dialog and a registration screen chosen by
 * userRegistrationBy; mPreferences is loaded in onResume, before any of these callbacks use it.
 */
package com.welromex.content.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.GPSTracker;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.Language;
import com.welromex.content.object.User;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.loyalty.QRCodeActivity;
import com.welromex.content.ui.new2019.NearestShopActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import org.jetbrains.annotations.NotNull;

import java.util.Locale;

import okhttp3.MultipartBody;

import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LogInActivity extends AppCompatActivity {

    /**
     * Intent extra key; when true the screen is a forced sign-in: no up button, back needs a
     * double press to leave the app, and a successful login goes straight to the main screen.
     */
    public static final String TAG_REQUEST_LOGON = "request_logon";
    /**
     * Request code for the registration screen; a RESULT_OK reply carrying EXTRA_EMAIL finishes
     * the login with that email without any password check in this screen.
     */
    public static final int REQUEST_REGISTER = 100;
    /**
     * Key used both to read the email from the registration reply and to return the signed-in
     * email to whoever started this screen.
     */
    public static final String EXTRA_EMAIL = "email";
    private static final String TAG = "LogInActivity";
    private ForgetPasswordFragment mForgetPasswordFragment = null;
    private static final String TAG_FORGOT_PASSWORD = "forgot_fm";
    private SharedPreferences mPreferences;
    private Toast mExitToast;
    private ACProgressFlower mACProgressFlower;
    /**
     * Codes passed to showError; any other value clears the error panels but still marks the form
     * invalid.
     */
    private static final int FILL_EMAIL = 1, FILL_PASSWORD = 2, INVALID_EMAIL = 3;
    private ACProgressFlower mACProgressFlowerPleaseWait;
    /**
     * Request code for the QR scanner; its reply carries the scanned value under "code".
     */
    private static final int REQUEST_SCAN_QR_CODE = 4;

    /**
     * Set to true at the start of every signIn and cleared by each showError call, so it ends
     * false if any field check failed.
     */
    private boolean isAllValid = false;
    /**
     * currentLanguageId is the stored language before login (default 1) and newLanguageId is the
     * one the server returns. Both are set only in getLanguageByUser and stay 0 otherwise, so
     * finishLogin restarts only when that lookup found a different id. Example: stored 1 and
     * server 3 gives a restart, while the register path never looks up, so 0 equals 0 and the
     * screen finishes normally.
     */
    private int currentLanguageId, newLanguageId;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Inline error panels exist only in the standard layout; in the agri layout they stay null and
     * errors go through setError on the field instead.
     */
    private LinearLayout mEmailInvalidView, mPasswordInvalidView;
    private TextView mEmailInvalidTextView, mPasswordInvalidTextView;
    /**
     * mDoubleBackToExitPressedOnce stays true for two seconds after the first back press on a
     * forced sign-in.
     */
    private boolean isRequestLogon = false, mDoubleBackToExitPressedOnce = false;
    private Button mScanButton;

    /**
     * Registration mode from the company profile, 1 when there is no profile or reading it throws.
     * Value 2 brings the email-only hint, the QR scan button, strict email validation and the form
     * registration screen; 5 opens the registration type chooser.
     */
    private int userRegistrationBy;
    @BindView(R.id.login_register_button)
    Button mRegisterButton;

    @BindView(R.id.sign_in_button)
    Button mLoginButton;


    @BindView(R.id.get_password_button)
    Button mForgetPassButton;

    @BindView(R.id.edit_text_email)
    AppCompatEditText mEmailEditText;

    @BindView(R.id.edit_text_password)
    EditText mPasswordEditText;

    @BindView(R.id.sign_in_facebook_view)
    View mSignInWithFacebook;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Any exception while reading the profile falls back to mode 1, the same as having no
        // profile.
        if (NailSpaApplication.getInstance().getCompanyProfile() != null) {
            try {
                userRegistrationBy = NailSpaApplication.getInstance().getCompanyProfile().userRegistrationBy;
            } catch (Exception e) {
                userRegistrationBy = 1;
            }
        } else {
            userRegistrationBy = 1;
        }

        // The agri layout only binds the ButterKnife views; the inline error panels, translated
        // hints, text watchers and scan button are set up only for the standard layout.
        if (NailSpaApplication.getInstance().getApplicationType().equalsIgnoreCase("Mobile Shop Style Agri")) {
            setContentView(R.layout.activity_log_in_agri);
            ButterKnife.bind(this);
            // FLAG_LAYOUT_NO_LIMITS lets the window draw under the status and navigation bars for
            // this layout.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            setContentView(R.layout.activity_log_in);
            ButterKnife.bind(this);

            mEmailInvalidView = findViewById(R.id.invalid_login_email_panel);
            mPasswordInvalidView = findViewById(R.id.invalid_login_pass_panel);

            mEmailInvalidTextView = findViewById(R.id.invalid_login_email_textView);
            mPasswordInvalidTextView = findViewById(R.id.invalid_login_pass_textView);

            Button loginWithFacebookButton = findViewById(R.id.login_with_facebook_btn);

            TextView orlabel_txt = findViewById(R.id.or_label);
            TextInputLayout emailTextInput = findViewById(R.id.email_textInput);
            TextInputLayout passTextInput = findViewById(R.id.password_textInput);
            mScanButton = findViewById(R.id.scan_button);

            loginWithFacebookButton.setText(NailSpaApplication.getInstance().getStringTranslated("sign_in_with_facebook"));
            orlabel_txt.setText(NailSpaApplication.getInstance().getStringTranslated("or"));
            // Any mode other than 2 accepts phone numbers too, which is why signIn skips the email
            // format check for those modes.
            if (userRegistrationBy != 2) {
                emailTextInput.setHint(NailSpaApplication.getInstance().getStringTranslated("email_or_phone_number"));
            } else {
                emailTextInput.setHint(NailSpaApplication.getInstance().getStringTranslated("email"));
            }
            passTextInput.setHint(NailSpaApplication.getInstance().getStringTranslated("password"));

            mEmailEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Hides the email panel only once the text has become a valid email, so an
                    // empty or malformed entry keeps the warning visible while typing.
                    if (mEmailInvalidView.getVisibility() == View.VISIBLE) {
                        if (Utils.isValidEmail(s)) {
                            mEmailInvalidView.setVisibility(View.INVISIBLE);
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            mPasswordEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Any edit to the password clears its warning, since the only password check
                    // is emptiness.
                    if (mPasswordInvalidView.getVisibility() == View.VISIBLE) {
                        mPasswordInvalidView.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);

        // The forced-sign-in flag read here decides whether the up button shows and how
        // onBackPressed and finishLogin behave.
        if (getIntent() != null) {
            isRequestLogon = getIntent().getBooleanExtra(TAG_REQUEST_LOGON, false);
        }

        if (getSupportActionBar() != null) {
            if (!isRequestLogon) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            } else {
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                getSupportActionBar().setDisplayShowHomeEnabled(false);
            }
            getSupportActionBar().setTitle(NailSpaApplication.getInstance().getStringTranslated("sign_in"));
        }

        // mScanButton is looked up only for the standard layout; with the agri layout it is null,
        // and the catch keeps onCreate going if mode 2 tries to show it.
        try {
            if (userRegistrationBy == 2) {
                mScanButton.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Fetches the push token asynchronously and hands it to the application object; signIn and
        // receiveToken read it back later, so a token that has not arrived yet is sent as empty or
        // skips registration.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();

                        Log.d("FIREBASE TOKEN", "Token received");

                        NailSpaApplication.getInstance().setFirebaseToken(token, LogInActivity.this);
                    }
                });

        // Both run after the layout is bound, because they set text and visibility on the bound
        // views.
        translateLanguage();
        setListenerForWidgets();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow, enabled only outside a forced sign-in, just closes the screen with no
        // result.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // On a forced sign-in the first back press only arms a two-second window and shows a
        // toast. A second press inside that window clears the fragment back stack, cancels the
        // toast and closes every activity of the task. Example: presses at 0 s and 1.5 s exit;
        // presses at 0 s and 2.5 s do not, because the flag was reset and the second press arms it
        // again.
        if (isRequestLogon) {
            if (mDoubleBackToExitPressedOnce) {
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

                if (mExitToast != null) {
                    mExitToast.cancel();
                }
                finishAffinity();

                return;
            }

            this.mDoubleBackToExitPressedOnce = true;
            mExitToast = Toast.makeText(this, NailSpaApplication.getInstance().getStringTranslated("back_click_again"), Toast.LENGTH_SHORT);
            mExitToast.show();

            // The Handler is created on the UI thread here, so the reset runs there after 2000 ms.
            new Handler().postDelayed(() -> mDoubleBackToExitPressedOnce = false, 2000);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloaded on every resume; signIn and the callbacks after it rely on this having run
        // before the first tap.
        loadPreferences();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so the Nammu callback registered in scanQRCode can run.
        Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled or failed replies are ignored for all three request codes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_REGISTER:
                    // A registration reply with a non-empty email finishes the login directly.
                    // currentLanguageId and newLanguageId are still 0 here, so finishLogin never
                    // takes the language-restart branch on this path.
                    if ((data != null) && (!data.getExtras().getString(EXTRA_EMAIL, "").isEmpty()))
                        finishLogin(data.getExtras().getString(EXTRA_EMAIL, ""));
                    break;

                // Returned from the nearest shop screen
                case 101:
                    // Resumes the chain paused in signIn's success branch, using the user held by
                    // the application object; the sign-in progress dialog is still up.
                    getLanguageByUser(NailSpaApplication.getInstance().getUser_2());
                    break;

                case REQUEST_SCAN_QR_CODE:
                    // An empty scan result does nothing; otherwise the code is exchanged for an
                    // email.
                    if (!data.getExtras().getString("code", "").isEmpty()) {
                        getEmailWithId(data.getExtras().getString("code"));
                    }
                    break;
            }
        }
    }

    public void signUpFacebook(View v) {
    }

    /**
     * Opens the scanner at once if the camera is allowed, otherwise asks through Nammu and opens
     * it only when access is granted; a refusal leaves the screen as it is.
     */
    public void scanQRCode(View view) {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            moveToScanQRCode();
        } else {
            Nammu.askForPermission(LogInActivity.this, android.Manifest.permission.CAMERA, new PermissionCallback() {
                @Override
                public void permissionGranted() {
                    moveToScanQRCode();
                }

                @Override
                public void permissionRefused() {

                }
            });
        }
    }

    /**
     * The title and description extras are translated texts for the scanner screen; its reply
     * returns under REQUEST_SCAN_QR_CODE.
     */
    private void moveToScanQRCode() {
        Intent qrCodeIntent = new Intent(LogInActivity.this, QRCodeActivity.class);
        qrCodeIntent.putExtra("title", NailSpaApplication.getInstance().getStringTranslated("scan_customer_qr_code"));
        qrCodeIntent.putExtra("description", NailSpaApplication.getInstance().getStringTranslated("please_fill_customer_qr_code"));
        startActivityForResult(qrCodeIntent, REQUEST_SCAN_QR_CODE);
    }

    /**
     * Shows the please-wait dialog and asks the server for the account behind the scanned code. On
     * success it puts that account's email in the field and moves focus to the password. An HTTP
     * error, a false success flag or a network failure shows the scan error dialog, and the dialog
     * is dismissed on every path.
     */
    private void getEmailWithId(String code) {
        showProgressDialogPlsWait();
        RetrofitAPI.getInstance(LogInActivity.this).getEmailWithId(code).enqueue(new Callback<User.Response>() {
            @Override
            public void onResponse(@NotNull Call<User.Response> call, @NotNull Response<User.Response> response) {
                if (response.isSuccessful()) {
                    if (response.body().success) {
                        mEmailEditText.setText(response.body().user.getEmail());
                        mPasswordEditText.requestFocus();
                    } else {
                        showScanError();
                    }
                } else {
                    showScanError();
                }
                dismissProgressDialogPlsWait();
            }

            @Override
            public void onFailure(@NotNull Call<User.Response> call, @NotNull Throwable t) {
                showScanError();
                dismissProgressDialogPlsWait();
            }
        });
    }

    private void showScanError() {
        Utils.showDialog(this,
                NailSpaApplication.getInstance().getStringTranslated("sorry"),
                NailSpaApplication.getInstance().getStringTranslated("unable_get_email_with_qr_code"), null);
    }

    /**
     * One handler for the three ButterKnife-bound buttons; sign-in passes the field texts as
     * typed, so leading or trailing spaces reach both validation and the server.
     */
    @OnClick({R.id.get_password_button,
            R.id.login_register_button,
            R.id.sign_in_button})
    public void OnClickButton(View view) {
        switch (view.getId()) {
            case R.id.get_password_button:
                showForgotPassword();
                break;
            case R.id.login_register_button:
                moveToRegister();
                break;
            case R.id.sign_in_button:
                signIn(mEmailEditText.getText().toString(), mPasswordEditText.getText().toString());
                break;
        }
    }

    private void translateLanguage() {
        mLoginButton.setText(NailSpaApplication.getInstance().getStringTranslated("sign_in"));

        // Builds HTML such as "not_have_account <font color=C><b>sign_up</b></font>", with C the
        // skin's primary dark color, so only the sign-up words are bold and tinted.
        mRegisterButton.setText(Utils.fromHtml(
                String.format(Locale.getDefault(),
                        "%s <font color=%s><b>%s</b></font>",
                        NailSpaApplication.getInstance().getStringTranslated("not_have_account"), NailSpaApplication.getInstance().getSkin().getPrimaryDarkColor(),
                        NailSpaApplication.getInstance().getStringTranslated("sign_up"))));

        // Wraps the forgot-password label in u tags so it reads as a link.
        mForgetPassButton.setText(Utils.fromHtml(
                String.format(
                        Locale.getDefault(),
                        "<u>%s</u>",
                        NailSpaApplication.getInstance().getStringTranslated("get_password_account"))));
    }

    /**
     * Public, so code outside this class can prefill the email field.
     */
    public void setEmail(String email) {
        mEmailEditText.setText(email);
    }

    /**
     * Validates both fields, then posts the sign-in form and, on success, starts the post-login
     * chain. Every check runs before the early return, so an empty email and an empty password
     * show both warnings at once.
     */
    private void signIn(String email, String password) {
        isAllValid = true;
        // Clears the warnings left by the previous attempt before the new checks may show them
        // again.
        clearError();

        if (email.isEmpty()) {
            showError(FILL_EMAIL);
        } else {
            // A non-empty value that is not an email is rejected only in mode 2; other modes send
            // it as typed, matching the email-or-phone hint.
            if (!Utils.isValidEmail(email)) {
                if (userRegistrationBy == 2) {
                    showError(INVALID_EMAIL);
                }
            }
        }

        if (password.isEmpty()) {
            showError(FILL_PASSWORD);
        }

        if (!isAllValid) {
            return;
        }

        // Subscribes to the "news" topic on every validated attempt, before the server has
        // answered.
        FirebaseMessaging.getInstance().subscribeToTopic("news");

        // An unknown token is still sent, as an empty regis_token_id field, rather than left out
        // of the form.
        String tokenId = NailSpaApplication.getInstance().getFirebaseToken(this);
        if (tokenId == null || tokenId.isEmpty()) {
            tokenId = "";
        }

        // The sign-in dialog shown here stays up through the whole success chain; it is dismissed
        // only by the error branches or just before finishLogin.
        showProgressDialog();
        MultipartBody.Builder builder = new MultipartBody.Builder();

        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("email", email);
        builder.addFormDataPart("password", password);
        builder.addFormDataPart("app_id", APIs.getApplicationId(this));
        builder.addFormDataPart("forced", "1");
        builder.addFormDataPart("regis_token_id", tokenId);

        // Location is optional: with no position the three location fields are left out of the
        // form.
        GPSTracker gpsTracker = new GPSTracker(this);

        LatLng latLng = gpsTracker.getPosition();
        if (latLng != null) {
            // Locale.US keeps a dot as the decimal separator whatever the device locale, and %f
            // gives six decimals. For example, 13.7563 and 100.5018 become 13.756300,100.501800 in
            // lat_lng and the single values in latitude and longitude.
            builder.addFormDataPart("lat_lng", String.format(Locale.US, "%f,%f", latLng.latitude, latLng.longitude));
            builder.addFormDataPart("latitude", String.format(Locale.US, "%f", latLng.latitude));
            builder.addFormDataPart("longitude", String.format(Locale.US, "%f", latLng.longitude));
        }

        MultipartBody requestBody = builder.build();
        RetrofitAPI.getInstance(this).signIn(requestBody).enqueue(new Callback<User.Response>() {
            @Override
            public void onResponse(@NotNull Call<User.Response> call, @NotNull Response<User.Response> response) {
                if (response.isSuccessful()) {
                    // Success needs both the success flag and a user object; a success flag
                    // without a user falls through to the message, error or generic failure
                    // branches.
                    if (response.body().success && response.body().user != null) {
                        User user = response.body().user;
                        // These keys hold the signed-in identity; customer_id is read back by
                        // receiveToken for the token registration form.
                        mPreferences.edit().putString("login_email", email).apply();
                        mPreferences.edit().putString("login_password", mPasswordEditText.getText().toString()).apply();
                        mPreferences.edit().putInt("lg_user_id", user.getId()).apply();
                        mPreferences.edit().putString("lg_full_name", user.getFullName()).apply();
                        mPreferences.edit().putString("customer_id", user.getCustomerId()).apply();
                        // Stores the user on the application object before the chain continues,
                        // since later steps read the user from there through getUser_2.
                        NailSpaApplication.getInstance().setUser(user);

                        try {
                            // A non-empty nearest-shop list pauses the chain on
                            // NearestShopActivity, and its RESULT_OK under request 101 resumes it
                            // with getLanguageByUser. An empty list or an exception here goes
                            // straight to the language lookup.
                            if (response.body().mListNearestShop != null && response.body().mListNearestShop.size() > 0) {
                                Intent intentNearestShop = new Intent(LogInActivity.this, NearestShopActivity.class);
                                intentNearestShop.putExtra("NEAR_SHOP", response.body().mListNearestShop);
                                startActivityForResult(intentNearestShop, 101);
                            } else
                                getLanguageByUser(user);
                        } catch (Exception e) {
                            e.printStackTrace();

                            getLanguageByUser(user);
                        }

                        // The login analytics event is logged as soon as the chain starts, not
                        // when it finishes.
                        Bundle params = new Bundle();
                        params.putString(FirebaseAnalytics.Param.SIGN_UP_METHOD, "Normal");
                        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, params);
                    } else if (response.body().message != null && !response.body().message.isEmpty()) {
                        Utils.showDialog(
                                LogInActivity.this,
                                NailSpaApplication.getInstance().getStringTranslated("login_fail"),
                                NailSpaApplication.getInstance().getStringTranslatedParse(response.body().message),
                                (dialog, which) -> mEmailEditText.requestFocus());

                        dismissProgressDialog();
                    } else if (response.body().error != null && !response.body().error.isEmpty()) {
                        dismissProgressDialog();
                        Utils.showDialog(
                                LogInActivity.this,
                                NailSpaApplication.getInstance().getStringTranslated("login_fail"),
                                NailSpaApplication.getInstance().getStringTranslatedParse(response.body().error),
                                (dialog, which) -> mEmailEditText.requestFocus());
                    } else {
                        dismissProgressDialog();
                        loginError();
                    }
                } else {
                    dismissProgressDialog();
                    loginError();
                }
            }

            @Override
            public void onFailure(@NotNull Call<User.Response> call, @NotNull Throwable t) {
                dismissProgressDialog();
                loginError();
            }
        });
    }

    /**
     * Generic failure dialog for when the server gives no usable text or the call fails.
     */
    private void loginError() {
        Utils.showDialog(this,
                NailSpaApplication.getInstance().getStringTranslated("login_fail"),
                NailSpaApplication.getInstance().getStringTranslated("login_invaild_email_of_password"), null);
    }

    /**
     * Shows one warning. In the standard layout it uses the inline panel, its text and an
     * orange-red tint on the field background; in the agri layout, where the panels are null, it
     * uses setError on the field. Every call, an unknown code included, sets isAllValid to false.
     */
    private void showError(int errorCode) {
        switch (errorCode) {
            case FILL_EMAIL: {
                if (mEmailInvalidView != null) {
                    mEmailInvalidView.setVisibility(View.VISIBLE);
                    mEmailInvalidTextView.setText(NailSpaApplication.getInstance().getStringTranslated("register_email_fill"));
                    mEmailEditText.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.OrangeRed), PorterDuff.Mode.SRC_ATOP);
                } else {
                    mEmailEditText.setError(NailSpaApplication.getInstance().getStringTranslated("register_email_fill"));
                }
            }
            break;

            case INVALID_EMAIL: {
                if (mEmailInvalidView != null) {
                    mEmailInvalidView.setVisibility(View.VISIBLE);
                    mEmailInvalidTextView.setText(NailSpaApplication.getInstance().getStringTranslated("register_email_invalid"));
                    mEmailEditText.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.OrangeRed), PorterDuff.Mode.SRC_ATOP);
                } else {
                    mEmailEditText.setError(NailSpaApplication.getInstance().getStringTranslated("register_email_invalid"));
                }
            }
            break;

            case FILL_PASSWORD: {
                if (mPasswordInvalidView != null) {
                    mPasswordInvalidView.setVisibility(View.VISIBLE);
                    mPasswordInvalidTextView.setText(NailSpaApplication.getInstance().getStringTranslated("register_password_fill"));
                    mPasswordEditText.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.OrangeRed), PorterDuff.Mode.SRC_ATOP);
                } else {
                    mPasswordEditText.setError(NailSpaApplication.getInstance().getStringTranslated("register_password_fill"));
                }
            }
            break;

            default: {
                clearError();
            }
        }

        isAllValid = false;
    }

    /**
     * Hides both panels and resets the field tints to colorPrimaryDarkTwo; in the agri layout the
     * null panels make this do nothing.
     */
    private void clearError() {
        if (mEmailInvalidView != null) {
            mEmailInvalidView.setVisibility(View.INVISIBLE);
            mEmailEditText.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.colorPrimaryDarkTwo), PorterDuff.Mode.SRC_ATOP);
        }
        if (mPasswordInvalidView != null) {
            mPasswordInvalidView.setVisibility(View.INVISIBLE);
            mPasswordEditText.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.colorPrimaryDarkTwo), PorterDuff.Mode.SRC_ATOP);
        }
    }

    private void setLoginToFacebookSuccess() {
    }

    /**
     * Asks the server which language this user has for the app. If the call succeeds with data and
     * the id differs from the stored one, the new id is saved before continuing. In every other
     * case, failure included, the chain goes straight to receiveToken.
     */
    private void getLanguageByUser(final User user) {
        RetrofitAPI.getInstance(this).getLanguageIdByUserApp(APIs.getApplicationId(this), user.getId()).enqueue(new Callback<Language.ResponseSingle>() {
            @Override
            public void onResponse(@NotNull Call<Language.ResponseSingle> call, @NotNull Response<Language.ResponseSingle> response) {
                // The stored language defaults to 1 when none was saved.
                currentLanguageId = mPreferences.getInt("current_language_id", 1);
                // newLanguageId falls back to the current id when the body has no data, so
                // finishLogin then sees no change.
                newLanguageId = response.body() != null && response.body().data != null ? response.body().data.id : currentLanguageId;

                if (response.isSuccessful() && response.body() != null && response.body().success && response.body().data != null && currentLanguageId != response.body().data.id) {
                    getListTranslatedPhrase(response.body().data.id, response.body().data.link_flag, user);
                } else {
                    receiveToken(user);
                }
            }

            @Override
            public void onFailure(@NotNull Call<Language.ResponseSingle> call, @NotNull Throwable t) {
                receiveToken(user);
            }
        });
    }

    /**
     * Fetches nothing itself: it stores the new language id and flag link in preferences, sets the
     * application user's language_id, and moves on to receiveToken.
     */
    private void getListTranslatedPhrase(int languageId, String flagLink, User user) {
        mPreferences.edit().
                putInt("current_language_id", languageId).
                putString("current_language_icon", flagLink).apply();
        NailSpaApplication.getInstance().getUser_2().language_id = newLanguageId;

        receiveToken(user);
    }

    /**
     * Registers the push token for this user with the server. With no token known yet, it skips
     * both the registration and the notification toggle and finishes the login at once. Otherwise
     * every outcome moves on to tryToggleNotification, with a toast when the registration was not
     * accepted.
     */
    private void receiveToken(User user) {

        FirebaseMessaging.getInstance().subscribeToTopic("news");

        String tokenId = NailSpaApplication.getInstance().getFirebaseToken(this);
        if (tokenId == null || tokenId.isEmpty()) {
            dismissProgressDialog();
            finishLogin(user.getEmail());
            return;
        }

        MultipartBody.Builder builder = new MultipartBody.Builder();

        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("app_id", APIs.getApplicationId(this));
        builder.addFormDataPart("token", tokenId);
        // customer_id is the value saved right after sign-in, or empty if none was stored.
        builder.addFormDataPart("customer_id", mPreferences.getString("customer_id", ""));
        builder.addFormDataPart("user_id", String.valueOf(user.getId()));
        builder.addFormDataPart("platform", "Android");
        builder.addFormDataPart("is_login", "1");


        MultipartBody requestBody = builder.build();
        RetrofitAPI.getInstance(this).updateAppRegisToken(requestBody).enqueue(new Callback<RetrofitAPI.Response>() {
            @Override
            public void onResponse(@NotNull Call<RetrofitAPI.Response> call, @NotNull Response<RetrofitAPI.Response> response) {
                if (!response.isSuccessful() || response.body() == null || !response.body().success) {
                    Toast.makeText(LogInActivity.this, NailSpaApplication.getInstance().getStringTranslated("error_push_notification"), Toast.LENGTH_SHORT).show();
                }

                tryToggleNotification();
            }

            @Override
            public void onFailure(@NotNull Call<RetrofitAPI.Response> call, @NotNull Throwable t) {
                Toast.makeText(LogInActivity.this, NailSpaApplication.getInstance().getStringTranslated("error_push_notification"), Toast.LENGTH_SHORT).show();

                tryToggleNotification();
            }
        });
    }

    /**
     * The push_notification preference defaults to true. When it is on, the server toggle is sent
     * before finishing; when it is off, the login finishes at once with the application user's
     * email.
     */
    private void tryToggleNotification() {
        boolean isToggleNotification = Utils.getSharedPreferences(LogInActivity.this).getBoolean("push_notification", true);
        if (isToggleNotification) {
            toggleNotification(NailSpaApplication.getInstance().getUser_2().getId(), NailSpaApplication.getInstance().getUser_2().getEmail());
        } else {
            dismissProgressDialog();
            finishLogin(NailSpaApplication.getInstance().getUser_2().getEmail());
        }
    }

    /**
     * Sends value 1 for this user and app; the reply is not inspected, so success and failure
     * alike dismiss the dialog and finish the login.
     */
    private void toggleNotification(int userId, String email) {
        MultipartBody.Builder builder = new MultipartBody.Builder();

        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("user_id", String.valueOf(userId));
        builder.addFormDataPart("app_id", APIs.getApplicationId(this));
        builder.addFormDataPart("value", "1");

        MultipartBody requestBody = builder.build();
        RetrofitAPI.getInstance(this).toggleNotification(requestBody).enqueue(new Callback<RetrofitAPI.Response>() {
            @Override
            public void onResponse(@NotNull Call<RetrofitAPI.Response> call, @NotNull Response<RetrofitAPI.Response> response) {
                dismissProgressDialog();
                finishLogin(email);
            }

            @Override
            public void onFailure(@NotNull Call<RetrofitAPI.Response> call, @NotNull Throwable t) {
                dismissProgressDialog();
                finishLogin(email);
            }
        });
    }

    private void showLoginFacebookError() {
        Utils.showDialog(LogInActivity.this,
                NailSpaApplication.getInstance().getStringTranslated("login_fail"),
                NailSpaApplication.getInstance().getStringTranslated("login_fail_facebook_description"), null);
    }

    private void loadPreferences() {
        mPreferences = Utils.getSharedPreferences(this);
    }

    /**
     * Builds the non-cancelable sign-in dialog once and reuses it; it shows only when hidden, so
     * repeated calls do not stack dialogs.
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
     * Does nothing when the dialog was never built or is already hidden, so every exit of the
     * chain can call it.
     */
    private void dismissProgressDialog() {
        if (mACProgressFlower != null && mACProgressFlower.isShowing()) {
            mACProgressFlower.dismiss();
        }
    }

    /**
     * Same pattern as the sign-in dialog but with its own instance and please_wait text, used only
     * by the QR email lookup.
     */
    private void showProgressDialogPlsWait() {
        if (mACProgressFlowerPleaseWait == null) {
            mACProgressFlowerPleaseWait = new ACProgressFlower.Builder(this)
                    .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                    .themeColor(Color.WHITE)
                    .text(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...")
                    .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                    .fadeColor(Color.DKGRAY).build();

            mACProgressFlowerPleaseWait.setCancelable(false);
        }

        if (!mACProgressFlowerPleaseWait.isShowing()) {
            mACProgressFlowerPleaseWait.show();
        }
    }

    private void dismissProgressDialogPlsWait() {
        if (mACProgressFlowerPleaseWait != null && mACProgressFlowerPleaseWait.isShowing()) {
            mACProgressFlowerPleaseWait.dismiss();
        }
    }

    /**
     * Reuses a dialog already attached under the tag, or else creates a non-cancelable one, then
     * prefills it with the current email before showing it. It uses the platform fragment manager,
     * not the support one that onBackPressed clears.
     */
    private void showForgotPassword() {
        mForgetPasswordFragment = (ForgetPasswordFragment) getFragmentManager().findFragmentByTag(TAG_FORGOT_PASSWORD);

        if (mForgetPasswordFragment == null) {
            mForgetPasswordFragment = ForgetPasswordFragment.newInstance();
            mForgetPasswordFragment.setCancelable(false);
        }

        mForgetPasswordFragment.setEmail(mEmailEditText.getText().toString());
        mForgetPasswordFragment.show(getFragmentManager(), TAG_FORGOT_PASSWORD);
    }

    private void moveToRegister() {
        startActivityForResult(getIntentRegister(this), REQUEST_REGISTER);
    }

    /**
     * Mode 2 opens the form screen, mode 5 the type chooser and any other value the default
     * registration screen; the reply comes back under REQUEST_REGISTER.
     */
    public Intent getIntentRegister(Activity activity) {
        switch (userRegistrationBy) {
            case 2:
                return new Intent(activity, RegisterFormActivity.class);
            case 5:
                return new Intent(activity, RegisterTypeSelectActivity.class);
            default:
                return new Intent(activity, RegisterActivity.class);
        }
    }

    /**
     * Ends the login in one of four ways, checked in order. A forced sign-in opens the main
     * screen. A user whose startup menu is POS, in any case, gets a yes/no dialog: yes resets the
     * config and restarts, no returns the email. A changed language resets the config and
     * restarts; otherwise the email goes back to the caller as RESULT_OK.
     */
    private void finishLogin(String email) {
        if (isRequestLogon) {
            Utils.moveToMainActivity(LogInActivity.this);
        } else if (NailSpaApplication.getInstance().getUser_2().startup_menu != null &&
                NailSpaApplication.getInstance().getUser_2().startup_menu.equalsIgnoreCase("POS")) {
            Utils.showDialogYesNo(LogInActivity.this,
                    NailSpaApplication.getInstance().getStringTranslated("POS"),
                    NailSpaApplication.getInstance().getStringTranslated("pos_using_description"), (dialog, which) -> {
                        // Clears last_config and sets is_sync_app before the restart, the same
                        // reset that the language branch below performs.
                        Utils.getSharedPreferences(LogInActivity.this)
                                .edit()
                                .putString("last_config", "")
                                .putBoolean("is_sync_app", true)
                                .apply();
                        Utils.restartApplication(LogInActivity.this);
                    }, (dialog, which) -> {
                        getIntent().putExtra(EXTRA_EMAIL, email);
                        setResult(RESULT_OK, getIntent());
                        finish();
                    });
        } else if (currentLanguageId != newLanguageId) {
            Utils.getSharedPreferences(LogInActivity.this)
                    .edit()
                    .putString("last_config", "")
                    .putBoolean("is_sync_app", true)
                    .apply();

            Utils.restartApplication(LogInActivity.this);
        } else {
            // The starting intent is reused as the result data, with the email added under
            // EXTRA_EMAIL.
            getIntent().putExtra(EXTRA_EMAIL, email);
            setResult(RESULT_OK, getIntent());
            finish();
        }
    }

    /**
     * With a profile whose isUserRegistration() is false, the register button stays and the
     * Facebook view is hidden unless Facebook authentication is on and the mode is not 2. With no
     * profile, or isUserRegistration() true, both are hidden.
     */
    private void setListenerForWidgets() {
        if (NailSpaApplication.getInstance().getCompanyProfile() != null && !NailSpaApplication.getInstance().getCompanyProfile().isUserRegistration()) {
            if (!NailSpaApplication.getInstance().getCompanyProfile().isFacebookAuthentication() || userRegistrationBy == 2) {
                mSignInWithFacebook.setVisibility(View.GONE);
            }
        } else {
            mSignInWithFacebook.setVisibility(View.GONE);
            mRegisterButton.setVisibility(View.GONE);
        }
    }
}
