/*
 * Collects sign-up details for an identifier passed in the launching intent, checks them and posts
 * them as a multipart form. onCreate uses whether the identifier is numeric to pick which field
 * holds the phone, and an intent flag switches to one-time-code mode. onClick opens pickers or
 * starts verifyAndCreateUser, which calls registerUser. A successful reply is stored in
 * preferences and may detour through the nearest-shop screen; then receiveToken registers the push
 * token and registerSuccess opens the main activity. The progress dialog opened in registerUser
 * stays up through this chain until an error path or registerSuccess closes it.
 */
package com.welromex.content.ui.saigontaste.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.messaging.FirebaseMessaging;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.GPSTracker;
import com.welromex.content.Utilities.TouchableSpan;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.User;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.WebContentActivity;
import com.welromex.content.ui.new2019.NearestShopActivity;
import com.welromex.content.ui.saigontaste.newui.common.dataremote.SaigonTasteBaseData;
import com.welromex.content.ui.saigontaste.popup.CarCapacityPickerPopup;
import com.welromex.content.ui.saigontaste.popup.CarTypePickerPopup;
import com.welromex.content.ui.saigontaste.popup.DatePickerPopup;
import com.welromex.content.ui.saigontaste.popup.GenderPickerPopup;
import com.welromex.nailsandspa.BaseActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.Locale;
import java.util.UUID;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is the click listener for its own views, and onClick dispatches on view id, so each
 * handled view must be registered in onCreate.
 */
public class RegisterByPhoneActivity extends BaseActivity implements View.OnClickListener{
    @BindView(R.id.edt_fullname) EditText edtFullname;
    @BindView(R.id.edt_email) EditText edtEmail;
    @BindView(R.id.edit_text_password) EditText edtPassword;
    @BindView(R.id.edt_phone_number) TextView edtPhoneNumber;
    @BindView(R.id.otp_editText) EditText edtOTP;
    @BindView(R.id.tv_terms_policy) TextView tvPolicy;
    @BindView(R.id.tv_birthday) TextView tvBirthday;
    @BindView(R.id.tv_gender) TextView tvGender;
    @BindView(R.id.btn_register_id) TextView btnRegister;
    @BindView(R.id.cb_policy_id)    CheckBox cbPolicy;
    @BindView(R.id.otp_note) TextView tvOTP;
    @BindView(R.id.otp_layout) LinearLayout layoutOTP;
    @BindView(R.id.driver_info_label)
    TextView driverInfoLabel;
    @BindView(R.id.driver_button)
    Button driverButton;
    @BindView(R.id.customer_button)
    Button customerButton;
    @BindView(R.id.edt_model)
    EditText modelTextView;
    @BindView(R.id.edt_plate)
    EditText plateTextView;
    @BindView(R.id.tv_capacity)
    TextView capacityTextView;
    @BindView(R.id.tv_type)
    TextView typeTextView;
    /**
     * Its visibility is the switch for driver mode: verifyAndCreateUser checks, and registerUser
     * sends, the vehicle fields only while it is VISIBLE.
     */
    @BindView(R.id.driver_view)
    View driverView;

    private ACProgressFlower mACProgressFlower;
    /**
     * Identifier from the PHONE_NUMBER extra; it is shown in edtPhoneNumber and sent unchanged as
     * the username part.
     */
    private String mCurrentPhoneNumber;
    /**
     * Reset to true at the start of each verifyAndCreateUser call and cleared by any failing
     * check.
     */
    private boolean isAllValid = false;
    /**
     * Decided once in onCreate: false when the identifier parses as a number, true otherwise,
     * including when the extra is missing.
     */
    private boolean isEmail = true;
    private SharedPreferences mPreferences;
    /**
     * Set from the EMAIL_TYPE extra; when true the form runs in one-time-code mode, with the
     * password hidden, OTP entry shown, and otp_token and otp_code sent with the sign-up.
     */
    private boolean isHidePassword = false;
    /**
     * Token from the OTP_TOKEN extra, read only in one-time-code mode and sent back next to the
     * typed code.
     */
    private String otpToken;
    /**
     * Vehicle type id from CarTypePickerPopup, sent as vehicle_type_id; id 0 is the only choice
     * that shows the capacity picker.
     */
    private int carType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_by_phone);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.tv_welcome));

        mCurrentPhoneNumber = getIntent().getStringExtra("PHONE_NUMBER");
        isHidePassword = getIntent().getBooleanExtra("EMAIL_TYPE" , false);
        //Term policy
        String policyText = String.format(Locale.getDefault(), getString(R.string.tv_term_policy) , NailSpaApplication.getInstance().getCompanyProfile().getName());
        // The two clickable ranges below are fixed offsets into this formatted text, so changing
        // the string resource or the length of the company name shifts what they cover, and text
        // shorter than 88 characters makes setSpan throw.
        SpannableString policyString = new SpannableString(policyText);
        // Tapping this span opens the company terms content in WebContentActivity with a
        // translated title.
        TouchableSpan termSpan = new TouchableSpan(Color.parseColor("#0066FF"), Color.WHITE, Color.TRANSPARENT) {
            @Override
            public void onClick(View view) {
                moveToWebContentActivity(NailSpaApplication.getInstance().getCompanyProfile().term,
                        NailSpaApplication.getInstance().getStringTranslatedParse("Terms of User"));
            }
        };
        // Covers the 14 characters from offset 56, that is the range 56 to 70; flag 0 sets no span
        // flags.
        policyString.setSpan(termSpan, 56, 56 + 14, 0);

        // A new span object is assigned to the same variable; the first one stays attached because
        // policyString already holds it.
        termSpan = new TouchableSpan(Color.parseColor("#0066FF"), Color.WHITE, Color.TRANSPARENT) {
            @Override
            public void onClick(View view) {
                moveToWebContentActivity(NailSpaApplication.getInstance().getCompanyProfile().privacy,
                        NailSpaApplication.getInstance().getStringTranslatedParse("Privacy Policy"));
            }
        };
        // Covers offsets 74 to 88 and opens the privacy content.
        policyString.setSpan(termSpan, 74, 74 + 14, 0);

        tvPolicy.setText(policyString, TextView.BufferType.SPANNABLE);
        tvPolicy.setVisibility(View.VISIBLE);
        tvBirthday.setOnClickListener(this);
        tvGender.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        edtPhoneNumber.setText(mCurrentPhoneNumber);
        mPreferences = Utils.getSharedPreferences(RegisterByPhoneActivity.this);
        // The driver and customer buttons are wired and shown only when the application id matches
        // this value, ignoring case.
        if (APIs.getApplicationId(this).toLowerCase().equalsIgnoreCase("123pickup2")) {
            driverButton.setOnClickListener(this);
            customerButton.setOnClickListener(this);
            driverButton.setVisibility(View.VISIBLE);
            customerButton.setVisibility(View.VISIBLE);
        } else {
            driverButton.setVisibility(View.GONE);
            customerButton.setVisibility(View.GONE);
        }
        typeTextView.setOnClickListener(this);
        capacityTextView.setOnClickListener(this);
        try {
            Double.parseDouble(mCurrentPhoneNumber);
            isEmail= false;
        } catch (Exception e) {
            isEmail= true;
        }

        // For a non-numeric identifier the email field becomes the phone entry, with a phone hint,
        // a phone keyboard and an 11-character limit, and the password field is shown.
        if (isEmail) {
            edtEmail.setHint(NailSpaApplication.getApplication().getStringTranslated("phone"));
            edtPassword.setVisibility(View.VISIBLE);
            edtEmail.setInputType(InputType.TYPE_CLASS_PHONE);
            InputFilter[] filterArray = new InputFilter[1];
            filterArray[0] = new InputFilter.LengthFilter(11);
            edtEmail.setFilters(filterArray);

        }
        // Starts checked so the register button is visible; unchecking hides the button, which is
        // the only control here that starts sign-up.
        cbPolicy.setChecked(true);
        cbPolicy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) btnRegister.setVisibility(View.VISIBLE);
                else btnRegister.setVisibility(View.GONE);
            }
        });

        // Runs after the isEmail block, so in one-time-code mode the password field is hidden even
        // when that block showed it.
        if(isHidePassword){
            edtPassword.setVisibility(View.GONE);
            layoutOTP.setVisibility(View.VISIBLE);
            tvOTP.setText(NailSpaApplication.getInstance().getStringTranslated("enter_otp_email"));
            otpToken = getIntent().getStringExtra("OTP_TOKEN");
        }
    }

    /**
     * Passes the content and title to WebContentActivity in a bundle, together with title_about
     * set to false.
     */
    private void moveToWebContentActivity(String content, String title){
        Intent i = new Intent(this, WebContentActivity.class);
        Bundle b = new Bundle();
        b.putString("content_menu", content);
        b.putString("title_menu", title);
        b.putBoolean("title_about", false);
        i.putExtras(b);
        startActivity(i);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_register_id:
                verifyAndCreateUser();
                break;
            case R.id.tv_birthday:
                // Each picker writes its choice straight into a text view; verifyAndCreateUser
                // later reads these texts, so a birthday that was never picked stays empty and
                // fails validation.
                DatePickerPopup datePickerPopup = DatePickerPopup.newInstance(new DatePickerPopup.OnDateChangeListener() {
                    @Override
                    public void dateSelected(String date) {
                        tvBirthday.setText(date);
                    }
                });
                datePickerPopup.show(getSupportFragmentManager(), "DatePickerPopup");
                break;
            case R.id.tv_gender:
                GenderPickerPopup genderPickerPopup = GenderPickerPopup.newInstance(new GenderPickerPopup.OnGenderListener() {
                    @Override
                    public void genderSelected(String gender) {
                        tvGender.setText(gender);
                    }
                });
                genderPickerPopup.show(getSupportFragmentManager(),"GenderPickerPopup");
                break;
            // These two buttons toggle driver mode: the driver button hides itself and reveals
            // driverView, and the customer button reverses both.
            case R.id.driver_button:
                driverButton.setVisibility(View.GONE);
                driverView.setVisibility(View.VISIBLE);
                break;
            case R.id.customer_button:
                driverButton.setVisibility(View.VISIBLE);
                driverView.setVisibility(View.GONE);
                break;
            case R.id.tv_type:
                // Keeps both the label and the id; id 0 reveals the capacity picker, and any other
                // id hides it, so registerUser then sends the fixed capacity.
                CarTypePickerPopup carTypePicker = CarTypePickerPopup.newInstance((type, id) -> {
                    typeTextView.setText(type);
                    carType = id;
                    if (id == 0) {
                        capacityTextView.setVisibility(View.VISIBLE);
                    } else {
                        capacityTextView.setVisibility(View.GONE);
                    }
                });
                carTypePicker.show(getSupportFragmentManager(), "CarTypePickerPopup");
                break;
            case R.id.tv_capacity:
                CarCapacityPickerPopup carCapacityPickerPopup = CarCapacityPickerPopup.newInstance((title) -> {
                    capacityTextView.setText(title);
                });
                carCapacityPickerPopup.show(getSupportFragmentManager(), "CarCapacityPickerPopup");
                break;
        }
    }

    private void verifyAndCreateUser(){
        String email =  isEmail ? edtPhoneNumber.getText().toString().trim() : edtEmail.getText().toString().trim();
        String myemail = !isEmail ? edtPhoneNumber.getText().toString().trim() : email;
        String password = edtPassword.getText().toString();
        String phone = isEmail ? edtEmail.getText().toString().trim() : edtPhoneNumber.getText().toString();
        // Every check below runs so each field shows its own error, except the two driver dialogs,
        // which return at once.
        isAllValid = true;

        // In one-time-code mode an empty code blocks sign-up.
        if(this.isHidePassword){
            if(edtOTP.getText().toString().trim().isEmpty()){
                edtOTP.setError(NailSpaApplication.getInstance().getStringTranslated("please_input_the_otp"));
                isAllValid = false;
            }
        }

        String fullname = edtFullname.getText().toString();

        if (fullname.isEmpty()) {
            edtFullname.setError(NailSpaApplication.getInstance().getStringTranslated("register_name_fill"));
            isAllValid = false;
        }

        if (tvBirthday.getText().toString().isEmpty()) {
            tvBirthday.setError(NailSpaApplication.getInstance().getStringTranslated("choose_your_birthday"));
            isAllValid = false;
        }

        // A password is required only for a non-numeric identifier outside one-time-code mode.
        if (isEmail && password.isEmpty() && !isHidePassword) {
            isAllValid = false;
            edtPassword.setError(NailSpaApplication.getInstance().getStringTranslated("register_password_fill"));
        }

        // A missing type or capacity shows a dialog and returns straight away, skipping the
        // password-length check; a missing model or plate only marks the field and continues.
        if (driverView.getVisibility() == View.VISIBLE) {
            if (typeTextView.getText().toString().isEmpty()) {
                Utils.showDialog(this, "",
                        NailSpaApplication.getInstance().getStringTranslatedParse("Please choose a type of driver."),
                        null);
                return;
            }
            if (modelTextView.getText().toString().isEmpty()) {
                modelTextView.setError(NailSpaApplication.getApplication().getStringTranslatedParse("Please enter model name"));
                isAllValid = false;
            }
            if (plateTextView.getText().toString().isEmpty()) {
                plateTextView.setError(NailSpaApplication.getApplication().getStringTranslatedParse("Please enter plate"));
                isAllValid = false;
            }
            if (capacityTextView.getVisibility() == View.VISIBLE
                    && capacityTextView.getText().toString().isEmpty()) {
                Utils.showDialog(this, "",
                        NailSpaApplication.getInstance().getStringTranslatedParse("Please choose car capacity."),
                        null);
                return;
            }
        }

        // Any non-empty password needs at least 6 characters; an empty one passes here and is
        // replaced below.
        if (!password.isEmpty() && password.length() < 6) {
            isAllValid = false;
            edtPassword.setError(NailSpaApplication.getInstance().getStringTranslated("password_length_invalid"));
        }

        if (!isAllValid) return;

        // An allowed empty password becomes a random 36-character UUID string, so the form always
        // carries a password value.
        if(password.isEmpty()){
            password = UUID.randomUUID().toString();
        }

        // The only caller passes isFacebook as false, so is_facebook is not added on this path.
        registerUser(fullname, phone, myemail, password, false);

    }

    private void registerUser(String fullname, String phone, String email, String password, boolean isFacebook) {
        // The dialog opened here is closed by the error branches, by onFailure, or on success by
        // registerSuccess at the end of the token step.
        showProgressDialog();

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("app_id", APIs.getApplicationId(this));
        builder.addFormDataPart("fullname", fullname);
        // username is the raw intent extra, while email and phone come from the mapping in
        // verifyAndCreateUser.
        builder.addFormDataPart("username", mCurrentPhoneNumber);
        builder.addFormDataPart("email", email);
        builder.addFormDataPart("password", password);
        builder.addFormDataPart("phone", phone);
        // The push token part is added only when a non-empty token is available.
        if (!NailSpaApplication.getInstance().getFirebaseToken(this).isEmpty()) {
            builder.addFormDataPart("token", NailSpaApplication.getInstance().getFirebaseToken(this));
        }
        builder.addFormDataPart("platform", "Android");

        if (isFacebook) {
            builder.addFormDataPart("is_facebook", "1");
        }

        builder.addFormDataPart("birthday", tvBirthday.getText().toString().trim());
        builder.addFormDataPart("gender", tvGender.getText().toString().trim());

        // Vehicle parts are added only in driver mode; when the capacity picker is hidden,
        // capacity is sent as the fixed value "2".
        if (driverView.getVisibility() == View.VISIBLE) {
            builder.addFormDataPart("type", "Driver");
            builder.addFormDataPart("vehicle_type_id", carType + "");
            builder.addFormDataPart("vehicle_model_name", modelTextView.getText().toString());
            builder.addFormDataPart("vehicle_plate", plateTextView.getText().toString());
            if (capacityTextView.getVisibility() == View.VISIBLE) {
                builder.addFormDataPart("vehicle_capacity", capacityTextView.getText().toString());
            } else {
                builder.addFormDataPart("vehicle_capacity", "2");
            }
        }

        GPSTracker gpsTracker = new GPSTracker(this);
        LatLng currentPosition = gpsTracker.getPosition();
        // Location is optional; Locale.US keeps a dot as the decimal separator, so latitude 10.5
        // and longitude 106.7 go out as "10.500000" and "106.700000", and as
        // "10.500000,106.700000" in lat_lng.
        if (currentPosition != null) {
            builder.addFormDataPart("lat_lng", String.format(Locale.US, "%f,%f", currentPosition.latitude, currentPosition.longitude));
            builder.addFormDataPart("latitude", String.format(Locale.US, "%f", currentPosition.latitude));
            builder.addFormDataPart("longitude", String.format(Locale.US, "%f", currentPosition.longitude));
        }

        // The token and code pair goes with the form only in one-time-code mode.
        if(isHidePassword){
            String otp = edtOTP.getText().toString().trim();
            builder.addFormDataPart("otp_token", otpToken);
            builder.addFormDataPart("otp_code", otp);
        }

        // The call is enqueued, so this method returns at once and the outcome arrives in the
        // callbacks below.
        RetrofitAPI.getInstance(this).signUp(builder.build()).enqueue(new Callback<User.Response>() {
            @Override
            public void onResponse(Call<User.Response> call, Response<User.Response> response) {
                if (response.isSuccessful()) {
                    // Success needs both the success flag and a user object; the user is stored
                    // application-wide and its key fields go to shared preferences.
                    if (response.body().success && response.body().user != null) {
                        NailSpaApplication.getInstance().setUser(response.body().user);
                        // login_password is stored empty, and the customer_id written here is read
                        // back by receiveToken, so these writes must come before it runs.
                        mPreferences.edit().putString("login_email", email).apply();
                        mPreferences.edit().putString("login_password", "").apply();
                        mPreferences.edit().putInt("lg_user_id", response.body().user.getId()).apply();
                        mPreferences.edit().putString("lg_full_name", response.body().user.getFullName()).apply();
                        mPreferences.edit().putString("customer_id", response.body().user.getCustomerId()).apply();
                        // In one-time-code mode the code and its token are saved to preferences as
                        // well.
                        if(isHidePassword){
                            mPreferences.edit().putString("otp_code", edtOTP.getText().toString().trim()).apply();
                            mPreferences.edit().putString("otp_token", otpToken).apply();
                        }

                        // A non-empty nearest-shop list detours through NearestShopActivity with
                        // request code 101, and onActivityResult then calls receiveToken;
                        // otherwise receiveToken runs now, and any exception here also falls back
                        // to calling it directly.
                        try {
                            if (response.body().mListNearestShop != null &&  response.body().mListNearestShop.size() > 0) {
                                Intent i = new Intent(RegisterByPhoneActivity.this, NearestShopActivity.class);
                                i.putExtra("NEAR_SHOP",response.body().mListNearestShop);
                                startActivityForResult(i, 101);
                            }else {
                                receiveToken(NailSpaApplication.getInstance().getUser_2(), (NailSpaApplication.getInstance().getUser_2().status==1));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            receiveToken(NailSpaApplication.getInstance().getUser_2(), (NailSpaApplication.getInstance().getUser_2().status==1));
                        }
                    } else if (response.body().errors != null) {
                        boolean showDialog = false;
                        if (response.body().errors.email != null && !response.body().errors.email.isEmpty()) {
                            edtEmail.setError(response.body().errors.email.get(0));
                            showDialog = true;
                        }
                        if (response.body().errors.password != null && !response.body().errors.password.isEmpty()){
                            edtPassword.setError(response.body().errors.password.get(0));
                        }else {
                            if (!showDialog) {
                                showRegisterError();
                            }
                        }
                        dismissProgressDialog();
                    } else if (response.body().message != null && !response.body().message.isEmpty()) {
                        if(isEmail){
                            edtEmail.setError(response.body().message);
                        }else{
                            Utils.showDialog(RegisterByPhoneActivity.this,
                                    NailSpaApplication.getInstance().getStringTranslated("sorry"),
                                    response.body().message,
                                    null);
                        }

                        dismissProgressDialog();
                    } else {
                        showRegisterError();
                    }
                } else {
                    showRegisterError();
                }
            }

            @Override
            public void onFailure(Call<User.Response> call, Throwable t) {
                showRegisterError();
                dismissProgressDialog();
            }
        });
    }

    /**
     * Subscribes to the "news" topic and posts the push token with the user id, customer id and
     * is_login 1. Both callbacks go on to registerSuccess, so a failed token update only shows a
     * toast and does not stop sign-up.
     */
    private void receiveToken(User user, boolean status) {
        FirebaseMessaging.getInstance().subscribeToTopic("news");
        String token = "";

        // A null token is sent as an empty string rather than left out.
        token = NailSpaApplication.getInstance().getFirebaseToken(this) == null ? "" : NailSpaApplication.getInstance().getFirebaseToken(this);

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("app_id", APIs.getApplicationId(RegisterByPhoneActivity.this));
        builder.addFormDataPart("token", token);
        // Reads the customer id saved in registerUser's success branch; a missing key yields an
        // empty string.
        builder.addFormDataPart("customer_id", mPreferences.getString("customer_id", ""));
        builder.addFormDataPart("user_id", String.valueOf(user.getId()));
        builder.addFormDataPart("platform", "Android");
        builder.addFormDataPart("is_login", "1");

        RetrofitAPI.getInstance(this).updateAppRegisToken(builder.build()).enqueue(new Callback<RetrofitAPI.Response>() {
            @Override
            public void onResponse(Call<RetrofitAPI.Response> call, Response<RetrofitAPI.Response> response) {
                if ((!response.isSuccessful()) || (!response.body().success)) {
                    Toast.makeText(RegisterByPhoneActivity.this, NailSpaApplication.getInstance().getStringTranslated("error_push_notification"), Toast.LENGTH_SHORT).show();
                }
                registerSuccess(user.getEmail(), status);
            }

            @Override
            public void onFailure(Call<RetrofitAPI.Response> call, Throwable t) {
                Toast.makeText(RegisterByPhoneActivity.this, NailSpaApplication.getInstance().getStringTranslated("error_push_notification"), Toast.LENGTH_SHORT).show();

                registerSuccess(user.getEmail(), status);
            }
        });
    }

    /**
     * Closes the progress dialog, then fetches base data asynchronously; when it arrives, the data
     * is added to this activity's own launch extras, or to a new bundle if there were none, and
     * the main activity opens with them.
     */
    private void registerSuccess(String email,boolean idCheck) {
        dismissProgressDialog();
        SaigonTasteBaseData.request(this, base -> {
            Intent intent = getIntent();
            Bundle b = intent.getExtras();
            if (b == null) {
                b = new Bundle();
            }
            b.putParcelable("saigontaste_data", base);
            Utils.moveToMainActivity(this, b);
        });
    }

    /**
     * Shows the translated registration-failure dialog and closes the progress dialog, so callers
     * need not close it themselves.
     */
    private void showRegisterError() {
        Utils.showDialog(RegisterByPhoneActivity.this,
                NailSpaApplication.getInstance().getStringTranslated("register_fail"),
                NailSpaApplication.getInstance().getStringTranslated("register_fail_description"),
                null);
        dismissProgressDialog();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the nearest-shop screen
        switch (requestCode){
            // Request 101 continues sign-up with receiveToken whatever the resultCode, so leaving
            // the shop screen by any means still completes registration.
            case 101:
                receiveToken(NailSpaApplication.getInstance().getUser_2(), (NailSpaApplication.getInstance().getUser_2().status==1));
                break;
            default:
                break;
        }
    }
}
