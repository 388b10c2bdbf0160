/*
 * Checks the sign-up form, posts it as a multipart form to the customer or shipper sign-up
 * endpoint, and reacts to the answer by marking fields, showing a dialog or storing the new login.
 * A successful sign-up either ends the screen at once or opens ConfirmAccountFragment, and the
 * public doneRegisterUser, finishRegister and closeMe methods end the screen from outside this
 * flow. mRegisteredEmail is written by registerSuccess and read by doneRegisterUser, so that order
 * matters. The nested adapter offers geocoded address suggestions for any AutoCompleteTextView and
 * does not depend on the activity's state.
 */
package com.welromex.content.ui.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.google.android.gms.maps.model.LatLng;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.GPSTracker;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.User;
import com.welromex.content.object.maps.google.GeocodeGoogle;
import com.welromex.content.retrofit.GoogleMapsAPI;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Plain sign-up with email, phone and password. "user_type" (from RegisterTypeSelectActivity) 2
 * signs up a shipper, anything else a customer; "sponsor_id" is sent when present. A new account
 * that is not yet active asks for the emailed confirmation token (ConfirmAccountFragment). The
 * caller gets RESULT_OK with the "email" extra once the account is ready.
 */
public class RegisterActivity extends AppCompatActivity {
    public static final String EXTRA_USER_TYPE = "user_type";
    public static final String EXTRA_SPONSOR_ID = "sponsor_id";
    /**
     * Compared with the int "user_type" extra, which defaults to 1 when absent, so a missing extra
     * signs up a customer.
     */
    public static final int USER_TYPE_SHIPPER = 2;
    /**
     * The confirmation dialog is added under this tag on the platform fragment manager.
     */
    private static final String TAG_CONFIRM_ACCOUNT = "confirm_account_fm";

    @BindView(R.id.email_register_editText)
    EditText mEmailEditText;

    @BindView(R.id.phone_register_editText)
    EditText mPhoneEditText;

    @BindView(R.id.password_register_editText)
    EditText mPasswordEditText;

    private ACProgressFlower mACProgressFlower;
    private SharedPreferences mPreferences;
    /**
     * Stays "" until registerSuccess runs, so doneRegisterUser called before a successful sign-up
     * returns an empty email.
     */
    private String mRegisteredEmail = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(NailSpaApplication.getInstance().getStringTranslated("sign_up"));
        }
        // registerSuccess writes through this, so it must be set before any request can answer.
        mPreferences = Utils.getSharedPreferences(this);

        // Hints and the button label come from the translated strings, not from the layout.
        mEmailEditText.setHint(NailSpaApplication.getInstance().getStringTranslated("email"));
        mPhoneEditText.setHint(NailSpaApplication.getInstance().getStringTranslated("phone"));
        mPasswordEditText.setHint(NailSpaApplication.getInstance().getStringTranslated("password"));
        Button registerButton = findViewById(R.id.register_button);
        registerButton.setText(NailSpaApplication.getInstance().getStringTranslated("sign_up"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Every field is checked before deciding, so all errors show together: a valid email, a phone
     * and a password of 6 to 20 characters.
     */
    @OnClick(R.id.register_button)
    public void verifyAndCreateUser(View view) {
        // Email and phone are trimmed but the password is not, so spaces count towards its length:
        // "  abc  " is 7 characters and passes.
        String email = mEmailEditText.getText().toString().trim();
        String phone = mPhoneEditText.getText().toString().trim();
        String password = mPasswordEditText.getText().toString();

        boolean correct = true;
        // The else-if keeps to one email message: an empty field gets "fill", and only non-empty
        // text is checked for format.
        if (email.isEmpty()) {
            mEmailEditText.setError(NailSpaApplication.getInstance().getStringTranslated("register_email_fill"));
            correct = false;
        } else if (!Utils.isValidEmail(email)) {
            mEmailEditText.setError(NailSpaApplication.getInstance().getStringTranslated("register_email_invalid"));
            correct = false;
        }
        if (phone.isEmpty()) {
            mPhoneEditText.setError(NailSpaApplication.getInstance().getStringTranslated("register_phone_fill"));
            correct = false;
        }
        // Bounds are inclusive: lengths 6 and 20 pass, 5 and 21 fail.
        if (password.length() < 6 || password.length() > 20) {
            mPasswordEditText.setError(NailSpaApplication.getInstance().getStringTranslated("password_length_invalid"));
            correct = false;
        }

        // With any error nothing is sent and the messages stay on their fields.
        if (correct) {
            Utils.hideKeyboard(this);
            registerUser(email, phone, password);
        }
    }

    private void registerUser(String email, String phone, String password) {
        // Shown before the form is built; both callbacks dismiss it.
        showProgressDialog();
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // The email doubles as the username.
        builder.addFormDataPart("app_id", APIs.getApplicationId(this));
        builder.addFormDataPart("username", email);
        builder.addFormDataPart("email", email);
        builder.addFormDataPart("phone", phone);
        builder.addFormDataPart("password", password);
        builder.addFormDataPart("platform", "Android");
        // The push token part is left out when there is none rather than sent empty.
        String token = NailSpaApplication.getInstance().getFirebaseToken(this);
        if (token != null && !token.isEmpty()) {
            builder.addFormDataPart("token", token);
        }
        String sponsorId = getIntent().getStringExtra(EXTRA_SPONSOR_ID);
        if (sponsorId != null && !sponsorId.isEmpty()) {
            builder.addFormDataPart("sponsor_id", sponsorId);
        }
        // Location parts are sent only when the tracker has a position. Locale.US keeps a dot as
        // decimal separator on any device locale, and %f gives six decimals: 10.5 and 106.7 become
        // "10.500000,106.700000".
        GPSTracker gpsTracker = new GPSTracker(this);
        LatLng position = gpsTracker.getPosition();
        if (position != null) {
            builder.addFormDataPart("lat_lng", String.format(Locale.US, "%f,%f", position.latitude, position.longitude));
            builder.addFormDataPart("latitude", String.format(Locale.US, "%f", position.latitude));
            builder.addFormDataPart("longitude", String.format(Locale.US, "%f", position.longitude));
        }

        // Only the value 2 picks signUpShipper; every other value, including the default, picks
        // signUp.
        Call<User.Response> call = getIntent().getIntExtra(EXTRA_USER_TYPE, 1) == USER_TYPE_SHIPPER
                ? RetrofitAPI.getInstance(this).signUpShipper(builder.build())
                : RetrofitAPI.getInstance(this).signUp(builder.build());
        call.enqueue(new Callback<User.Response>() {
            @Override
            public void onResponse(Call<User.Response> call, Response<User.Response> response) {
                dismissProgressDialog();
                // The dialog is dismissed first, and then a closing screen shows nothing more.
                if (isFinishing()) return;
                if (response.isSuccessful() && response.body() != null) {
                    User.Response body = response.body();
                    // Checked in order: a user returned, then email errors (with a password error
                    // shown beside them), then password errors alone, then a server message
                    // translated through getStringTranslatedParse, and only then the generic
                    // error. Only the first message of each error list is shown.
                    if (body.success && body.user != null) {
                        registerSuccess(body.user, email, password);
                    } else if (body.errors != null && body.errors.email != null && !body.errors.email.isEmpty()) {
                        mEmailEditText.setError(body.errors.email.get(0));
                        if (body.errors.password != null && !body.errors.password.isEmpty()) {
                            mPasswordEditText.setError(body.errors.password.get(0));
                        }
                    } else if (body.errors != null && body.errors.password != null && !body.errors.password.isEmpty()) {
                        mPasswordEditText.setError(body.errors.password.get(0));
                    } else if (body.message != null && !body.message.isEmpty()) {
                        Utils.showDialog(RegisterActivity.this,
                                NailSpaApplication.getInstance().getStringTranslated("sorry"),
                                NailSpaApplication.getInstance().getStringTranslatedParse(body.message), null);
                    } else {
                        showRegisterError();
                    }
                } else {
                    // A non-2xx status or an empty body gives the generic error.
                    showRegisterError();
                }
            }

            @Override
            public void onFailure(Call<User.Response> call, Throwable t) {
                // A network or parsing failure also ends in the generic error.
                dismissProgressDialog();
                showRegisterError();
            }
        });
    }

    /**
     * The login is stored as the other sign-in screens store it. An active account (status 1) is
     * done at once; otherwise the confirmation dialog asks for the emailed token, and "later"
     * closes this screen.
     */
    private void registerSuccess(User user, String email, String password) {
        // Kept before branching so doneRegisterUser can return it whichever path follows.
        mRegisteredEmail = email;
        // apply() writes in the background; the values are what later sign-ins read.
        mPreferences.edit()
                .putString("login_email", email)
                .putString("login_password", password)
                .putInt("lg_user_id", user.getId())
                .putString("lg_full_name", user.getFullName())
                .putString("customer_id", user.getCustomerId())
                .apply();
        // Only an active account is set as the application's user; an unconfirmed one is stored in
        // preferences only.
        if (user.status == 1) {
            NailSpaApplication.getInstance().setUser(user);
            doneRegisterUser();
        } else {
            ConfirmAccountFragment fragment = ConfirmAccountFragment.newInstance();
            fragment.setLater(false);
            // Not cancelable, so back or an outside touch cannot close it; the fragment itself
            // must end the flow.
            fragment.setCancelable(false);
            fragment.show(getFragmentManager(), TAG_CONFIRM_ACCOUNT);
        }
    }

    private void showRegisterError() {
        Utils.showDialog(this,
                NailSpaApplication.getInstance().getStringTranslated("register_fail"),
                NailSpaApplication.getInstance().getStringTranslated("register_fail_description"), null);
    }

    /**
     * The account is confirmed: the caller gets the email back and signs in with it.
     */
    public void doneRegisterUser() {
        // The launching intent is returned as the result, so its own extras such as "user_type"
        // and "sponsor_id" go back with the email.
        getIntent().putExtra(LogInActivity.EXTRA_EMAIL, mRegisteredEmail);
        setResult(RESULT_OK, getIntent());
        finish();
    }

    /**
     * Thanks the user, then returns the email to the caller once the dialog is acknowledged.
     */
    public void finishRegister(String email) {
        // Returns the email passed in, not mRegisteredEmail, and finishes only when the dialog
        // button is pressed.
        Utils.showDialog(this,
                NailSpaApplication.getInstance().getStringTranslated("thank_you"),
                NailSpaApplication.getInstance().getStringTranslated("register_success_description"),
                (dialog, which) -> {
                    getIntent().putExtra(LogInActivity.EXTRA_EMAIL, email);
                    setResult(RESULT_OK, getIntent());
                    finish();
                });
    }

    /**
     * Leaves without a result (the account stays unconfirmed).
     */
    public void closeMe() {
        // No intent is returned with the cancel.
        setResult(RESULT_CANCELED);
        finish();
    }

    private void showProgressDialog() {
        // Built once and reused; the isShowing check stops a second show from stacking.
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

    private void dismissProgressDialog() {
        // Also handles a dialog that was never built.
        if (mACProgressFlower != null && mACProgressFlower.isShowing()) {
            mACProgressFlower.dismiss();
        }
    }

    /**
     * Address suggestions for an AutoCompleteTextView: the typed text is geocoded through
     * GoogleMapsAPI and each result's formatted address is offered. With a position and
     * "nearby" set, results are sorted by distance from it. itemLayout, when given, is the row
     * layout (a TextView, or a layout holding android.R.id.text1).
     */
    public static class GooglePlacesAutocompleteAdapter extends ArrayAdapter<String> implements Filterable {
        /**
         * The dropdown reads only this list, because getCount and getItem are overridden; the
         * ArrayAdapter's own item list is never filled.
         */
        private final List<String> mResults = new ArrayList<>();
        private final boolean mNearby;
        private final LatLng mPosition;
        private final int mItemLayout;

        public GooglePlacesAutocompleteAdapter(Context context, int textViewResourceId, String apiKey) {
            this(context, textViewResourceId, apiKey, false, null, 0);
        }

        /**
         * textViewResourceId is what the superclass uses for rows when itemLayout is 0.
         */
        public GooglePlacesAutocompleteAdapter(Context context, int textViewResourceId, String apiKey,
                                               boolean nearby, LatLng position, int itemLayout) {
            super(context, textViewResourceId);
            mNearby = nearby;
            mPosition = position;
            mItemLayout = itemLayout;
        }

        @Override
        public int getCount() {
            return mResults.size();
        }

        @Override
        public String getItem(int index) {
            return mResults.get(index);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // 0 means no custom row, so the ArrayAdapter builds it.
            if (mItemLayout == 0) {
                return super.getView(position, convertView, parent);
            }
            View view = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(mItemLayout, parent, false);
            // A row that is neither a TextView nor holds android.R.id.text1 is returned with no
            // text set.
            TextView textView = view instanceof TextView ? (TextView) view : view.findViewById(android.R.id.text1);
            if (textView != null) {
                textView.setText(getItem(position));
            }
            return view;
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();
                    // Null or whitespace-only text makes no request and leaves count 0, which
                    // clears the list.
                    if (constraint != null && constraint.toString().trim().length() > 0) {
                        List<String> list = autocomplete(constraint.toString().trim());
                        filterResults.values = list;
                        filterResults.count = list.size();
                    }
                    return filterResults;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Runs on the UI thread: the old suggestions are always dropped, and an empty
                    // result invalidates the data set so the dropdown closes instead of showing
                    // stale rows.
                    mResults.clear();
                    if (results != null && results.count > 0) {
                        mResults.addAll((List<String>) results.values);
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }
            };
        }

        /**
         * Runs on the filter's worker thread, so the request is made synchronously.
         */
        private List<String> autocomplete(String input) {
            List<String> list = new ArrayList<>();
            try {
                // execute() blocks until the answer; any exception is printed and whatever was
                // collected so far, usually nothing, is returned.
                Response<GeocodeGoogle> response = GoogleMapsAPI.getInstance().geocodeAddress(input).execute();
                if (response.isSuccessful() && response.body() != null && response.body().results != null) {
                    // Copied so sorting does not reorder the response's own list.
                    List<GeocodeGoogle.Results> results = new ArrayList<>(response.body().results);
                    if (mNearby && mPosition != null) {
                        // Closest first; results without a location sort to the end.
                        Collections.sort(results, (a, b) -> Float.compare(distance(a), distance(b)));
                    }
                    for (GeocodeGoogle.Results result : results) {
                        // Repeated addresses are dropped, keeping the first, which is the closest
                        // one when sorted.
                        if (result.formatted_address != null && !list.contains(result.formatted_address)) {
                            list.add(result.formatted_address);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return list;
        }

        private float distance(GeocodeGoogle.Results result) {
            if (result.geometry == null || result.geometry.location == null) {
                // Float.MAX_VALUE makes a result with no location compare as farthest.
                return Float.MAX_VALUE;
            }
            return Utils.calculateDistance(mPosition, result.geometry.location.getLatLng());
        }
    }
}
