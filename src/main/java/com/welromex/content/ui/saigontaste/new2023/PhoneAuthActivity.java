/*
 * Lets a signed-in user activate or deactivate a member card, after proving ownership with a
 * one-time code sent by email through the app's server or by SMS through Firebase phone
 * authentication. The "TYPE" extra chooses the direction: "ACTIVE" activates, and any other value
 * deactivates. Both routes first ask the server for the card's status and stop if the card is
 * already in the requested state. The action button's click handler then reads shared fields to
 * decide the next step: otpToken for email, and mVerificationId with mResendToken for phone. Both
 * routes end in verifyActiveMemberCard, whose result dialog signs out of Firebase and closes the
 * screen. A 60-second timer controls when the resend link appears, and a 10-second timer closes
 * the progress spinner after an SMS code is sent.
 */
package com.welromex.content.ui.saigontaste.new2023;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;
import com.welromex.content.Utilities.TouchableSpan;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.VerifyMemberCard;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.WebContentActivity;
import com.welromex.content.ui.saigontaste.new2025.OTPResponse;
import com.welromex.nailsandspa.BaseActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One onClick serves the close icon, the resend link and the action button, and tells them apart
 * by view id.
 */
public class PhoneAuthActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout layoutDialog;
    private ImageView imgClose;
    private TextView tvTitle, tvPhone, tvOTP, tvTimer, tvRendOTP, btnRendOTP, tvPolicy, tvOTPType, tvLast4Digit;
    private EditText edtCountryCode, edtPhone, edtOTP, edtLat4Digit;
    private LinearLayout layoutPhoneNumber, layoutOTP, layoutRendOTP, layoutCheckbox;
    private Button btnAction;
    private CheckBox cbPolicy;

    private static final String TAG = "PhoneAuthActivity";

    /**
     * Read from the intent before any use, and compared with equals at every step, so it must not
     * be null; "ACTIVE" selects activation and any other value selects deactivation.
     */
    private String mType;
    /**
     * Set by onCodeSent. While this is empty and mResendToken is null, the phone branch of onClick
     * treats the click as a request for a code rather than as a code to check.
     */
    private String mVerificationId;
    /**
     * Kept from onCodeSent and handed to resendVerificationCode so Firebase resends to the same
     * number instead of starting a new verification.
     */
    private PhoneAuthProvider.ForceResendingToken mResendToken;
    /**
     * One callbacks object serves the first send and every resend; it is built in onCreate before
     * any verification can start.
     */
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks;
    private FirebaseAuth mAuth;

    /**
     * Runs for 60 seconds after each code is sent, hiding the resend link until it finishes.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Closes the progress spinner 10 seconds after onCodeSent starts it; verification completion
     * or failure cancels it first.
     */
    private CountDownTimer mStopTimer;
    /**
     * The phone stored on the card, as reported by the server. When it is empty the user types
     * one, which goes into userPhoneNumberInputted; labels and resends prefer this field whenever
     * it is non-empty.
     */
    private String userPhoneNumber = "";
    private String userPhoneNumberInputted = "";
    /**
     * True after the server reported no phone for the card, so the next action click reads the
     * country-code and phone fields instead of checking the card again.
     */
    private boolean isCheckMemberCardStatus;
    /**
     * The card's displayCode from the status check, sent to the server later as card_id and
     * membership_card_number.
     */
    private String userMemberCardNumber;
    /**
     * Optional card number from the intent, copied into the card field when non-empty.
     */
    private String cardNumber = "";

    private TextView tvInputEmail;
    private LinearLayout layoutInputEmail;
    private EditText edtInputEmail;

    /**
     * The profile email, or the typed email when the profile has none; re-read on each action
     * click.
     */
    private String userEmail;

    private CheckBox cbEmailOTP;
    private CheckBox cbPhoneOTP;

    /**
     * "EMAIL" or "PHONE"; the two checkboxes switch it, and it chooses the route in onClick. Email
     * is the starting route.
     */
    private String OTP_TYPE = "EMAIL";

    /**
     * Empty until the server confirms an email code was sent. Once it is non-empty, the action
     * button validates the typed code instead of requesting a new one.
     */
    private String otpToken = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_active_inactive_member_card);

        // Change width of dialog
        layoutDialog = findViewById(R.id.id_layout_dialog);
        // Overrides the root container's layout width with the value Utils.getWidthOfDialog
        // returns for this activity.
        ViewGroup.LayoutParams layoutParamsDialog = layoutDialog.getLayoutParams();
        layoutParamsDialog.width = Utils.getWidthOfDialog(this);
        layoutDialog.setLayoutParams(layoutParamsDialog);

        // Read once here; later steps assume mType is set, and a missing CARD_NUMBER just leaves
        // the field blank.
        mType = getIntent().getStringExtra("TYPE");
        cardNumber = getIntent().getStringExtra("CARD_NUMBER");


        imgClose = findViewById(R.id.img_close_id);
        tvTitle = (TextView) findViewById(R.id.tv_title_id);
        tvLast4Digit = (TextView) findViewById(R.id.id_tv_last_4_number);
        edtLat4Digit = (EditText) findViewById(R.id.edt_last_four_digit);
        tvOTPType = (TextView) findViewById(R.id.otp_type);

        layoutPhoneNumber = (LinearLayout) findViewById(R.id.layout_phone_number);
        tvPhone = (TextView) findViewById(R.id.id_tv_phone_number);
        edtCountryCode = (EditText) findViewById(R.id.edt_country_code);
        edtPhone = (EditText) findViewById(R.id.edt_phone);

        layoutOTP = (LinearLayout) findViewById(R.id.layout_otp);
        tvOTP = (TextView) findViewById(R.id.id_tv_otp);
        edtOTP = (EditText) findViewById(R.id.edt_otp);
        tvTimer = (TextView) findViewById(R.id.id_tv_timer);

        layoutRendOTP = (LinearLayout) findViewById(R.id.id_layout_resend_code);
        tvRendOTP = (TextView) findViewById(R.id.id_tv_resend_code);
        btnRendOTP = (TextView) findViewById(R.id.id_btn_resend_code);

        btnAction = (Button) findViewById(R.id.btn_action);
        cbPolicy = (CheckBox) findViewById(R.id.cb_policy_id);
        tvPolicy = (TextView) findViewById(R.id.tv_terms_policy);
        layoutCheckbox = (LinearLayout) findViewById(R.id.id_layout_cb);


        layoutInputEmail = (LinearLayout) findViewById(R.id.layout_input_email);
        tvInputEmail = (TextView) findViewById(R.id.id_tv_input_email);
        edtInputEmail = (EditText) findViewById(R.id.edt_input_email);

        cbEmailOTP = findViewById(R.id.otp_email);
        cbPhoneOTP = findViewById(R.id.otp_phone);

        // All three clickable views share this activity as their listener, so every click goes
        // through onClick.
        btnAction.setOnClickListener(this);
        imgClose.setOnClickListener(this);
        btnRendOTP.setOnClickListener(this);

        mAuth = FirebaseAuth.getInstance();

        // Initialize phone auth callbacks
        mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
                // This callback will be invoked in two situations:
                // 1 - Instant verification. In some cases the phone number can be instantly
                //     verified without needing to send or enter a verification code.
                // 2 - Auto-retrieval. On some devices Google Play services can automatically
                //     detect the incoming verification SMS and perform verification without
                //     user action.
                Log.d(TAG, "onVerificationCompleted:" + credential);
                // Any exception from cancelling is swallowed so it cannot block the sign-in below.
                try {
                    mStopTimer.cancel();
                } catch (Exception ex) {

                }

                // The spinner stays open through sign-in; a failed sign-in closes it, and a
                // successful one leaves it for verifyActiveMemberCard to close.
                showProgressDialog();

                signInWithPhoneAuthCredential(credential);
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                // This callback is invoked in an invalid request for verification is made,
                // for instance if the the phone number format is not valid.
                Log.w(TAG, "onVerificationFailed", e);
                try {
                    mStopTimer.cancel();
                } catch (Exception ex) {

                }

                dismissProgressDialog();

                // Each case shows the exception text; only the prefix differs for invalid requests
                // and exceeded SMS quota.
                if (e instanceof FirebaseAuthInvalidCredentialsException) {
                    // Invalid request
                    showDialogOK(getString(com.carousel.R.string.app_name),"Invalid request:\n".concat(e.toString()), null);
                } else if (e instanceof FirebaseTooManyRequestsException) {
                    // The SMS quota for the project has been exceeded
                    showDialogOK(getString(com.carousel.R.string.app_name),"The SMS quota for the project has been exceeded:\n".concat(e.toString()), null);
                } else {
                    showDialogOK(getString(com.carousel.R.string.app_name), e.toString(), null);
                }
            }

            @Override
            public void onCodeSent(String verificationId,
                                   PhoneAuthProvider.ForceResendingToken token) {
                // The SMS verification code has been sent to the provided phone number, we
                // now need to ask the user to enter the code and then construct a credential
                // by combining the code with a verification ID.
                Log.d(TAG, "onCodeSent:" + verificationId);
                // Neither the first send nor a resend closes the spinner when the code arrives, so
                // this 10-second timer does it.
                mStopTimer.start();
                // Save verification ID and resending token so we can use them later
                mVerificationId = verificationId;
                mResendToken = token;
                layoutOTP.setVisibility(View.VISIBLE);
                // Shows the card's stored phone, or the typed one when the card had none.
                tvOTP.setText(NailSpaApplication.getInstance().getStringTranslated("enter_otp").concat(" ").concat(userPhoneNumber.isEmpty() ? userPhoneNumberInputted : userPhoneNumber));
                edtOTP.setHint(NailSpaApplication.getInstance().getStringTranslated("otp_code"));
                layoutRendOTP.setVisibility(View.VISIBLE);
                tvRendOTP.setText(NailSpaApplication.getInstance().getStringTranslated("did_not_receive_otp"));
                btnRendOTP.setText(NailSpaApplication.getInstance().getStringTranslated("resend_otp"));
                if (mType.equals("ACTIVE")) {
                    btnAction.setText(NailSpaApplication.getInstance().getStringTranslated("active_member_card"));
                } else {
                    btnAction.setText(NailSpaApplication.getInstance().getStringTranslated("inactive_member_card"));
                }

                // Handle countdown
                btnRendOTP.setVisibility(View.GONE);
                tvTimer.setVisibility(View.VISIBLE);
                mCountDownTimer.start();
            }
        };


        // Activation requires agreeing to the card policy, so the checkbox row, the linked text
        // and the button gating apply only to "ACTIVE".
        if (mType.equals("ACTIVE")) {
            layoutCheckbox.setVisibility(View.VISIBLE);
            tvTitle.setText(NailSpaApplication.getInstance().getStringTranslated("active_member_card"));
            // The span starts just after the lead-in text and its space. For example, if the
            // lead-in is 14 characters, the span covers index 15 through the end, so only the
            // terms title is clickable.
            int firstIndex = NailSpaApplication.getInstance().getStringTranslatedParse("agree_with_the").length() + 1;
            String fullText = NailSpaApplication.getInstance().getStringTranslatedParse("agree_with_the").concat(" ").concat(NailSpaApplication.getInstance().getStringTranslatedParse("terms_&_conditions_and_privacy_statement"));
            SpannableString spannableString = new SpannableString(
                    fullText
            );

            // Tapping the terms part opens the card policy in WebContentActivity.
            spannableString.setSpan(new TouchableSpan(Color.parseColor("#0066FF"), Color.BLUE, Color.TRANSPARENT) {
                @Override
                public void onClick(View widget) {
                    // The stored language id defaults to 1. An id of 1 picks cardPolicyEn, 2 picks
                    // cardPolicyVi, and any other id leaves the content an empty string.
                    int languageId = Utils.getSharedPreferences(getApplicationContext()).getInt("current_language_id", 1);
                    String webContent = new String();
                    if (languageId == 1) {
                        webContent = NailSpaApplication.getInstance().getCompanyProfile().cardPolicyEn;
                    } else if (languageId == 2) {
                        webContent = NailSpaApplication.getInstance().getCompanyProfile().cardPolicyVi;
                    }
                    Intent intent = new Intent(getApplicationContext(), WebContentActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("content_menu", webContent);
                    bundle.putString("title_menu", NailSpaApplication.getInstance().getStringTranslatedParse("terms_&_conditions_and_privacy_statement"));
                    bundle.putBoolean("title_about", false);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }, firstIndex, fullText.length(), 0);

            tvPolicy.setText(spannableString, TextView.BufferType.SPANNABLE);
            // Tapping anywhere on the text, not only the span, opens the same policy page with the
            // same extras.
            tvPolicy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int languageId = Utils.getSharedPreferences(getApplicationContext()).getInt("current_language_id", 1);
                    String webContent = new String();
                    if (languageId == 1) {
                        webContent = NailSpaApplication.getInstance().getCompanyProfile().cardPolicyEn;
                    } else if (languageId == 2) {
                        webContent = NailSpaApplication.getInstance().getCompanyProfile().cardPolicyVi;
                    }
                    Intent intent = new Intent(getApplicationContext(), WebContentActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("content_menu", webContent);
                    bundle.putString("title_menu", NailSpaApplication.getInstance().getStringTranslatedParse("terms_&_conditions_and_privacy_statement"));
                    bundle.putBoolean("title_about", false);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

            // The checkbox gates the action button. With setClickable(false), taps on it do not
            // reach onClick, and the gray background signals that.
            cbPolicy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        btnAction.setBackgroundResource(R.drawable.bg_radius_saigon_taste_gift_coffee);
                        btnAction.setClickable(true);
                    } else {
                        btnAction.setBackgroundResource(R.drawable.bg_gray_corners);
                        btnAction.setClickable(false);
                    }
                }
            });

            // setChecked(false) on an already unchecked box does not fire the listener, so the
            // disabled look and state are set explicitly here.
            cbPolicy.setChecked(false);
            btnAction.setBackgroundResource(R.drawable.bg_gray_corners);
            btnAction.setClickable(false);
        } else {
            // Deactivation skips the agreement, so the button is usable at once.
            layoutCheckbox.setVisibility(View.GONE);
            tvTitle.setText(NailSpaApplication.getInstance().getStringTranslated("inactive_member_card"));
        }

        // Prefills the card field when the caller passed a card number.
        if (!TextUtils.isEmpty(cardNumber)) {
            edtLat4Digit.setText(cardNumber);
        }

        tvOTPType.setText(NailSpaApplication.getInstance().getStringTranslated("otp_by"));

        tvLast4Digit.setText(NailSpaApplication.getInstance().getStringTranslated("enter_last_four_digit"));
        edtLat4Digit.setHint(NailSpaApplication.getInstance().getStringTranslated("last_four_digit_number"));
        tvPhone.setText(NailSpaApplication.getInstance().getStringTranslated("enter_country_code_and_phone"));
        tvInputEmail.setText(NailSpaApplication.getInstance().getStringTranslated("please_input_your_email"));
        // Only a hint; the country code must still be typed when the phone form is shown.
        edtCountryCode.setHint("+84");
        edtPhone.setHint(NailSpaApplication.getInstance().getStringTranslated("phone_number"));

        // Initialize count down timer
        mCountDownTimer = new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                tvTimer.setText(String.format(Locale.getDefault(), "%d s", (int) (millisUntilFinished / 1000)));
            }

            // When the countdown finishes, the timer text hides and the resend link returns.
            public void onFinish() {
                tvTimer.setVisibility(View.GONE);
                btnRendOTP.setVisibility(View.VISIBLE);
            }
        };

        // Timer that hides the progress dialog after 10 seconds
        mStopTimer = new CountDownTimer(10000, 1000) {
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                dismissProgressDialog();
            }
        };

        // When the profile has no email, the email field is shown so the user can type one; the
        // action click reads it again.
        userEmail = NailSpaApplication.getInstance().getUser_2().getEmail();
        if(userEmail.isEmpty()){
            layoutInputEmail.setVisibility(View.VISIBLE);
            userEmail = edtInputEmail.getText().toString();
        }

        // The two checkboxes exclude each other: checking one unchecks the other. Unchecking a box
        // on its own changes nothing, so OTP_TYPE keeps its last value.
        cbEmailOTP.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    OTP_TYPE = "EMAIL";

                    cbPhoneOTP.setChecked(false);
                    // Re-reads the profile email each time email is chosen, falling back to the
                    // typed field.
                    userEmail = NailSpaApplication.getInstance().getUser_2().getEmail();
                    if(userEmail.isEmpty()){
                        layoutInputEmail.setVisibility(View.VISIBLE);
                        userEmail = edtInputEmail.getText().toString();
                    }
                    tvOTP.setText(NailSpaApplication.getInstance().getStringTranslated("enter_otp").concat(" ").concat(userEmail));
                }
            }
        });

        cbPhoneOTP.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    OTP_TYPE = "PHONE";

                    cbEmailOTP.setChecked(false);
                    // The code label now names the phone, matching what onCodeSent shows.
                    tvOTP.setText(NailSpaApplication.getInstance().getStringTranslated("enter_otp").concat(" ").concat(userPhoneNumber.isEmpty() ? userPhoneNumberInputted : userPhoneNumber));

                    // The phone route does not use an email, so the email field is hidden.
                    if(layoutInputEmail.isShown()){
                        layoutInputEmail.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Leaving by back signs out of Firebase and stops both timers. Cancel errors are swallowed so
     * the remaining steps still run.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        FirebaseAuth.getInstance().signOut();
        try {
            mCountDownTimer.cancel();
        } catch (Exception ex) {

        }

        try {
            mStopTimer.cancel();
        } catch (Exception ex) {

        }
    }

    /**
     * The same cleanup on destroy keeps the timers from touching views of a finished activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        FirebaseAuth.getInstance().signOut();
        try {
            mCountDownTimer.cancel();
        } catch (Exception ex) {

        }

        try {
            mStopTimer.cancel();
        } catch (Exception ex) {

        }
    }

    /**
     * Results arrive in mCallbacks. Firebase waits up to 60 seconds for auto-retrieval, and the
     * activity is bound so the callbacks follow its lifecycle.
     */
    private void startPhoneNumberVerification(String phoneNumber) {
        PhoneAuthOptions options =
                PhoneAuthOptions.newBuilder(mAuth)
                        .setPhoneNumber(phoneNumber)       // Phone number to verify
                        .setTimeout(60L, TimeUnit.SECONDS) // Timeout and unit
                        .setActivity(this)                 // Activity (for callback binding)
                        .setCallbacks(mCallbacks)          // OnVerificationStateChangedCallbacks
                        .build();
        PhoneAuthProvider.verifyPhoneNumber(options);
    }

    /**
     * Combines the stored verification id with the typed code and signs in, with the spinner shown
     * until sign-in resolves.
     */
    private void verifyPhoneNumberWithCode(String verificationId, String code) {
        showProgressDialog();
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, code);
        signInWithPhoneAuthCredential(credential);
    }

    /**
     * Resends with the saved token. The spinner it opens is closed by mStopTimer after onCodeSent,
     * or by onVerificationFailed.
     */
    private void resendVerificationCode(String phoneNumber,
                                        PhoneAuthProvider.ForceResendingToken token) {
        showProgressDialog();
        PhoneAuthOptions options =
                PhoneAuthOptions.newBuilder(mAuth)
                        .setPhoneNumber(phoneNumber)       // Phone number to verify
                        .setTimeout(60L, TimeUnit.SECONDS) // Timeout and unit
                        .setActivity(this)                 // Activity (for callback binding)
                        .setCallbacks(mCallbacks)          // OnVerificationStateChangedCallbacks
                        .setForceResendingToken(token)     // ForceResendingToken from callbacks
                        .build();
        PhoneAuthProvider.verifyPhoneNumber(options);
    }

    /**
     * A Firebase sign-in is what proves the phone code; success moves on to
     * verifyActiveMemberCard, and failure closes the spinner and shows the exception.
     */
    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            Log.d(TAG, "signInWithCredential:success");
                            verifyActiveMemberCard();
                        } else {
                            dismissProgressDialog();
                            // Sign in failed, display a message and update the UI
                            Log.w(TAG, "signInWithCredential:failure", task.getException());
                            showDialogOK(getString(com.carousel.R.string.app_name),"signInWithCredential:failure\n" + task.getException(), null);
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        int btnId = view.getId();
        // Hides the keyboard before closing. getCurrentFocus can return null, and the resulting
        // exception is swallowed so finish still runs.
        if (btnId == R.id.img_close_id) {
            try {
                InputMethodManager imm = (InputMethodManager) getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            } catch (Exception ex) {

            }
            finish();
        } else if (btnId == R.id.id_btn_resend_code) {
            if(OTP_TYPE.equals("EMAIL")){
                sendOTPActiveCard(userEmail);
            } else {
                resendVerificationCode(userPhoneNumber.isEmpty() ? userPhoneNumberInputted : userPhoneNumber, mResendToken);
                mCountDownTimer.start();
            }
        } else if (btnId == R.id.btn_action) {
            if(OTP_TYPE.equals("EMAIL")){
                // Takes the profile email, or the typed one when the profile has none.
                userEmail = NailSpaApplication.getInstance().getUser_2().getEmail();

                if(userEmail.isEmpty()){
                    userEmail = edtInputEmail.getText().toString();
                }

                // Checks run in order: the card field first, then the email.
                if (TextUtils.isEmpty(edtLat4Digit.getText().toString().trim())) {
                    showDialogOK(getString(com.carousel.R.string.app_name),NailSpaApplication.getInstance().getStringTranslated("please_input_your_member_card"), null);
                } else if(TextUtils.isEmpty(userEmail)){
                    showDialogOK(getString(com.carousel.R.string.app_name),NailSpaApplication.getInstance().getStringTranslated("please_input_your_email"), null);
                } else {
                    // Without a token, the click checks the card and then sends an email code;
                    // once a token exists, the click validates the typed code.
                    if(otpToken.isEmpty()){
                        showProgressDialog();
                        Call<VerifyMemberCard> callBack = RetrofitAPI.getInstance(this).checkCardStatus(edtLat4Digit.getText().toString().trim(),
                                String.valueOf(NailSpaApplication.getInstance().getUser_2().getId()));
                        callBack.enqueue(new Callback<VerifyMemberCard>() {
                            @Override
                            public void onResponse(Call<VerifyMemberCard> call, Response<VerifyMemberCard> response) {
                                // An empty body has already been reported; stop here.
                                if (showedEmptyAnswer(response)) return;
                                if (response.body().success) {
                                    userMemberCardNumber = response.body().mCardStatus.displayCode;
                                    if (mType.equals("ACTIVE")) {
                                        // An isActive of "1" means the card is already active, and
                                        // "0" means already inactive; asking for the state the
                                        // card already has stops with a message.
                                        if (response.body().mCardStatus.isActive.equals("1")) {
                                            dismissProgressDialog();
                                            showDialogOK(getString(com.carousel.R.string.app_name), NailSpaApplication.getInstance().getStringTranslated("membership_card_already_active"), null);
                                            return;
                                        }
                                    } else {
                                        if (response.body().mCardStatus.isActive.equals("0")) {
                                            dismissProgressDialog();
                                            showDialogOK(getString(com.carousel.R.string.app_name),NailSpaApplication.getInstance().getStringTranslated("membership_card_already_inactive"), null);
                                            return;
                                        }
                                    }

                                    // The spinner stays open; sendOTPActiveCard closes it when the
                                    // server answers.
                                    sendOTPActiveCard(userEmail);

                                } else {
                                    dismissProgressDialog();
                                    // On an unsuccessful answer, the server's errors text is shown
                                    // as the message.
                                    showDialogOK(getString(com.carousel.R.string.app_name), response.body().errors, null);
                                }
                            }

                            @Override
                            public void onFailure(Call<VerifyMemberCard> call, Throwable t) {
                                Log.d("xx", call.toString());
                                closeProgressAndShow(t.toString());
                            }
                        });
                    } else if (TextUtils.isEmpty(edtOTP.getText().toString().trim())) {
                        showDialogOK(getString(com.carousel.R.string.app_name),NailSpaApplication.getInstance().getStringTranslated("please_input_the_otp"), null);
                    } else {
                        validateOTPActiveCard(userEmail, edtOTP.getText().toString().trim(), otpToken);
                    }
                }
            } else if (OTP_TYPE.equals("PHONE")){
                // No verification id and no resend token mean no SMS has been requested yet in
                // this screen.
                if (TextUtils.isEmpty(mVerificationId) && mResendToken == null) {
                    if (TextUtils.isEmpty(edtLat4Digit.getText().toString().trim())) {
                        showDialogOK(getString(com.carousel.R.string.app_name),NailSpaApplication.getInstance().getStringTranslated("please_input_your_member_card"), null);
                    } else if (layoutPhoneNumber.isShown() && isCheckMemberCardStatus) {
                        if (TextUtils.isEmpty(edtCountryCode.getText().toString().trim())) {
                            showDialogOK(getString(com.carousel.R.string.app_name),NailSpaApplication.getInstance().getStringTranslated("please_input_your_country_code"), null);
                        } else if (TextUtils.isEmpty(edtPhone.getText().toString().trim())) {
                            showDialogOK(getString(com.carousel.R.string.app_name),NailSpaApplication.getInstance().getStringTranslated("plese_input_your_phone_number"), null);
                        } else {
                            // Country code and number are joined without a separator, so "+84" and
                            // "123456789" give "+84123456789".
                            userPhoneNumberInputted = edtCountryCode.getText().toString().trim().concat(edtPhone.getText().toString().trim());
                            showProgressDialog();
                            startPhoneNumberVerification(userPhoneNumberInputted);
                        }
                    } else {
                        // Both numbers are cleared before a fresh check, so values from an earlier
                        // card don't carry over.
                        userPhoneNumber = "";
                        userPhoneNumberInputted = "";
                        checkMemberCardStatus();
                    }
                } else {
                    // A code was requested, so the click checks the typed code against the stored
                    // verification id.
                    if (TextUtils.isEmpty(edtOTP.getText().toString().trim())) {
                        showDialogOK(getString(com.carousel.R.string.app_name),NailSpaApplication.getInstance().getStringTranslated("please_input_the_otp"), null);
                    } else {
                        verifyPhoneNumberWithCode(mVerificationId, edtOTP.getText().toString().trim());
                    }
                }
            }
        }
    }

    /**
     * An HTTP error leaves the answer without a body: the spinner closes and the server's reason
     * is shown. True when that happened.
     */
    private boolean showedEmptyAnswer(Response<?> response) {
        if (response.body() != null) return false;
        closeProgressAndShow(response.message());
        return true;
    }

    /**
     * Shared failure path: closes the spinner, then shows the reason under the app name.
     */
    private void closeProgressAndShow(String reason) {
        dismissProgressDialog();
        showDialogOK(getString(com.carousel.R.string.app_name), reason, null);
    }

    /**
     * Posts user_id, email and card_id as a multipart form. card_id comes from the status check,
     * so that check must run first. The spinner is closed whether the server succeeds or refuses,
     * and also on network failure.
     */
    private void sendOTPActiveCard(String email){
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("user_id", String.valueOf(NailSpaApplication.getInstance().getUser_2().getId()));
        builder.addFormDataPart("email", email);
        builder.addFormDataPart("card_id", userMemberCardNumber);

        Call<OTPResponse> callBack = RetrofitAPI.getInstance(this).sendOTPActiveCard(builder.build());
        callBack.enqueue(new Callback<OTPResponse>() {
            @Override
            public void onResponse(Call<OTPResponse> call, Response<OTPResponse> response) {
                if (showedEmptyAnswer(response)) return;
                if(response.body().success){
                    // Handle countdown
                    btnRendOTP.setVisibility(View.GONE);
                    tvTimer.setVisibility(View.VISIBLE);
                    mCountDownTimer.start();

                    // The token is sent back with the typed code in validateOTPActiveCard; storing
                    // it also switches what the action button does.
                    otpToken = response.body().mResponseData.token;
                    layoutOTP.setVisibility(View.VISIBLE);
                    tvOTP.setText(NailSpaApplication.getInstance().getStringTranslated("enter_otp").concat(" ").concat(email));
                    edtOTP.setHint(NailSpaApplication.getInstance().getStringTranslated("otp_code"));
                    layoutRendOTP.setVisibility(View.VISIBLE);
                    tvRendOTP.setText(NailSpaApplication.getInstance().getStringTranslated("did_not_receive_otp"));
                    btnRendOTP.setText(NailSpaApplication.getInstance().getStringTranslated("resend_otp"));
                    if (mType.equals("ACTIVE")) {
                        btnAction.setText(NailSpaApplication.getInstance().getStringTranslated("active_member_card"));
                    } else {
                        btnAction.setText(NailSpaApplication.getInstance().getStringTranslated("inactive_member_card"));
                    }

                    // Handle countdown
                    btnRendOTP.setVisibility(View.GONE);
                    tvTimer.setVisibility(View.VISIBLE);
                    mCountDownTimer.start();
                } else {
                    // The server's errors text is shown under a "sorry" title.
                    Utils.showDialog(PhoneAuthActivity.this, NailSpaApplication.getInstance().getStringTranslated("sorry"), response.body().errors, null);
                }
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<OTPResponse> call, Throwable t) {
                // A network failure only closes the spinner; no message is shown.
                t.printStackTrace();
                dismissProgressDialog();
            }
        });
    }

    /**
     * Sends the email, token, typed code, user id and card id. On success the spinner stays open
     * for verifyActiveMemberCard.
     */
    private void validateOTPActiveCard(String email, String code, String token){
        showProgressDialog();

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("email", email);
        builder.addFormDataPart("token", token);
        builder.addFormDataPart("code", code);
        builder.addFormDataPart("user_id", String.valueOf(NailSpaApplication.getInstance().getUser_2().getId()));
        builder.addFormDataPart("card_id", userMemberCardNumber);

        Call<RetrofitAPI.Response> callBack = RetrofitAPI.getInstance(this).validateOTPActiveCard(builder.build());
        callBack.enqueue(new Callback<RetrofitAPI.Response>() {
            @Override
            public void onResponse(Call<RetrofitAPI.Response> call, Response<RetrofitAPI.Response> response) {
                if (showedEmptyAnswer(response)) return;
                if(response.body().success){
                    verifyActiveMemberCard();
                } else {
                    dismissProgressDialog();

                    // Any unsuccessful answer is shown as an invalid code, whatever the server's
                    // reason.
                    Utils.showDialog(PhoneAuthActivity.this, NailSpaApplication.getInstance().getStringTranslated("sorry"), NailSpaApplication.getInstance().getStringTranslated("invalid_otp"), null);
                }
            }

            @Override
            public void onFailure(Call<RetrofitAPI.Response> call, Throwable t) {
                t.printStackTrace();
                dismissProgressDialog();
            }
        });
    }

    /**
     * Asks the server for the card's status and phone using the card field and the user id. This
     * decides whether an SMS goes straight to the card's number or the user must type one.
     */
    private void checkMemberCardStatus() {
        showProgressDialog();
        Call<VerifyMemberCard> callBack = RetrofitAPI.getInstance(this).checkCardStatus(edtLat4Digit.getText().toString().trim(),
                String.valueOf(NailSpaApplication.getInstance().getUser_2().getId()));
        callBack.enqueue(new Callback<VerifyMemberCard>() {
            @Override
            public void onResponse(Call<VerifyMemberCard> call, Response<VerifyMemberCard> response) {
                if (showedEmptyAnswer(response)) return;
                if (response.body().success) {
                    // Keeps the card's phone and displayCode for the SMS and the final request.
                    userPhoneNumber = response.body().mCardStatus.phone;
                    userMemberCardNumber = response.body().mCardStatus.displayCode;

                    if (userPhoneNumber.isEmpty()) {
                        userPhoneNumber = "";
                    }

                    // Stops when the card already has the requested state, as the email route
                    // does.
                    if (mType.equals("ACTIVE")) {
                        if (response.body().mCardStatus.isActive.equals("1")) {
                            dismissProgressDialog();
                            showDialogOK(getString(com.carousel.R.string.app_name), NailSpaApplication.getInstance().getStringTranslated("membership_card_already_active"), null);
                            return;
                        }
                    } else {
                        if (response.body().mCardStatus.isActive.equals("0")) {
                            dismissProgressDialog();
                            showDialogOK(getString(com.carousel.R.string.app_name),NailSpaApplication.getInstance().getStringTranslated("membership_card_already_inactive"), null);
                            return;
                        }
                    }

                    // When the card has a phone, the form stays hidden and the SMS goes out at
                    // once, with the spinner still open. When it has none, the form appears and
                    // the flag routes the next click to it.
                    if (!TextUtils.isEmpty(userPhoneNumber)) {
                        isCheckMemberCardStatus = false;
                        layoutPhoneNumber.setVisibility(View.GONE);
                        startPhoneNumberVerification(userPhoneNumber);
                    } else {
                        dismissProgressDialog();
                        isCheckMemberCardStatus = true;
                        layoutPhoneNumber.setVisibility(View.VISIBLE);
                    }
                } else {
                    dismissProgressDialog();
                    // On an unsuccessful answer, the server's errors text is shown.
                    showDialogOK(getString(com.carousel.R.string.app_name), response.body().errors, null);
                }
            }

            @Override
            public void onFailure(Call<VerifyMemberCard> call, Throwable t) {
                Log.d("xx", call.toString());
                closeProgressAndShow(t.toString());
            }
        });
    }

    /**
     * Final request for both routes. type is "1" for activation and "0" otherwise. phone carries
     * only a number the user typed, so it is empty when the card's own number was used.
     * sessionInfo is always empty.
     */
    private void verifyActiveMemberCard() {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("user_id", String.valueOf(NailSpaApplication.getInstance().getUser_2().getId()));
        builder.addFormDataPart("type", mType.equals("ACTIVE") ? "1" : "0");
        builder.addFormDataPart("phone", userPhoneNumberInputted.isEmpty() ? "" : userPhoneNumberInputted);
        builder.addFormDataPart("sessionInfo", "");
        builder.addFormDataPart("membership_card_number", userMemberCardNumber);

        RetrofitAPI.getInstance(this).verifyActiveMemberCard(builder.build()).enqueue(new Callback<RetrofitAPI.Response>() {
            @Override
            public void onResponse(Call<RetrofitAPI.Response> call, Response<RetrofitAPI.Response> response) {
                if (showedEmptyAnswer(response)) return;
                dismissProgressDialog();
                // Shows errors when present, otherwise message. The same OK handler runs for
                // success and refusal: it signs out of Firebase and closes the screen.
                String message = response.body().errors;
                if (TextUtils.isEmpty(message)) {
                    message = response.body().message;
                }
                showDialogOK(getString(com.carousel.R.string.app_name), message, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        FirebaseAuth.getInstance().signOut();
                        finish();
                    }
                });
            }

            @Override
            public void onFailure(Call<RetrofitAPI.Response> call, Throwable t) {
                // A network failure closes the spinner and shows the error text, leaving the
                // screen open.
                closeProgressAndShow(t.toString());
            }
        });
    }
}
