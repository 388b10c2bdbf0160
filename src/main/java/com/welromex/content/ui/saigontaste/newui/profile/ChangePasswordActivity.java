/*
 * Lets the user set a new password for the account identified by the "phone" intent extra, and
 * sends it with RetrofitAPI.changeUserPassword while a non-cancelable progress flower is shown.
 * The "suggest_change" extra picks the header texts and decides what changeDone does. In suggested
 * mode changeDone fetches SaigonTasteBaseData and moves to the main activity with it. Otherwise
 * changeDone simply goes back. Both the up button and a successful change end in changeDone, so
 * the two exits behave the same way.
 */
package com.welromex.content.ui.saigontaste.newui.profile;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.welromex.content.Utilities.Utils;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.saigontaste.newui.common.dataremote.SaigonTasteBaseData;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * User change password with phone
 */
public class ChangePasswordActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText etPassword;
    private EditText etConfirmPassword;
    private TextView title_textView;
    private TextView description_textView;
    private Button bOk;

    /**
     * Read from the "phone" extra. When it is null, onCreate returns before the OK button gets a
     * listener, so nothing can be submitted.
     */
    private String phoneNumber;
    /**
     * Built once by showProgressDialog and reused for later requests.
     */
    private ACProgressFlower mACProgressFlower;

    /**
     * Set from the intent in onCreate and read by changeDone to choose between going to the main
     * activity and going back.
     */
    private Boolean suggestChange = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        Utils.applySkinFromServer(this, mToolbar, null);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(NailSpaApplication.getInstance().getStringTranslatedParse("Change password"));
        }

        etPassword = (EditText) findViewById(R.id.et_password);
        etConfirmPassword = (EditText) findViewById(R.id.et_password_confirm);
        bOk = (Button) findViewById(R.id.b_ok);
        title_textView = (TextView) findViewById(R.id.title_textView);
        description_textView = (TextView)findViewById(R.id.description_textView);
        phoneNumber = getIntent().getStringExtra("phone");

        // A missing extra means false, which gives the plain change-password flow.
        suggestChange = getIntent().getBooleanExtra("suggest_change", false);
        // Suggested mode shows the description and the suggestion header. Otherwise the
        // description is removed from the layout and the plain prompt is shown.
        if (suggestChange) {
            getSupportActionBar().setTitle(NailSpaApplication.getInstance().getStringTranslatedParse(""));
            description_textView.setVisibility(View.VISIBLE);
            title_textView.setText(NailSpaApplication.getInstance().getStringTranslatedParse("You should change password"));
        } else {
            description_textView.setVisibility(View.GONE);
            title_textView.setText(NailSpaApplication.getInstance().getStringTranslatedParse("Please enter your new password"));
        }

        // An early return here still leaves the screen fully set up, but the OK button stays
        // inert.
        if (phoneNumber == null)
            return;
        bOk.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up goes through changeDone, so in suggested mode leaving also moves to the main activity
        // instead of the previous screen.
        if (id == android.R.id.home) {
            changeDone();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void changeDone() {
        if (suggestChange) {
            SaigonTasteBaseData.request(this, new SaigonTasteBaseData.OnRequestCompleted() {
                @Override
                public void onCompleted(SaigonTasteBaseData.Data data) {
                    // The launching intent's extras are forwarded with the fetched data added
                    // under "saigontaste_data". A fresh Bundle is used when the intent had none.
                    Bundle dataBundle = getIntent().getExtras();
                    if (dataBundle == null) {
                        dataBundle = new Bundle();
                    }
                    dataBundle.putParcelable("saigontaste_data", data);
                    Utils.moveToMainActivity(ChangePasswordActivity.this, dataBundle);
                }
            });
        } else {
            onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.b_ok){
            String password = etPassword.getText().toString();
            String passwordConfirm = etConfirmPassword.getText().toString();

            // Nothing is trimmed, so a password of only spaces passes this check.
            if(password.isEmpty() || passwordConfirm.isEmpty()){
                Toast.makeText(this,NailSpaApplication.getInstance().getStringTranslated("required_msg"),Toast.LENGTH_SHORT).show();
                return;
            }
            // The comparison is exact and case-sensitive: "Abc" against "abc" shows the mismatch
            // message.
            if(!password.equals(passwordConfirm)){
                Toast.makeText(this,NailSpaApplication.getInstance().getStringTranslated("password_not_match"),Toast.LENGTH_SHORT).show();
                return;
            }

            // The dialog cannot be cancelled, which keeps the user from submitting again while
            // this request is pending.
            showProgressDialog();

            RetrofitAPI.getInstance(this).changeUserPassword(phoneNumber, password).enqueue(new Callback<RetrofitAPI.Response>() {
                @Override
                public void onResponse(Call<RetrofitAPI.Response> call, Response<RetrofitAPI.Response> response) {
                    // The dialog is dismissed before the destroyed check, so it is closed on every
                    // path through onResponse.
                    dismissProgressDialog();

                    // The response can arrive after the activity has been destroyed, and then
                    // toasts and navigation are skipped.
                    if(isDestroyed()){
                        return;
                    }

                    // Feedback is only given for an HTTP success with a body. If the body's
                    // success flag is true, a toast is shown and changeDone runs. If it is false,
                    // the server's message is shown, or the fixed fallback text when that message
                    // is null or empty.
                    if(response.isSuccessful()){
                        if(response.body() != null){
                            if(response.body().success){
                                Toast.makeText(ChangePasswordActivity.this,NailSpaApplication.getInstance().getStringTranslated("success"),Toast.LENGTH_SHORT).show();
                                changeDone();
                            }else {
                                String message = response.body().message;
                                if(TextUtils.isEmpty(message)){
                                    message = "Cannot change password";
                                }
                                Toast.makeText(ChangePasswordActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<RetrofitAPI.Response> call, Throwable t) {
                    // A transport failure only logs the throwable and closes the dialog.
                    t.printStackTrace();
                    dismissProgressDialog();
                }
            });
        }
    }


    /**
     * The builder runs only on the first call. Later calls just show the existing dialog when it
     * is hidden, so repeated calls never stack dialogs.
     */
    private void showProgressDialog() {
        if (mACProgressFlower == null) {
            mACProgressFlower = new ACProgressFlower.Builder(this)
                    .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                    .themeColor(Color.WHITE)
                    .text("" + NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...")
                    .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                    .fadeColor(Color.DKGRAY).build();
            mACProgressFlower.setCancelable(false);
        }
        if (!mACProgressFlower.isShowing()) {
            mACProgressFlower.show();
        }
    }

    /**
     * The null check covers a dismiss that arrives before any dialog was built.
     */
    private void dismissProgressDialog() {
        if (mACProgressFlower != null && mACProgressFlower.isShowing()) {
            mACProgressFlower.dismiss();
        }
    }
}
