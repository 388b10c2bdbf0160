/*
 * Collects a name, email, optional phone and message from a contact form, checks them, and posts
 * them as a multipart form through RetrofitAPI's sendMessageToShop. ButterKnife binds the four
 * hint layouts, while initWidgets looks up the inputs and the button, so the bind must run before
 * initWidgets sets the hints. A tap on the button runs checkInput, which, when the checks pass,
 * disables the form and calls submitMessage. The async callback then shows success or error on the
 * button and re-enables the form, clearing the fields only on success. Button states and labels
 * are reset by Handler posts delayed by 2 seconds.
 */
package com.welromex.content.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dd.processbutton.iml.ActionProcessButton;
import com.google.android.material.textfield.TextInputLayout;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContactActivity extends AppCompatActivity {

    @BindView(R.id.your_name_label)
    TextInputLayout mYourNameLabel;

    @BindView(R.id.your_email_label)
    TextInputLayout mYourEmailLabel;

    @BindView(R.id.your_phone_label)
    TextInputLayout mYourPhoneLabel;

    @BindView(R.id.your_message_label)
    TextInputLayout mMessageLabel;

    private AppCompatEditText mNameEditText;
    private AppCompatEditText mEmailEditText;
    private AppCompatEditText mPhoneEditText;
    private EditText mMessageEditText;
    private ActionProcessButton mSubmitButton;

    /**
     * Translated "submit" text, kept so the button label can be restored after the "success" or
     * "error" text has been shown.
     */
    private String submitLabel;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        // Must run before initWidgets, which calls setHint on the bound TextInputLayout fields;
        // without it those fields stay null.
        ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            if (getIntent() != null) {
                // If the "title" extra is absent, getStringExtra returns null.
                getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
            }
        }
        initWidgets();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in onCreate simply closes this screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initWidgets() {
        mNameEditText = (AppCompatEditText) findViewById(R.id.contact_activity_name_textView);
        mEmailEditText = (AppCompatEditText) findViewById(R.id.contact_activity_email_textView);
        mPhoneEditText = (AppCompatEditText) findViewById(R.id.contact_activity_phone_editText);
        mMessageEditText = (EditText) findViewById(R.id.contact_activity_message_textView);
        mSubmitButton = (ActionProcessButton) findViewById(R.id.contact_activity_send_button);
        // In ENDLESS mode any progress from 1 to 99 shows an indefinite animation, so
        // setProgress(1) in checkInput starts it without later updates.
        mSubmitButton.setMode(ActionProcessButton.Mode.ENDLESS);
        mSubmitButton.setOnClickListener(v -> checkInput());

        submitLabel = NailSpaApplication.getInstance().getStringTranslated("submit");
        mSubmitButton.setText(submitLabel);

        mYourNameLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("your_name"));
        mYourEmailLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("your_email"));
        mYourPhoneLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("your_phone"));
        mMessageLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("your_message"));

    }

    private void restartForm() {
        mNameEditText.requestFocus();
        mNameEditText.setText("");
        mEmailEditText.setText("");
        mPhoneEditText.setText("");
        mMessageEditText.setText("");

        // After 2 seconds the button returns to idle and becomes tappable, matching the delay that
        // restores its label in onResponse.
        new Handler().postDelayed(() -> {
            mSubmitButton.setProgress(0);
            mSubmitButton.setEnabled(true);
        }, 2000);
    }

    /**
     * Runs every check, so each empty or invalid field gets its own error. Each failure calls
     * requestFocus, so focus ends on the last failing field: an empty name and an empty message
     * leave focus on the message. The phone field is never checked.
     */
    private void checkInput() {
        boolean check = true;
        String name = mNameEditText.getText().toString();
        if (name.isEmpty()) {
            mNameEditText.setError(NailSpaApplication.getInstance().getStringTranslated("check_fail_name_null"));
            mNameEditText.requestFocus();
            check = false;
        }
        String email = mEmailEditText.getText().toString();
        if (email.isEmpty()) {
            mEmailEditText.setError(NailSpaApplication.getInstance().getStringTranslated("check_fail_email_null"));
            mEmailEditText.requestFocus();
            check = false;
        } else {
            if (!Utils.isValidEmail(email)) {
                mEmailEditText.setError(NailSpaApplication.getInstance().getStringTranslated("check_fail_email_invalid"));
                mEmailEditText.requestFocus();
                check = false;
            }
        }
        String message = mMessageEditText.getText().toString();
        if (message.isEmpty()) {
            mMessageEditText.setError(NailSpaApplication.getInstance().getStringTranslated("check_fail_description_null"));

            mMessageEditText.requestFocus();
            check = false;
        } else if (check) {
            mSubmitButton.setProgress(1);
            mSubmitButton.setEnabled(false);
            Utils.hideKeyboard(this);
            setEnableMessage(false, false);
            submitMessage(name, email, mPhoneEditText.getText().toString(), message);
        }
    }

    private void submitMessage(String name, String email, String phone, String message) {
        final MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("app_id", APIs.getApplicationId(this));
        // Sends an empty user_id when no user is set; otherwise it sends the user's id as text.
        builder.addFormDataPart("user_id", NailSpaApplication.getInstance().getUser_2() == null? "" : String.valueOf(NailSpaApplication.getInstance().getUser_2().getId()));
        builder.addFormDataPart("subject", "Send from Contact US - Android client.");
        builder.addFormDataPart("message", message);
        builder.addFormDataPart("name", name);
        builder.addFormDataPart("type", String.valueOf(1));
        // An empty email or phone is left out of the form rather than sent as an empty part.
        if (!email.isEmpty()) {
            builder.addFormDataPart("email", email);
        }
        if (!phone.isEmpty()) {
            builder.addFormDataPart("phone", phone);
        }
        MultipartBody requestBody = builder.build();
        Call<RetrofitAPI.Response> call = RetrofitAPI.getInstance(ContactActivity.this).sendMessageToShop(requestBody);
        // enqueue returns at once and runs the request in the background; on Android, Retrofit
        // delivers the callback on the main thread, so the views can be touched directly.
        call.enqueue(new Callback<RetrofitAPI.Response>() {
            @Override
            public void onResponse(Call<RetrofitAPI.Response> call, Response<RetrofitAPI.Response> response) {
                // Counts as success only when the HTTP status is 2xx and the body's success flag
                // is true; a 2xx reply with a false flag takes the error branch.
                if (response.isSuccessful() && response.body().success) {
                    mSubmitButton.setProgress(100);
                    mSubmitButton.setText(NailSpaApplication.getInstance().getStringTranslated("success"));
                    new Handler().postDelayed(() -> {
                        mSubmitButton.setProgress(0);
                        mSubmitButton.setText(submitLabel);

                    }, 2000);
                    // Re-enables the inputs and then clears them through restartForm.
                    setEnableMessage(true, true);
                } else {
                    sendMessageError();
                    setEnableMessage(true, false);
                }
            }

            @Override
            public void onFailure(Call<RetrofitAPI.Response> call, Throwable t) {
                // Network or conversion failures show the same error as a rejected response. The
                // fields are re-enabled with their text kept, so the user can retry.
                sendMessageError();
                setEnableMessage(true, false);
            }
        });
    }

    /**
     * Toggles all inputs and the button together; restart clears the form and is passed as true
     * only after a successful send.
     */
    private void setEnableMessage(boolean enable, boolean restart) {
        mNameEditText.setEnabled(enable);
        mEmailEditText.setEnabled(enable);
        mPhoneEditText.setEnabled(enable);
        mMessageEditText.setEnabled(enable);
        mSubmitButton.setEnabled(enable);
        if (restart) {
            restartForm();
        }
    }

    private void sendMessageError() {
        // Progress -1 puts the button in its error state; after 2 seconds it goes back to idle
        // with the submit label.
        mSubmitButton.setProgress(-1);
        mSubmitButton.setText(NailSpaApplication.getInstance().getStringTranslated("error"));
        new Handler().postDelayed(() -> {
            mSubmitButton.setProgress(0);
            mSubmitButton.setText(submitLabel);
        }, 2000);
    }
}
