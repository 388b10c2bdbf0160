/*
 * Collects a top-up amount for a card in a dialog-sized activity and posts it as a multipart form
 * to create a payment order. The card number comes from the CARD_NUMBER intent extra. The amount
 * field is formatted with grouping separators as the user types, and those separators are stripped
 * before sending. On success this activity and any open CardDetailActivity are finished and the
 * response's deeplink is opened; otherwise an error dialog is shown.
 */
package com.welromex.content.ui.saigontaste.new2023;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welromex.content.Utilities.Utils;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.shared.NumberTextWatcher;
import com.welromex.nailsandspa.BaseActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TopUpActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "PhoneAuthActivity";
    private LinearLayout layoutDialog;

    private ImageView imgClose;
    private TextView tvTitle;
    private TextView tvInputAmount;
    private EditText edtInputAmount;
    private RelativeLayout btnAction;

    /**
     * Replaced by the intent extra in onCreate, which yields null if the extra is absent.
     */
    private String cardNumber = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_top_up);

        layoutDialog = findViewById(R.id.id_layout_dialog);
        // Sets the root layout's width to the value Utils.getWidthOfDialog returns for this
        // activity.
        ViewGroup.LayoutParams params = layoutDialog.getLayoutParams();
        params.width = Utils.getWidthOfDialog(this);
        layoutDialog.setLayoutParams(params);

        cardNumber = getIntent().getStringExtra("CARD_NUMBER");

        imgClose = findViewById(R.id.img_close_id);
        tvTitle = findViewById(R.id.tv_title_id);
        tvInputAmount = findViewById(R.id.id_tv_input_amount);
        edtInputAmount = findViewById(R.id.edt_input_amount);
        btnAction = findViewById(R.id.btn_action);
        btnAction.setOnClickListener(this);

        imgClose.setOnClickListener(this);


        tvTitle.setText(NailSpaApplication.getInstance().getStringTranslated("top_up"));
        tvInputAmount.setText(NailSpaApplication.getInstance().getStringTranslated("input_amount"));

        edtInputAmount.setHint(NailSpaApplication.getInstance().getStringTranslated("input_amount"));

        // The watcher is given the #,### grouping pattern, so the field can hold separators that
        // onClick removes before sending.
        edtInputAmount.addTextChangedListener(new NumberTextWatcher(edtInputAmount, "#,###"));
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_action:
                // Trimmed so input of only spaces counts as empty and triggers the prompt.
                final String amount = edtInputAmount.getText().toString().trim();
                if (TextUtils.isEmpty(amount)) {
                    showDialogOK(getString(com.carousel.R.string.app_name), NailSpaApplication.getInstance().getStringTranslated("please_input_your_top_up_amount"), null);
                } else {
                    // Strips both comma and dot separators, e.g. 1,250,000 or 1.250.000 becomes
                    // 1250000, which is sent as a string.
                    createMomoOrder(amount.replaceAll(",", "").replaceAll("\\.", ""));
                }
                break;

            case R.id.img_close_id:
                // Hides the keyboard before closing; any exception, such as having no focused
                // view, is swallowed so finish still runs.
                try {
                    InputMethodManager imm = (InputMethodManager) getApplication().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                } catch (Exception ex) {
                }
                finish();
                break;
        }
    }

    /**
     * Posts user_id, amount and member_card_id as multipart form fields. The progress dialog is
     * shown first and dismissed in both callbacks.
     */
    private void createMomoOrder(String amount) {
        showProgressDialog();
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // The user id comes from the application's current user, so getUser_2 must return a user
        // here.
        builder.addFormDataPart("user_id", String.valueOf(NailSpaApplication.getInstance().getUser_2().getId()));
        builder.addFormDataPart("amount", amount);
        builder.addFormDataPart("member_card_id", cardNumber);

        Call<MomoOrder> momoOrderCall =
                RetrofitAPI.getInstance(this)
                        .createMomoOrder(builder.build());
        momoOrderCall.enqueue(new Callback<MomoOrder>() {
            @Override
            public void onResponse(Call<MomoOrder> call, Response<MomoOrder> response) {
                if (response.isSuccessful()) {

                    if (response.body().success) {
                        // Finishes this activity and the card detail screen held in
                        // CardDetailActivity's static field before opening the deeplink, so
                        // neither stays on the back stack.
                        finish();
                        if (CardDetailActivity.mCardDetailActivity != null) {
                            CardDetailActivity.mCardDetailActivity.finish();
                        }
                        String deeplink = response.body().mMomoData.deeplink;
                        // ACTION_VIEW lets the system choose the app that handles the deeplink's
                        // URI.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deeplink));
                        startActivity(intent);
                    } else {
                        // Shows the server's error text when there is any, otherwise a translated
                        // retry message.
                        if (response.body().errors != null) {
                            showDialogOK(getString(com.carousel.R.string.app_name), response.body().errors, null);
                        } else {
                            showDialogOK(getString(com.carousel.R.string.app_name), NailSpaApplication.getInstance().getStringTranslated("please_try_again"), null);
                        }
                    }
                } else {
                    showDialogOK(getString(com.carousel.R.string.app_name), NailSpaApplication.getInstance().getStringTranslated("please_try_again"), null);
                }
                // Reached on every response path, after any message dialog has been shown.
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<MomoOrder> call, Throwable t) {
                // Network or conversion failures show the throwable's text directly.
                dismissProgressDialog();
                showDialogOK(getString(com.carousel.R.string.app_name), t.toString(), null);
            }
        });
    }
}
