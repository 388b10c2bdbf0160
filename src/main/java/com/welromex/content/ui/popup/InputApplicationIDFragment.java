/*
 * Shows the dialog that connects the app to a shop account in one of three ways: a typed
 * application id, a scanned QR code, or the demo button. A typed id is checked by checkNewConfig
 * against the stored host and handed straight to the host activity. A scanned code is either a
 * bare id or "server|id". A bare id is looked up through the shared RetrofitAPI client, and
 * "server|id" is looked up through a Retrofit client built for that host. Each lookup fills the
 * shop preview and sets mCompanyProfile and isChangeURL, which startNewCompany reads when start is
 * tapped. The bound views exist only after onCreateDialog has run ButterKnife.bind, so every
 * handler depends on that call having happened first.
 */
package com.welromex.content.ui.popup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.DeviceUtil;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.CompanyProfile;
import com.welromex.content.object.CompanyProfileResponse;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.loyalty.QRCodeActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.PendingActivity;
import com.welromex.nailsandspa.R;

import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The dialog's content lives in an AlertDialog built in onCreateDialog, not in a view returned
 * from onCreateView.
 */
public class InputApplicationIDFragment extends DialogFragment
{
    /**
     * These fields are filled by ButterKnife.bind in onCreateDialog and stay null until then.
     */
    @BindView(R.id.app_id_editText) EditText mAppIdEditText;
    @BindView(R.id.app_id_label) TextInputLayout mAppIdLabel;
    @BindView(R.id.scan_label) TextView mScanLabel;
    @BindView(R.id.cancel_label) TextView mCancelLabel;
    @BindView(R.id.connect_button) Button mConnectButton;
    @BindView(R.id.demo_button) Button mDemoButton;
    /**
     * mFindView, mLoadingView and mAppView are the entry panel, the spinner panel and the shop
     * preview panel; the handlers below switch between them with setVisibility.
     */
    @BindView(R.id.find_view) View mFindView;
    @BindView(R.id.app_view) View mAppView;
    @BindView(R.id.shop_imageView) ImageView mShopImageView;
    @BindView(R.id.app_name_textView) TextView mAppNameTextView;
    @BindView(R.id.rescan_button) Button mRescanButton;
    @BindView(R.id.start_button) Button mStartButton;
    /**
     * This id is resolved from another library's R class, so the inflated layout has to use
     * exactly that id.
     */
    @BindView(cc.solart.turbo.R.id.loading_view) View mLoadingView;
    @BindView(R.id.wait_label) TextView mWaitLabel;

    private ACProgressFlower mACProgressFlower = null;
    /**
     * This request code links startActivityForResult for the scanner to the matching branch in
     * onActivityResult.
     */
    private static final int REQUEST_SCAN_QR_CODE = 11;
    /**
     * Holds the shop found by the last successful lookup. It is null before any lookup and again
     * after cancelCurrentCompany, and startNewCompany reads it.
     */
    private CompanyProfile mCompanyProfile;
    /**
     * Becomes true only when a "server|id" lookup succeeds. It makes startNewCompany wipe local
     * data and relaunch instead of passing the id to PendingActivity.
     */
    private boolean isChangeURL;

    public static InputApplicationIDFragment newInstance() {
        return new InputApplicationIDFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // The fragment is added with a plain commit and any IllegalStateException is only logged.
        // For example, if the host has already saved its state, the dialog is simply not shown
        // instead of crashing the app.
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commit();
        } catch ( IllegalStateException e ) {
            Log.d("ABSDIALOGFRAG", "Exception", e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        // change background
        try {
            // The dialog or its window may not exist yet, so both are checked. Any exception from
            // setting the rounded background is printed and ignored.
            if (getDialog() != null && getDialog().getWindow() != null) {
                getDialog().getWindow().setBackgroundDrawableResource(R.drawable.corners_bg_dialog);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SCAN_QR_CODE)
        {
            try {
                // Extras are read before resultCode is checked. A cancelled scan that returns no
                // data therefore throws here and ends up in the catch at the bottom.
                String code = data.getExtras().getString("code", "");
                String appID;
                String serverName = new String();
                if (resultCode == Activity.RESULT_OK && !code.isEmpty())
                {
                    // QR code is either "server|id" or only the id
                    if (code.contains("http") && code.contains("|"))
                    {

                        // The code is split on '|'. For "http…|ABC123", strings[0] is the server
                        // and strings[1] is "ABC123". A code ending in '|' keeps an empty id,
                        // which the checks below report.
                        String[] strings = code.split("\\|", -1);
                        // An empty server part, as in "|ABC123", is reported before the id is
                        // looked at.
                        serverName = strings[0];
                        appID = strings[1];
                        if (serverName.isEmpty())
                        {
                            String message = NailSpaApplication.getInstance().getStringTranslated("setting_web_server_null");
                            showAppIdNotFound(message);
                            return;
                        }
                        else if (appID.isEmpty())
                        {
                            String message = NailSpaApplication.getInstance().getStringTranslated("setting_application_id_null");
                            showAppIdNotFound(message);
                            return;
                        }
                        else
                        {
                            URL url;
                            try {
                                // Only the host of the parsed address is kept, so any path or port
                                // in the scanned server part is dropped. The scheme is later taken
                                // from APIs.getSchema(true), not from the code.
                                url = new URL(Utils.formatWebAddress(serverName));
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                                String message = NailSpaApplication.getInstance().getStringTranslated("wrong_domain");
                                showAppIdNotFound(message);
                                return;
                            }
                            getAndShowCompanyProfileWithNewURL(url.getHost(), appID);
                        }
                    }
                    else
                    {
                        // Any code lacking either "http" or "|" is treated as a bare id on the
                        // server already configured.
                        getAndShowCompanyProfile(code);
                    }
                }
            } catch (Exception e) {
                // ignore missing or malformed scan results
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Workaround for ChildFragmentManager
        try {
            // After detach, Fragment's private mChildFragmentManager field is set to null through
            // reflection. If the field is missing or inaccessible, the error is rethrown unchecked
            // and the app crashes.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View v = inflater.inflate(R.layout.fragment_input_application_id, null);
        // Binding has to happen before setLanguage and before any click handler runs, because they
        // all use the bound fields.
        ButterKnife.bind(this, v);
        setLanguage();

        // This overwrites the "demo" text that setLanguage just set, filling a fixed shop name
        // into the translated start_demo_x template.
        mDemoButton.setText(String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("start_demo_x"), "Beauty Spa"));

        builder.setView(v);

        // Create the AlertDialog object and return it
        return builder.create();
    }

    /**
     * Every label comes from getStringTranslated rather than from string resources. The start
     * button reuses the "connect" key.
     */
    private void setLanguage() {
        mAppIdLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("application_id"));
        mScanLabel.setText(NailSpaApplication.getInstance().getStringTranslated("scan_qr_code"));
        mCancelLabel.setText(NailSpaApplication.getInstance().getStringTranslated("cancel"));
        mConnectButton.setText(NailSpaApplication.getInstance().getStringTranslated("connect"));
        mDemoButton.setText(NailSpaApplication.getInstance().getStringTranslated("demo"));
        mRescanButton.setText(NailSpaApplication.getInstance().getStringTranslated("back"));
        mStartButton.setText(NailSpaApplication.getInstance().getStringTranslated("connect"));
        mWaitLabel.setText(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...");
    }

    @OnClick(R.id.rescan_button)
    public void cancelCurrentCompany() {
        // This is also the OK action of the retry dialog in startNewCompany. It does not re-enable
        // the start button; only a later successful lookup does that.
        mCompanyProfile = null;
        isChangeURL = false;

        mAppView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
        mFindView.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.start_button)
    public void startNewCompany() {
        // The button is disabled first so a second tap during the relaunch or handoff does
        // nothing.
        mStartButton.setEnabled(false);

        if (isChangeURL)
        {
            // The new host and id were already saved by the lookup's onResponse. This branch
            // clears the cache, the NailSpa.db database and the Retrofit, schema and application
            // singletons, then restarts the launch activity with CLEAR_TOP.
            DeviceUtil.deleteCache(getActivity());
            getActivity().deleteDatabase("NailSpa.db");
            RetrofitAPI.release();
            APIs.setSchema(null);
            NailSpaApplication.getInstance().releaseInstance();

            Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(getActivity().getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        else
        {
            // The host activity must be a PendingActivity, otherwise this cast throws.
            if (mCompanyProfile != null) {
                ((PendingActivity)getActivity()).setApplicationInfo(mCompanyProfile.app_id, true);
            }
            else {
                // No profile was found, so the retry dialog's button returns the user to the entry
                // panel.
                Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("sorry"), NailSpaApplication.getInstance().getStringTranslated("please_try_again"), (dialog, which) -> cancelCurrentCompany());
            }
        }
    }

    private void getAndShowCompanyProfileWithNewURL(String hostName, String applicationId) {

        // An id is rejected if it parses as a web address, is longer than 20 characters, or
        // contains / \ . or :. For example "ABC123" passes, while "shop.com" fails on the '.'. A
        // rejected id shows the generic not-found dialog.
        boolean valid = Utils.isValidWebAddress(applicationId);
        // bigger 20 character
        if (valid || applicationId.length() > 20 || applicationId.contains("/") || applicationId.contains("\\") || applicationId.contains(".") || applicationId.contains(":")) {
            showAppIdNotFound("");
            return;
        }

        // get company info
        mLoadingView.setVisibility(View.VISIBLE);
        mFindView.setVisibility(View.GONE);
        mAppView.setVisibility(View.GONE);
        mFindView.setVisibility(View.GONE);

        // new url
        OkHttpClient okClient = new OkHttpClient.Builder()
                .readTimeout(10L, TimeUnit.SECONDS)
                .connectTimeout(10L, TimeUnit.SECONDS)
                .build();
        Gson okGson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

        // The base URL is just the scheme plus the host, with no path. An unusable scheme or host
        // makes the builder throw, and because this runs inside onActivityResult's try block, the
        // scan is then silently ignored.
        HttpUrl.Builder urlBuilder = new HttpUrl.Builder()
                .scheme(APIs.getSchema(true))
                .host(hostName);
        HttpUrl newUrl = urlBuilder.build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(newUrl)
                .client(okClient)
                .addConverterFactory(GsonConverterFactory.create(okGson))
                .build();
        RetrofitAPI.RESTful restful = retrofit.create(RetrofitAPI.RESTful.class);

        Call call = restful.getCompanyProfile(applicationId);
        call.enqueue(new Callback<CompanyProfileResponse>() {
            @Override
            public void onResponse(Call<CompanyProfileResponse> call, Response<CompanyProfileResponse> response) {
                if (response.isSuccessful()){
                    if (response.body().success) {

                        // The new host and id are saved here, when the lookup succeeds, not when
                        // start is pressed. cancelCurrentCompany resets isChangeURL but not these
                        // saved values.
                        isChangeURL = true;
                        APIs.setHostName(getActivity(), hostName);
                        APIs.setApplicationId(getActivity(), applicationId);
                        mAppView.setVisibility(View.VISIBLE);
                        mCompanyProfile = response.body().profile;
                        mAppNameTextView.setText(mCompanyProfile.getName());
                        mStartButton.setEnabled(true);

                        // Picasso loads the logo asynchronously into the preview image.
                        Picasso.get().load(mCompanyProfile.logoUrl).into(mShopImageView);
                    } else {
                        showAppIdNotFound("");
                    }
                    // The spinner is hidden on both the success path and the unsuccessful-body
                    // path. The entry panel returns only through the not-found dialog's button.
                    mLoadingView.setVisibility(View.GONE);
                } else {
                    mLoadingView.setVisibility(View.GONE);
                    showAppIdNotFound("");
                }
            }

            @Override
            public void onFailure(Call<CompanyProfileResponse> call, Throwable t) {
                // On a network failure, the entry panel is shown at once as well as through the
                // dialog's button.
                showAppIdNotFound("");
                mLoadingView.setVisibility(View.GONE);
                mFindView.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * Runs the same id checks as the new-URL lookup, but uses the shared RetrofitAPI instance, so
     * the query goes to the current host and isChangeURL stays false.
     */
    private void getAndShowCompanyProfile(String applicationId)
    {
        boolean valid = Utils.isValidWebAddress(applicationId);
        // bigger 20 character
        if (valid || applicationId.length() > 20 || applicationId.contains("/") || applicationId.contains("\\") || applicationId.contains(".") || applicationId.contains(":"))
        {
            showAppIdNotFound("");
            return;
        }
        // get company info
        mLoadingView.setVisibility(View.VISIBLE);
        mFindView.setVisibility(View.GONE);
        mAppView.setVisibility(View.GONE);
        mFindView.setVisibility(View.GONE);

        Call call = RetrofitAPI.getInstance(getActivity()).getCompanyProfile(applicationId);
        call.enqueue(new Callback<CompanyProfileResponse>() {
            @Override
            public void onResponse(Call<CompanyProfileResponse> call, Response<CompanyProfileResponse> response)
            {
                // The checks short-circuit, so the body's success flag and profile are tested
                // before they are used.
                if (response.isSuccessful() && response.body().success && response.body().profile != null) {
                    mAppView.setVisibility(View.VISIBLE);
                    mCompanyProfile = response.body().profile;
                    mAppNameTextView.setText(mCompanyProfile.getName());
                    mStartButton.setEnabled(true);

                    Picasso.get().load(mCompanyProfile.logoUrl).into(mShopImageView);
                } else {
                    showAppIdNotFound("");
                }
                mLoadingView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<CompanyProfileResponse> call, Throwable t) {
                showAppIdNotFound("");
                mLoadingView.setVisibility(View.GONE);
                mFindView.setVisibility(View.VISIBLE);
            }
        });
    }


    private void showAppIdNotFound(String message)
    {
        // An empty message falls back to the generic "no provider found" text. Lookup failures
        // pass "", while scan format errors pass a specific translated message. The dialog's
        // button brings back the entry panel.
        String reason = TextUtils.isEmpty(message) ? NailSpaApplication.getInstance().getStringTranslated("scan_successfully_no_provider_found") : message;
        Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("oops"), reason, (dialog, which) -> mFindView.setVisibility(View.VISIBLE));
    }

    private void verifyAndStartApplication() {
        // Surrounding spaces are trimmed; for example "  ab12 " becomes "ab12". An empty result
        // only shows an inline error and sends no request.
        String applicationId = mAppIdEditText.getText().toString().trim();
        if (applicationId.isEmpty()) {
            mAppIdEditText.setError(NailSpaApplication.getInstance().getStringTranslated("setting_application_id_null"));
        } else {
            String host = APIs.getHostName(getActivity());
            checkNewConfig(host, applicationId);
        }
    }

    /**
     * The cancel_button id comes from another library's R class, so the switch below has to use
     * that same constant.
     */
    @OnClick({com.facebook.R.id.cancel_button, R.id.connect_button, R.id.demo_button, R.id.scan_button})
    public void onClick(View view) {
        switch (view.getId()) {
            case com.facebook.R.id.cancel_button: {
                // Cancel finishes the whole host activity, not just the dialog.
                getActivity().finish();
            }
                break;
            case R.id.connect_button: {
                verifyAndStartApplication();
            }
            break;
            case R.id.demo_button: {
                ((PendingActivity)getActivity()).setApplicationInfo("YOUR_DEMO_APP_ID", true);
                dismissDialog();
            }
            break;
            case R.id.scan_button: {
                Intent intent = new Intent(getActivity(), QRCodeActivity.class);
                intent.putExtra("title", NailSpaApplication.getInstance().getStringTranslated("scan_application_qr_code"));
                intent.putExtra("description", NailSpaApplication.getInstance().getStringTranslated("please_fill_application_qr_code"));
                intent.putExtra("scan_to_close", true);
                // The scanner's result returns to onActivityResult under REQUEST_SCAN_QR_CODE.
                startActivityForResult(intent, REQUEST_SCAN_QR_CODE);
            }
            break;
        }
    }

    private void dismissDialog() {
        dismiss();
    }

    private void showProgressDialog() {
        // The progress dialog is built once and reused. It cannot be cancelled, so the user cannot
        // dismiss it while checkNewConfig is waiting for a response.
        if (mACProgressFlower == null) {
            mACProgressFlower = new ACProgressFlower.Builder(getActivity())
                    .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                    .themeColor(Color.WHITE)
                    .text(NailSpaApplication.getInstance().getStringTranslated("loading") + "...")
                    .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                    .fadeColor(Color.DKGRAY)
                    .build();
            mACProgressFlower.setCancelable(false);
        }
        if (!mACProgressFlower.isShowing()) {
            mACProgressFlower.show();
        }
    }

    private void dismissProgressDialog() {
        // Does nothing if the progress dialog was never built or is already hidden.
        if (mACProgressFlower != null && mACProgressFlower.isShowing()) {
            mACProgressFlower.dismiss();
        }
    }

    /**
     * No preview is shown and no id format checks are applied here. On success the id goes
     * straight to the host activity and the dialog closes; every failure path marks the id field
     * with the wrong-id error. The progress dialog is hidden after each outcome.
     */
    private void checkNewConfig(String hostName, String applicationId) {
        showProgressDialog();

        OkHttpClient.Builder okBuilder = new OkHttpClient.Builder()
                .readTimeout(10L, TimeUnit.SECONDS)
                .connectTimeout(10L, TimeUnit.SECONDS);
        OkHttpClient okClient = okBuilder.build();
        Gson okGson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        HttpUrl.Builder urlBuilder = new HttpUrl.Builder()
                .scheme(APIs.getSchema(true))
                .host(hostName);
        HttpUrl url = urlBuilder.build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .client(okClient)
                .addConverterFactory(GsonConverterFactory.create(okGson))
                .build();
        RetrofitAPI.RESTful restful = retrofit.create(RetrofitAPI.RESTful.class);

        Call call = restful.getCompanyProfile(applicationId);
        call.enqueue(new Callback<CompanyProfileResponse>() {
            @Override
            public void onResponse(Call<CompanyProfileResponse> call, Response<CompanyProfileResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null && response.body().success) {
                        ((PendingActivity)getActivity()).setApplicationInfo(applicationId, true);
                        dismissDialog();
                    } else {
                        wrongServer();
                    }
                } else {
                    wrongServer();
                }
                // The progress dialog is a separate window, so it is dismissed even after the main
                // dialog has closed.
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<CompanyProfileResponse> call, Throwable t) {
                wrongServer();
                dismissProgressDialog();
            }

        });
    }

    /**
     * The entered key is trimmed and compared without regard to case. A wrong key reopens this
     * same prompt, empty input is not accepted, and cancel does nothing.
     */
    private void showInputConnectKey(String correctPass, String applicationId) {
        new MaterialDialog.Builder(getActivity())
                .title(NailSpaApplication.getApplication().getStringTranslated("connect_key"))
                .content(NailSpaApplication.getApplication().getStringTranslated("enter_connect_key_description"))
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS)
                .positiveText(NailSpaApplication.getApplication().getStringTranslated("ok"))
                .negativeText(NailSpaApplication.getApplication().getStringTranslated("cancel"))
                .onNegative((dialog, which) -> {
                })
                .input(null, null, false, (dialog, input) -> {
                    String pass = input.toString();
                    if (correctPass.equalsIgnoreCase(pass.trim())) {
                        ((PendingActivity)getActivity()).setApplicationInfo(applicationId, true);
                        dismissDialog();
                    } else {
                        showInputConnectKey(correctPass, applicationId);
                    }
                })
                .show();
    }

    /**
     * The error is shown on the id field, so it is visible on the entry panel where the id was
     * typed.
     */
    private void wrongServer() {
        mAppIdEditText.setError(NailSpaApplication.getInstance().getStringTranslated("wrong_application_id"));
    }
}
