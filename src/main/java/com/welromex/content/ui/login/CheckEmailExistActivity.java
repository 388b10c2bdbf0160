/*
 * Runs an email sign-in screen in one of two modes, chosen by the boolean "OTP" extra. Without it,
 * Next asks the server whether the address exists, then opens LoginByPhoneActivity or shows the
 * server's errors. With it, the first Next requests a one-time code and keeps the returned
 * otpToken, then checks the address. A known address reveals the code field and starts a 60-second
 * resend countdown, and an unknown one goes to RegisterByPhoneActivity. Once the code field is
 * visible, Next signs in with email, token and code, stores the user in preferences and the
 * application, and opens the main screen. All three requests share one lazily built progress
 * dialog.
 */
package com.welromex.content.ui.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.User;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.saigontaste.login.LoginByPhoneActivity;
import com.welromex.content.ui.saigontaste.login.RegisterByPhoneActivity;
import com.welromex.content.ui.saigontaste.new2025.OTPResponse;
import com.welromex.content.ui.saigontaste.newui.common.dataremote.SaigonTasteBaseData;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.Locale;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CheckEmailExistActivity extends AppCompatActivity {
    /**
     * These bound views are assigned when ButterKnife.bind runs in onCreate, so they are null
     * before that call.
     */
    @BindView(R.id.email_editText)
    EditText emailEditText;
    @BindView(R.id.otp_layout)
    LinearLayout otpLayout;
    @BindView(R.id.otp_editText)
    EditText otpEditText;
    @BindView(R.id.otp_note)
    TextView tvOTPNode;
    @BindView(R.id.next_button)
    Button btnNext;

    @BindView(R.id.id_layout_resend_code)
    LinearLayout layoutRendOTP;
    @BindView(R.id.id_tv_resend_code)
    TextView tvRendOTP;
    @BindView(R.id.id_tv_timer)
    TextView tvTimer;
    @BindView(R.id.id_btn_resend_code)
    TextView btnRendOTP;

    private SharedPreferences mPreferences;
    private ACProgressFlower mACProgressFlower;
    /**
     * Null until a send-code request succeeds. It is forwarded to registration or sent back with
     * the typed code at sign-in.
     */
    private String otpToken;
    /**
     * Read once in onCreate. False selects the plain existence check, true selects the
     * one-time-code flow.
     */
    private boolean otpMode;
    /**
     * Created only in OTP mode, so it stays null otherwise. The cancel calls below sit in
     * catch-all blocks that also absorb the exception a null timer raises.
     */
    private CountDownTimer mCountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_email_exist);
        // Must follow setContentView so the ids can be found in the inflated layout.
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        // Read before the branch below, which relies on it to build the timer and the resend
        // handler.
        otpMode = getIntent().getBooleanExtra("OTP", false);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        mPreferences = Utils.getSharedPreferences(this);

        // Pressing Done on the keyboard hides it and runs the same path as tapping Next. Returning
        // true consumes the action, and any other action falls through to the default handling.
        emailEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                Utils.hideKeyboard(this, true);
                nextTapped();
                return true;
            }
            return false;
        });

        if (otpMode) {

            // The button starts as "get_otp" and is relabelled "sign_in" once the code field
            // appears after a successful send.
            btnNext.setText(NailSpaApplication.getInstance().getStringTranslated("get_otp"));
            tvOTPNode.setText(NailSpaApplication.getInstance().getStringTranslated("enter_otp_email"));

            // Counts 60000 ms in 1000 ms ticks. Integer division floors the remaining time, so
            // 59400 ms shows as "59 s".
            mCountDownTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    int secondUntilFinished = (int) (millisUntilFinished / 1000);
                    tvTimer.setText(String.format(Locale.getDefault(), "%d s", secondUntilFinished));
                }

                @Override
                public void onFinish() {
                    // When the countdown ends, the timer text is replaced by the resend link.
                    tvTimer.setVisibility(View.GONE);
                    btnRendOTP.setVisibility(View.VISIBLE);
                }
            };

            // Resend stops any running countdown, checks that the email is filled, hides the link
            // and sends again. The countdown restarts only when the follow-up existence check
            // succeeds.
            btnRendOTP.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        mCountDownTimer.cancel();
                    } catch (Exception ignored) {
                    }

                    String email = emailEditText.getText().toString();
                    if (email.isEmpty()) {
                        emailEditText.setError(NailSpaApplication.getInstance().getStringTranslated("check_fail_email_null"));
                        return;
                    }
                    btnRendOTP.setVisibility(View.GONE);
                    sendOTP(email);
                }
            });
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow enabled in onCreate just closes this screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Also called from the keyboard Done action. In OTP mode, the visibility of otpLayout decides
     * the step: hidden means request a code, visible means sign in with the stored otpToken.
     * isShown also needs every ancestor visible and the view attached.
     */
    @OnClick(R.id.next_button)
    public void nextTapped() {
        String email = emailEditText.getText().toString();

        if (email.isEmpty()) {
            emailEditText.setError(NailSpaApplication.getInstance().getStringTranslated("check_fail_email_null"));
            return;
        }

        if (otpMode) {
            if (!otpLayout.isShown()) {
                sendOTP(email);
            } else {
                String otp = otpEditText.getText().toString();
                if (otp.isEmpty()) {
                    otpEditText.setError(NailSpaApplication.getInstance().getStringTranslated("please_input_the_otp"));
                    return;
                }
                signInByAccessToken(email, otpToken, otp);
            }
        } else {
            checkUserExist(email);
        }
    }

    /**
     * Two chained calls: a multipart form with the email and the Firebase token asks for a code,
     * then the same email goes to checkExistUserByPhoneNumber to choose between sign-in and
     * registration.
     */
    private void sendOTP(String email) {
        showProgressDialog();
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("email", email);
        builder.addFormDataPart("token", NailSpaApplication.getInstance().getFirebaseToken(this));

        RetrofitAPI.getInstance(this).sendOTPLogin(builder.build()).enqueue(new Callback<OTPResponse>() {
            @Override
            public void onResponse(Call<OTPResponse> call, Response<OTPResponse> response) {
                if (response.body() != null && response.body().success) {
                    // Stored before the existence check so that both of its branches can use the
                    // token.
                    otpToken = response.body().mResponseData.token;
                    RetrofitAPI.getInstance(CheckEmailExistActivity.this).checkExistUserByPhoneNumber(email).enqueue(new Callback<RetrofitAPI.Response>() {
                        @Override
                        public void onResponse(Call<RetrofitAPI.Response> call1, Response<RetrofitAPI.Response> response1) {
                            if (response1.body() == null) {
                                showResendAfterFailure();
                                return;
                            }
                            // A true success flag means the account exists. A false flag sends the
                            // user to registration with the email and token.
                            if (response1.body().success) {
                                btnRendOTP.setVisibility(View.GONE);
                                tvTimer.setVisibility(View.VISIBLE);
                                mCountDownTimer.start();
                                otpLayout.setVisibility(View.VISIBLE);
                                btnNext.setText(NailSpaApplication.getInstance().getStringTranslated("sign_in"));
                            } else {
                                Intent intent = new Intent(CheckEmailExistActivity.this, RegisterByPhoneActivity.class);
                                // The email travels under the "PHONE_NUMBER" key, and "EMAIL_TYPE"
                                // is true. The activity then finishes, so back does not return
                                // here.
                                intent.putExtra("PHONE_NUMBER", email);
                                intent.putExtra("EMAIL_TYPE", true);
                                intent.putExtra("OTP_TOKEN", otpToken);
                                startActivity(intent);
                                finish();
                            }
                            // Reached on both branches, after the screen has either switched to
                            // code entry or started registration.
                            dismissProgressDialog();
                        }

                        @Override
                        public void onFailure(Call<RetrofitAPI.Response> call, Throwable t) {
                            t.printStackTrace();
                            showResendAfterFailure();
                        }
                    });
                } else {
                    // The server's errors are shown only when a body was parsed. An HTTP error
                    // with no body just restores the resend link and hides the dialog.
                    if (response.body() != null) {
                        Utils.showDialog(CheckEmailExistActivity.this, NailSpaApplication.getInstance().getStringTranslated("sorry"),
                                response.body().errors, null);
                    }
                    showResendAfterFailure();
                }
            }

            @Override
            public void onFailure(Call<OTPResponse> call, Throwable t) {
                t.printStackTrace();
                showResendAfterFailure();
            }
        });
    }

    /**
     * Used when not in OTP mode. A known address opens LoginByPhoneActivity with the email, and an
     * unknown one shows the server's errors.
     */
    private void checkUserExist(String email) {
        showProgressDialog();
        RetrofitAPI.getInstance(this).checkExistUserByPhoneNumber(email).enqueue(new Callback<RetrofitAPI.Response>() {
            @Override
            public void onResponse(Call<RetrofitAPI.Response> call, Response<RetrofitAPI.Response> response) {
                // A null body closes the dialog without any message.
                if (response.body() == null) {
                    dismissProgressDialog();
                    return;
                }
                if (response.body().success) {
                    Intent intent = new Intent(CheckEmailExistActivity.this, LoginByPhoneActivity.class);
                    intent.putExtra("PHONE_NUMBER", email);
                    // This activity is not finished here, unlike the registration branch, so back
                    // returns to it.
                    startActivity(intent);
                } else {
                    Utils.showDialog(CheckEmailExistActivity.this, NailSpaApplication.getInstance().getStringTranslated("sorry"),
                            response.body().errors, null);
                }
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<RetrofitAPI.Response> call, Throwable t) {
                t.printStackTrace();
                dismissProgressDialog();
            }
        });
    }

    /**
     * Signs in with the code instead of a password. The password part is sent empty and "forced"
     * is "1", alongside the app id, device token, otp token and code.
     */
    private void signInByAccessToken(String email, String otpToken, String otpCode) {
        showProgressDialog();
        String registerToken = NailSpaApplication.getInstance().getFirebaseToken(this);
        // Both null and empty become "", so the form part never receives null.
        if (registerToken == null || registerToken.isEmpty())
            registerToken = "";

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("email", email);
        builder.addFormDataPart("password", "");
        builder.addFormDataPart("app_id", APIs.getApplicationId(this));
        builder.addFormDataPart("forced", "1");
        builder.addFormDataPart("regis_token_id", registerToken);
        builder.addFormDataPart("otp_token", otpToken);
        builder.addFormDataPart("otp_code", otpCode);

        MultipartBody requestBody = builder.build();

        RetrofitAPI.getInstance(this).signIn(requestBody).enqueue(new Callback<User.Response>() {
            @Override
            public void onResponse(Call<User.Response> call, Response<User.Response> response) {
                if (response.isSuccessful()) {
                    if (response.body().success && response.body().user != null) {
                        User user = response.body().user;
                        // Each value is written with its own edit and apply. The password is
                        // stored as empty, and the code and token are saved next to the user's id,
                        // name and customer id.
                        mPreferences.edit().putString("login_email", email).apply();
                        mPreferences.edit().putString("login_password", "").apply();

                        mPreferences.edit().putInt("lg_user_id", user.getId()).apply();
                        mPreferences.edit().putString("lg_full_name", user.getFullName()).apply();
                        mPreferences.edit().putString("customer_id", user.getCustomerId()).apply();
                        mPreferences.edit().putString("otp_code", otpCode).apply();
                        mPreferences.edit().putString("otp_token", otpToken).apply();


                        // The user is set on the application only after the preferences are
                        // written.
                        NailSpaApplication.getInstance().setUser(user);


                        // Apps outside the SaigonTaste family go straight to their main screen.
                        String appID = APIs.getApplicationId(CheckEmailExistActivity.this).toLowerCase();
                        if (!appID.equalsIgnoreCase("saigontaste") && !appID.equalsIgnoreCase("123pickup") && !appID.equalsIgnoreCase("123pickup2") && !appID.equalsIgnoreCase("mitsubishinmt")) {
                            Utils.moveToMainActivity(CheckEmailExistActivity.this, getIntent().getExtras());
                            return;
                        }
                        // The family's home waits for this base data. The incoming extras,
                        // or a new Bundle when there are none, are forwarded with the data added
                        // under "saigontaste_data".
                        SaigonTasteBaseData.request(CheckEmailExistActivity.this, data -> {

                            Bundle mBundle = getIntent().getExtras();

                            if (mBundle == null)
                                mBundle = new Bundle();

                            mBundle.putParcelable("saigontaste_data", data);
                            Utils.moveToMainActivity(CheckEmailExistActivity.this, mBundle);

                        });


                    } else {
                        // A non-empty message takes precedence over error. When both are empty,
                        // only the dialog is closed.
                        if (response.body().message != null && !response.body().message.isEmpty()) {
                            Utils.showDialog(CheckEmailExistActivity.this, NailSpaApplication.getInstance().getStringTranslated("login_fail"),
                                    NailSpaApplication.getInstance().getStringTranslatedParse(response.body().message), null);
                            dismissProgressDialog();
                        } else if (response.body().error != null && !response.body().error.isEmpty()) {
                            dismissProgressDialog();
                            Utils.showDialog(CheckEmailExistActivity.this, NailSpaApplication.getInstance().getStringTranslated("login_fail"),
                                    NailSpaApplication.getInstance().getStringTranslatedParse(response.body().error), null);
                        } else {
                            dismissProgressDialog();
                        }
                    }
                } else {
                    dismissProgressDialog();
                    // An unsuccessful HTTP response carries no parsed body
                    if (response.body() != null) {
                        Utils.showDialog(CheckEmailExistActivity.this, NailSpaApplication.getInstance().getStringTranslated("login_fail"),
                                NailSpaApplication.getInstance().getStringTranslatedParse(response.body().error), null);
                    }
                }
            }

            // A network failure closes the dialog and shows nothing.
            @Override
            public void onFailure(Call<User.Response> call, Throwable t) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Builds the dialog once and makes it non-cancelable, so back cannot hide it during a request.
     * It is shown only if hidden, so calls that overlap do not stack dialogs.
     */
    private void showProgressDialog() {
        if (mACProgressFlower == null) {
            mACProgressFlower = new ACProgressFlower.Builder(this)
                    .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                    .themeColor(Color.WHITE)
                    .text("")
                    .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                    .fadeColor(Color.DKGRAY).build();
            mACProgressFlower.setCancelable(false);
        }
        if (!mACProgressFlower.isShowing())
            mACProgressFlower.show();
    }

    /**
     * Does nothing when the dialog was never built or is already hidden.
     */
    private void dismissProgressDialog() {
        if (mACProgressFlower != null && mACProgressFlower.isShowing()) {
            mACProgressFlower.dismiss();
        }
    }

    /**
     * Lets the user request another code when a resend did not go through, then hides the
     * progress dialog.
     */
    private void showResendAfterFailure() {
        // Before the first code arrives otpLayout is hidden, so a failed first send leaves the
        // link hidden and Next still requests a code.
        if (otpLayout.isShown()) {
            btnRendOTP.setVisibility(View.VISIBLE);
        }
        dismissProgressDialog();
    }

    @Override
    public void onBackPressed() {
        // The countdown is stopped on leaving so it no longer updates this screen's views.
        super.onBackPressed();
        try {
            mCountDownTimer.cancel();
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onDestroy() {
        // Stops a still-running countdown when the activity is destroyed.
        super.onDestroy();
        try {
            mCountDownTimer.cancel();
        } catch (Exception ignored) {
        }
    }
}
