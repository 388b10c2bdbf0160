/*
 * Runs a sign-up screen that collects name, email, phone, optional province, country and passport
 * fields, plus a group picked from a spinner that the server fills. onCreate binds the views,
 * translates the labels, attaches the text watchers and starts the group request. The register
 * button checks the fields on the device and marks each bad one through showError. It then posts a
 * multipart form in registerUser. A successful sign-up goes through receiveToken,
 * tryToggleNotification, toggleNotification and finishRegister, which returns the email to the
 * caller with RESULT_OK. The progress dialog opens at the start of registerUser and is closed at
 * each end of that chain and in onPause.
 */
package com.welromex.content.ui.login;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.GPSTracker;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.GroupLeader;
import com.welromex.content.object.User;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the spinner selection listener only to register itself; the chosen group is read
 * straight from the spinner when the form is submitted.
 */
public class RegisterFormActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    /**
     * ButterKnife.bind in onCreate injects each view field below, so they are null until that
     * call; most inputs pair a label, whose hint translateLanguage sets, with an error panel that
     * showError turns on.
     */
    @BindView(R.id.full_name_editText)
    EditText mNameEditText;

    @BindView(R.id.full_name_textInput)
    TextInputLayout mNameLabel;

    @BindView(R.id.email_editText)
    EditText mEmailEditText;

    @BindView(R.id.email_textInput)
    TextInputLayout mEmailLabel;

    @BindView(R.id.phone_editText)
    EditText mPhoneEditText;

    @BindView(R.id.phone_textInput)
    TextInputLayout mPhoneLabel;

    @BindView(R.id.register_button)
    Button mRegisterButton;

    @BindView(R.id.invalid_name_panel)
    LinearLayout mNameInvalidView;

    @BindView(R.id.invalid_name_textView)
    TextView mNameInvalidTextView;

    @BindView(R.id.invalid_email_panel)
    LinearLayout mEmailInvalidView;

    @BindView(R.id.invalid_email_textView)
    TextView mEmailInvalidTextView;

    @BindView(R.id.invalid_phone_panel)
    LinearLayout mPhoneInvalidView;

    @BindView(R.id.invalid_phone_textView)
    TextView mPhoneInvalidTextView;

    @BindView(R.id.province_editText)
    EditText mProvinceEditText;

    @BindView(R.id.province_textInput)
    TextInputLayout mProvinceLabel;

    @BindView(R.id.country_editText)
    EditText mCountryEditText;

    /**
     * Has no items until the group request in loadGroupList succeeds with a non-empty list.
     */
    @BindView(R.id.group_spinner)
    Spinner mGroupSpinner;

    @BindView(R.id.group_label)
    TextView mGroupLabel;

    @BindView(R.id.country_textInput)
    TextInputLayout mCountryLabel;

    @BindView(R.id.group_panel)
    LinearLayout mGroupErrorView;

    @BindView(R.id.error_group_textView)
    TextView mGroupInvalidTextView;

    /**
     * Its text is sent as the id_card form part, and its errors appear in the cart id panel.
     */
    @BindView(R.id.passport_editText)
    EditText mPassportEditText;

    @BindView(R.id.passport_textInput)
    TextInputLayout mPassportLabel;

    @BindView(R.id.invalid_cart_id_panel)
    LinearLayout mCartIdInvalidView;

    @BindView(R.id.invalid_cart_id_textView)
    TextView mCartIdInvalidTextView;

    /**
     * Holds the items behind the spinner adapter; loadGroupList replaces it with a new list each
     * time it runs.
     */
    private List<GroupLeader> mGroupLeaders;

    /**
     * Flags that choose which field showError marks; any other int makes showError clear all
     * errors instead.
     */
    public static final int ERROR_NAME = 4;
    public static final int ERROR_EMAIL = 5;
    public static final int ERROR_PHONE = 6;
    public static final int ERROR_GROUP = 7;
    public static final int ERROR_CART_ID = 8;

    /**
     * Built lazily on first use and reused after that, so every show and dismiss acts on the same
     * dialog.
     */
    private ACProgressFlower mACProgressFlower;

    /**
     * Read in receiveToken for the stored customer_id.
     */
    private SharedPreferences mPreferences;
    /**
     * Stays true for two seconds after a first back press on a partly filled form.
     */
    private boolean isDoubleBackButton = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before ButterKnife.bind, and bind must run before
        // translateLanguage and addListenerForWidgets touch the bound views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_form);
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(NailSpaApplication.getInstance().getStringTranslated("sign_up"));
        }
        translateLanguage();

        mPreferences = Utils.getSharedPreferences(this);

        addListenerForWidgets();

        // Registers the spinner listener and starts the asynchronous group request; the user can
        // tap register before it returns.
        loadGroupList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow finishes at once with no result and skips the two-press guard in
        // onBackPressed.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // a partly filled form needs a second back press within two seconds to leave
        if (!mNameEditText.getText().toString().isEmpty() ||
                !mPhoneEditText.getText().toString().isEmpty() ||
                !mEmailEditText.getText().toString().isEmpty()) {
            if (isDoubleBackButton) {
                super.onBackPressed();
                return;
            }

            this.isDoubleBackButton = true;
            Toast.makeText(this, NailSpaApplication.getInstance().getStringTranslated("back_again_to_exit_register"), Toast.LENGTH_SHORT).show();
            // The delayed reset runs on the main looper of the calling thread. A second press
            // after 2000 ms starts the guard again instead of leaving.
            new Handler().postDelayed(() -> isDoubleBackButton=false, 2000);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        // Hides the spinner dialog when the screen leaves the foreground; a request still running
        // will later call dismissProgressDialog again, which does nothing when no dialog is
        // showing.
        super.onPause();
        dismissProgressDialog();
    }

    /**
     * Labels come from the application's translation lookup by key, so layout text is replaced at
     * runtime.
     */
    private void translateLanguage() {
        mNameLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("full_name"));
        mEmailLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("email"));
        mPhoneLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("phone_number"));
        mRegisterButton.setText(NailSpaApplication.getInstance().getStringTranslated("create_an_user"));
        mGroupLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("group"));
        mCountryLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("country_code"));
        mProvinceLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("province"));
    }

    /**
     * The name and phone watchers show the required-field error as soon as the field is emptied
     * and hide it again on any text. The email watcher only hides an error. The passport watcher
     * hides its error on any edit. None of them resets the tint that showError applied.
     */
    private void addListenerForWidgets() {
        mNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    showError(ERROR_NAME, NailSpaApplication.getInstance().getStringTranslated("register_name_fill"));
                } else {
                    mNameInvalidView.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mPhoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    showError(ERROR_PHONE, NailSpaApplication.getInstance().getStringTranslated("register_phone_fill"));
                } else {
                    mPhoneInvalidView.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mEmailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing never shows an email error; the panel is hidden only once it is visible
                // and the current text passes Utils.isValidEmail.
                if (mEmailInvalidView.getVisibility() == View.VISIBLE &&
                        Utils.isValidEmail(s)) {
                    mEmailInvalidView.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mPassportEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mCartIdInvalidView.getVisibility() == View.VISIBLE) {
                    mCartIdInvalidView.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Fills mGroupLeaders from the server and binds it to the spinner.
     */
    private void loadGroupList() {
        mGroupLeaders = new ArrayList<>();

        mGroupSpinner.setOnItemSelectedListener(this);

        RetrofitAPI.getInstance(this)
                .getListGroup(APIs.getApplicationId(this))
                .enqueue(new Callback<GroupLeader.Response>() {
                    @Override
                    public void onResponse(Call<GroupLeader.Response> call, Response<GroupLeader.Response> response) {
                        // Both the HTTP status and the success flag in the body must hold before
                        // the list is used.
                        if (response.isSuccessful() && response.body().success) {
                            List<GroupLeader.ListGroup> leaderList = response.body().listGroup;
                            // With an empty list no adapter is set, so getSelectedItem returns
                            // null and submitting shows the group error.
                            if (!leaderList.isEmpty()) {
                                for (GroupLeader.ListGroup leader : leaderList) {
                                    mGroupLeaders.add(leader.groupLeader);
                                }

                                // ArrayAdapter shows each GroupLeader through its toString in both
                                // the closed spinner and the drop-down rows.
                                ArrayAdapter<GroupLeader> spinnerArrayAdapter =
                                        new ArrayAdapter<GroupLeader>(RegisterFormActivity.this,
                                                android.R.layout.simple_spinner_item, mGroupLeaders);
                                spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                mGroupSpinner.setAdapter(spinnerArrayAdapter);
                            }
                        }
                    }

                    // On failure nothing is shown to the user, and the spinner stays without
                    // items.
                    @Override
                    public void onFailure(Call<GroupLeader.Response> call, Throwable t) {

                    }
                });
    }

    /**
     * Checks every field before deciding, so all problems show at once. For example, an empty
     * name, phone "123" and an empty email show both the name and email fill messages and send
     * nothing. Values are trimmed, so spaces alone count as empty.
     */
    @OnClick(R.id.register_button)
    public void verifyAndCreateUser(View view) {
        String name = mNameEditText.getText().toString().trim();
        String email = mEmailEditText.getText().toString().trim();
        String phone = mPhoneEditText.getText().toString().trim();
        GroupLeader selectGroup;
        selectGroup = (GroupLeader) mGroupSpinner.getSelectedItem();

        boolean correct = true;
        if (name.isEmpty()) {
            showError(ERROR_NAME, NailSpaApplication.getInstance().getStringTranslated("register_name_fill"));
            correct = false;
        }
        if (phone.isEmpty()) {
            showError(ERROR_PHONE, NailSpaApplication.getInstance().getStringTranslated("register_phone_fill"));
            correct = false;
        }

        if (email.isEmpty()) {
            showError(ERROR_EMAIL, NailSpaApplication.getInstance().getStringTranslated("register_email_fill"));
            correct = false;
        }

        // The format check runs only on a non-empty email, so a blank email shows the fill message
        // and not the invalid one as well.
        if (!email.isEmpty()) {
            if (!Utils.isValidEmail(email)) {
                correct = false;
                showError(ERROR_EMAIL, NailSpaApplication.getInstance().getStringTranslated("register_email_invalid"));
            }
        }

        // The group check does not touch correct. A null selection shows the group error and
        // stops, while a selected group sends the request only if every earlier check passed.
        if (selectGroup == null) {
            showError(ERROR_GROUP, NailSpaApplication.getInstance().getStringTranslated("please_select_a_group"));
        } else {
            if (correct) {
                registerUser(
                        name,
                        phone,
                        email,
                        mProvinceEditText.getText().toString().trim(),
                        mCountryEditText.getText().toString().trim(),
                        mPassportEditText.getText().toString().trim(),
                        selectGroup.id);
            }
        }
    }

    /**
     * Shows the progress dialog first and keeps it open across the whole request chain on success;
     * each failure branch closes it.
     */
    private void registerUser(String name, String phone, String email, String provinceCode, String country, String cartId, int leadId) {
        showProgressDialog();
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("fullname", name);
        builder.addFormDataPart("email", email);
        builder.addFormDataPart("phone", phone);
        builder.addFormDataPart("group", String.valueOf(leadId));
        // A blank country or province is replaced by the fixed defaults written here, so both
        // parts are always sent.
        builder.addFormDataPart("country", country.isEmpty() ? "VN" : country);
        builder.addFormDataPart("province_code", provinceCode.isEmpty() ? "08" : provinceCode);
        // The id_card part is left out entirely when the field is blank, instead of being sent
        // empty.
        if (!cartId.isEmpty()) {
            builder.addFormDataPart("id_card", cartId);
        }

        // The location parts are added only when the tracker returns a position. Locale.US forces
        // a dot as the decimal mark, and %f gives six decimals, so 10.5 and 106.7 become
        // "10.500000,106.700000".
        GPSTracker gpsTracker = new GPSTracker(this);
        LatLng position = gpsTracker.getPosition();
        if (position != null) {
            builder.addFormDataPart("lat_lng", String.format(Locale.US, "%f,%f", position.latitude, position.longitude));
            builder.addFormDataPart("latitude", String.format(Locale.US, "%f", position.latitude));
            builder.addFormDataPart("longitude", String.format(Locale.US, "%f", position.longitude));
        }

        MultipartBody requestBody = builder.build();

        RetrofitAPI.getInstance(this).signUpWithForm(requestBody).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        // Reads the body once as text and parses it by hand. A JSON or read error
                        // falls through to the catch and the generic failure dialog.
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        if (jsonObject.getBoolean("success")) {
                            JSONObject profile = jsonObject.getJSONObject("profile");
                            User user = new Gson().fromJson(profile.toString(), User.class);
                            registerSuccess(user);
                        } else {
                            // The server reports failures per field. Only email and id_card are
                            // mapped to field panels, and their messages go through
                            // getStringTranslatedParse before display.
                            JSONObject error = jsonObject.getJSONObject("error");
                            String userEmailError = null, cartIdError = null;
                            if (!error.isNull("email")) {
                                userEmailError = error.getString("email");
                            }
                            if (!error.isNull("id_card")) {
                                cartIdError = error.getString("id_card");
                            }
                            // An error object with neither known key shows the generic dialog,
                            // which also closes the progress dialog.
                            if (userEmailError == null && cartIdError == null) {
                                showRegisterError();
                                return;
                            }

                            if (userEmailError != null) {
                                showError(ERROR_EMAIL, NailSpaApplication.getInstance().getStringTranslatedParse(userEmailError));
                            }

                            if (cartIdError != null) {
                                showError(ERROR_CART_ID, NailSpaApplication.getInstance().getStringTranslatedParse(cartIdError));
                            }

                            // The dialog is closed here only after the field errors are marked, so
                            // the form stays editable for a retry.
                            dismissProgressDialog();

                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                        showRegisterError();
                    }
                } else {
                    showRegisterError();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                showRegisterError();
            }
        });
    }

    /**
     * A profile that maps to null is treated as a failed sign-up.
     */
    private void registerSuccess(User user) {
        if (user != null) {
            receiveToken(user.getId(), user.getEmail());
        } else {
            showRegisterError();
        }
    }

    /**
     * Every generic failure path ends here: it shows a translated sorry dialog with no button
     * handler and closes the progress dialog.
     */
    private void showRegisterError() {
        Utils.showDialog(this,
                NailSpaApplication.getInstance().getStringTranslated("sorry"),
                NailSpaApplication.getInstance().getStringTranslated("register_fail_description"), null);
        dismissProgressDialog();
    }

    /**
     * Each case shows the matching panel and message and tints the input background with the
     * OrangeRed color through SRC_ATOP.
     */
    private void showError(int flag, String text) {
        switch (flag) {
            case ERROR_NAME:
                mNameInvalidView.setVisibility(View.VISIBLE);
                mNameInvalidTextView.setText(text);
                mNameEditText.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.OrangeRed), PorterDuff.Mode.SRC_ATOP);
                break;
            case ERROR_PHONE:
                mPhoneInvalidView.setVisibility(View.VISIBLE);
                mPhoneInvalidTextView.setText(text);
                mPhoneEditText.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.OrangeRed), PorterDuff.Mode.SRC_ATOP);
                break;
            case ERROR_EMAIL:
                mEmailInvalidView.setVisibility(View.VISIBLE);
                mEmailInvalidTextView.setText(text);
                mEmailEditText.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.OrangeRed), PorterDuff.Mode.SRC_ATOP);
                break;
            // The group case makes both the panel and its text visible and leaves the spinner
            // untinted.
            case ERROR_GROUP:
                mGroupErrorView.setVisibility(View.VISIBLE);
                mGroupInvalidTextView.setVisibility(View.VISIBLE);
                mGroupInvalidTextView.setText(text);
                break;
            case ERROR_CART_ID:
                mCartIdInvalidView.setVisibility(View.VISIBLE);

                mCartIdInvalidTextView.setText(text);
                mPassportEditText.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.OrangeRed), PorterDuff.Mode.SRC_ATOP);
                break;
            // An unknown flag resets every field rather than marking one.
            default:
                clearError();
                break;
        }
    }

    /**
     * Hides the field panels and the group message and tints each text input with the skin's dim
     * primary dark color. The group panel itself stays visible.
     */
    private void clearError() {
        mNameInvalidView.setVisibility(View.GONE);
        mEmailInvalidView.setVisibility(View.GONE);
        mPhoneInvalidView.setVisibility(View.GONE);
        mGroupInvalidTextView.setVisibility(View.GONE);
        mCartIdInvalidView.setVisibility(View.GONE);

        mNameEditText.getBackground().setColorFilter(NailSpaApplication.getInstance().getSkin().getDimPrimaryDarkColor(), PorterDuff.Mode.SRC_ATOP);
        mEmailEditText.getBackground().setColorFilter(NailSpaApplication.getInstance().getSkin().getDimPrimaryDarkColor(), PorterDuff.Mode.SRC_ATOP);
        mPhoneEditText.getBackground().setColorFilter(NailSpaApplication.getInstance().getSkin().getDimPrimaryDarkColor(), PorterDuff.Mode.SRC_ATOP);
        mPassportEditText.getBackground().setColorFilter(NailSpaApplication.getInstance().getSkin().getDimPrimaryDarkColor(), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Subscribes to the "news" topic before checking the token, so the subscription is requested
     * even when no token is available. With no token the screen finishes straight away and skips
     * both server calls.
     */
    private void receiveToken(int userId, String email) {
        FirebaseMessaging.getInstance().subscribeToTopic("news");

        String token = NailSpaApplication.getInstance().getFirebaseToken(this);
        if (token == null || token.isEmpty()) {
            dismissProgressDialog();
            finishRegister(email);
            return;
        }
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("app_id", APIs.getApplicationId(this));
        builder.addFormDataPart("token", token);
        // Falls back to an empty string when no customer_id has been stored, so the part is always
        // present.
        String customerId = mPreferences.getString("customer_id", "");
        builder.addFormDataPart("customer_id", customerId);
        builder.addFormDataPart("user_id", String.valueOf(userId));
        builder.addFormDataPart("platform", "Android");
        builder.addFormDataPart("is_login", "1");

        RetrofitAPI.getInstance(this)
                .updateAppRegisToken(builder.build())
                .enqueue(new Callback<RetrofitAPI.Response>() {
                    @Override
                    public void onResponse(Call<RetrofitAPI.Response> call,
                                           Response<RetrofitAPI.Response> response) {
                        // A failed token update only shows a toast; the chain goes on in both
                        // callbacks, so sign-up completes either way.
                        if (!response.isSuccessful() || response.body() == null || !response.body().success) {
                            Toast.makeText(RegisterFormActivity.this,
                                    NailSpaApplication.getInstance().getStringTranslated("error_push_notification"), Toast.LENGTH_SHORT).show();
                        }
                        tryToggleNotification(userId, email);
                    }

                    @Override
                    public void onFailure(Call<RetrofitAPI.Response> call, Throwable t) {
                        Toast.makeText(RegisterFormActivity.this,
                                NailSpaApplication.getInstance().getStringTranslated("error_push_notification"), Toast.LENGTH_SHORT).show();
                        tryToggleNotification(userId, email);
                    }
                });

    }

    /**
     * The push_notification preference counts as on when it has never been set.
     */
    private void tryToggleNotification(int userId, String email) {
        if (Utils.getSharedPreferences(this).getBoolean("push_notification", true)) {
            toggleNotification(userId, email);
        } else {
            dismissProgressDialog();
            finishRegister(email);
        }
    }

    /**
     * Asks the server to turn notifications on for the new user. Both callbacks ignore the outcome
     * and finish the sign-up the same way.
     */
    private void toggleNotification(int userId, String email) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("user_id", String.valueOf(userId));
        builder.addFormDataPart("app_id", APIs.getApplicationId(this));
        builder.addFormDataPart("value", "1");
        RetrofitAPI.getInstance(this).toggleNotification(builder.build()).enqueue(new Callback<RetrofitAPI.Response>() {
            @Override
            public void onResponse(Call<RetrofitAPI.Response> call, Response<RetrofitAPI.Response> response) {
                dismissProgressDialog();
                finishRegister(email);
            }

            @Override
            public void onFailure(Call<RetrofitAPI.Response> call, Throwable t) {
                dismissProgressDialog();
                finishRegister(email);
            }
        });
    }

    /**
     * Formats the translated success text with the email through the device locale. The dialog's
     * button handler, not this call, ends the screen.
     */
    public void finishRegister(String email) {
        Utils.showDialog(this,
                NailSpaApplication.getInstance().getStringTranslated("thank_you"),
                String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("register_form_success_description"), email),
                (dialog, which) -> {
                    // The email goes into this activity's own launch intent, which is then handed
                    // back as the result data for the caller.
                    getIntent().putExtra("email", email);
                    setResult(RESULT_OK, getIntent());
                    finish();
                });
    }

    /**
     * Both selection callbacks are empty; selection changes have no effect until submit.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Builds the dialog once and makes it non-cancelable, so back cannot close it while a request
     * runs. The isShowing check avoids showing it twice when sign-up is retried.
     */
    private void showProgressDialog() {
        if (mACProgressFlower == null) {
            mACProgressFlower = new ACProgressFlower.Builder(this)
                    .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                    .themeColor(Color.WHITE)
                    .text(NailSpaApplication.getInstance().getStringTranslated("sign_up") + "...")
                    .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                    .fadeColor(Color.DKGRAY).build();
            mACProgressFlower.setCancelable(false);
        }

        if (!mACProgressFlower.isShowing()) {
            mACProgressFlower.show();
        }
    }

    /**
     * Can be called from any path, including before the dialog was ever built, because of the null
     * and isShowing checks.
     */
    private void dismissProgressDialog() {
        if (mACProgressFlower != null && mACProgressFlower.isShowing()) {
            mACProgressFlower.dismiss();
        }
    }
}
