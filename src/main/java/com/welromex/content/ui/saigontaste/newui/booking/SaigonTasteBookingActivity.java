/*
 * Lets a user book a table at the shop passed in the intent. The user picks a date, then a time,
 * the number of adults and children, and types a name, phone and note. The date and time pickers
 * write one shared Date, mDateSelected, and set mHasDate and mHasTime. The count dialogs set
 * mNumberAdults and mNumberChildren. book() checks these fields and posts a multipart form through
 * Retrofit. The server's JSON reply picks a success, generic-error or time-conflict dialog, and a
 * confirmed success closes the screen with RESULT_OK.
 */
package com.welromex.content.ui.saigontaste.newui.booking;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.saigontaste.newui.common.model.SaigonTasteShop;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SaigonTasteBookingActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener {
    private static final String TAG_DATE_PICKER = "DatePickerDialog";
    private static final String TAG_TIME_PICKER = "TimePickerDialog";
    /**
     * These counts are filled only by the dialogs and are not parsed back from the text fields.
     * mNumberAdults stays 0 until a choice is made, which book() rejects.
     */
    private int mNumberAdults = 0, mNumberChildren = 0;
    private boolean mHasDate = false;
    private boolean mHasTime = false;

    private ACProgressFlower mACProgressFlower;

    private SaigonTasteShop shop;

    private ImageView ivBackground;
    private TextView tvWelcome;
    private TextView tvSlogan;
    private TextView tvShopName;
    private TextView tvShopAddress;
    private EditText etDate;
    private EditText etTime;
    private EditText etAdult;
    private EditText etChildren;
    private EditText etName;
    private EditText etPhone;
    private EditText etNote;
    private Button bBook;

    /**
     * Holds both the chosen day and the time of day. onDateSet replaces the date part, onTimeSet
     * replaces the hour and minute, and book() reads both from this one value.
     */
    private Date mDateSelected = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saigon_taste_booking);
        // The views are then looked up one by one with findViewById, so the bind call does not
        // supply them.
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(NailSpaApplication.getInstance().getStringTranslatedParse("book"));
        }

        ivBackground = findViewById(R.id.iv_background);
        tvWelcome = findViewById(R.id.tv_welcome);
        tvSlogan = findViewById(R.id.tv_slogan);
        tvShopName = findViewById(R.id.tv_shop_name);
        tvShopAddress = findViewById(R.id.tv_shop_address);
        etDate = findViewById(R.id.et_date);
        etTime = findViewById(R.id.et_time);
        etAdult = findViewById(R.id.et_adult);
        etChildren = findViewById(R.id.et_children);
        etName = findViewById(R.id.et_name);
        etPhone = findViewById(R.id.et_phone);
        etNote = findViewById(R.id.et_note);
        bBook = findViewById(R.id.b_book);

        // The Activity expects a Parcelable under the "shop" key; shop.picture is read at once,
        // and shop_id or id is read later in book().
        shop = getIntent().getParcelableExtra("shop");
        // Only a valid URL is loaded as the background, and only then are the welcome and slogan
        // texts switched to white.
        if (URLUtil.isValidUrl(shop.picture)) {
            Picasso.get().load(shop.picture).into(ivBackground);
            tvWelcome.setTextColor(Color.WHITE);
            tvSlogan.setTextColor(Color.WHITE);
        }

        bBook.setOnClickListener(v -> SaigonTasteBookingActivity.this.book());
        // The pickers and count dialogs open on focus gain rather than click, so a field that
        // already has focus does not reopen its dialog until focus has left it.
        etDate.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                showDatePicker();
            }
        });
        etTime.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                showTimePicker();
            }
        });
        etAdult.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                SaigonTasteBookingActivity.this.chooseAdults();
            }
        });
        etChildren.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                SaigonTasteBookingActivity.this.chooseChildren();
            }
        });

        tvWelcome.setText(NailSpaApplication.getInstance().getStringTranslated("welcome_to_saigontaste"));
        tvSlogan.setText(NailSpaApplication.getInstance().getStringTranslated("slogan"));
        etDate.setHint(NailSpaApplication.getInstance().getStringTranslated("date"));
        etTime.setHint(NailSpaApplication.getInstance().getStringTranslated("time"));
        etAdult.setHint(NailSpaApplication.getInstance().getStringTranslated("adult"));
        etChildren.setHint(NailSpaApplication.getInstance().getStringTranslated("children"));
        etName.setHint(NailSpaApplication.getInstance().getStringTranslated("name"));
        etPhone.setHint(NailSpaApplication.getInstance().getStringTranslated("phone"));
        etNote.setHint(NailSpaApplication.getInstance().getStringTranslated("note"));
        bBook.setText(NailSpaApplication.getInstance().getStringTranslated("book"));
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showDatePicker() {
        String stringTranslated = NailSpaApplication.getInstance().getStringTranslated("choose_a_date");
        Calendar calendar = Calendar.getInstance();
        // The picker opens on an earlier choice if there is one, otherwise on today. setMinDate
        // below blocks days before today.
        if (mDateSelected != null) calendar.setTime(mDateSelected);
        DatePickerDialog dpd = DatePickerDialog.newInstance(
                SaigonTasteBookingActivity.this,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );
        dpd.setCancelText(NailSpaApplication.getInstance().getStringTranslated("cancel"));
        dpd.setTitle(stringTranslated);
        dpd.setCancelable(true);
        dpd.setMinDate(Calendar.getInstance());
        dpd.show(getFragmentManager(), TAG_DATE_PICKER);
    }

    private void showTimePicker() {
        String stringTranslated = NailSpaApplication.getInstance().getStringTranslated("choose_a_time");
        Calendar calendar = Calendar.getInstance();
        if (mDateSelected != null) calendar.setTime(mDateSelected);
        else calendar.add(Calendar.HOUR, 1);
        TimePickerDialog tpd = TimePickerDialog.newInstance(
                SaigonTasteBookingActivity.this,
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                true
        );
        // Choices are limited to 07:00 through 21:00 in 1-hour and 30-minute steps, so for example
        // 07:30 is allowed but 07:15 is not.
        tpd.setMinTime(7, 0, 0);
        tpd.setMaxTime(21, 0, 0);
        tpd.setTimeInterval(1, 30);
        tpd.setCancelText(NailSpaApplication.getInstance().getStringTranslated("cancel"));
        tpd.setTitle(stringTranslated);
        tpd.setCancelable(true);
        tpd.show(getFragmentManager(), TAG_TIME_PICKER);
    }

    /**
     * Offers "1" to "24" and then ">25" as 25 entries, indexed 0 to 24.
     */
    public void chooseAdults() {
        final List<String> adultList = new ArrayList<>();
        for (int i = 1; i < 25; i++) {
            adultList.add(String.valueOf(i));
        }
        adultList.add(">25");

        new MaterialDialog.Builder(this)
                .title(NailSpaApplication.getInstance().getStringTranslated("adults"))
                .items(adultList)
                .itemsCallbackSingleChoice(-1, (dialog, view, which, text) -> {
                    if (which < 0) {
                        return false;
                    }
                    // Index plus one gives the count, so "3" at index 2 gives 3 and ">25" at index
                    // 24 gives 25.
                    mNumberAdults = which + 1;
                    etAdult.setText(adultList.get(which) + " " + NailSpaApplication.getInstance().getStringTranslated("adults"));
                    etAdult.setError(null);
                    return true;
                })
                .negativeText(NailSpaApplication.getInstance().getStringTranslated("cancel"))
                .onNegative((dialog, which) -> dialog.dismiss())
                .positiveText(NailSpaApplication.getInstance().getStringTranslated("done"))
                .show();
    }

    /**
     * Offers "0" to "14" and then ">15" as 16 entries, indexed 0 to 15.
     */
    public void chooseChildren() {
        final List<String> childrenList = new ArrayList<>();
        for (int i = 0; i < 15; i++) {
            childrenList.add(String.valueOf(i));
        }
        childrenList.add(">15");

        new MaterialDialog.Builder(this)
                .title(NailSpaApplication.getInstance().getStringTranslated("children"))
                .items(childrenList)
                .itemsCallbackSingleChoice(-1, (dialog, view, which, text) -> {
                    if (which < 0) {
                        return false;
                    }
                    // Here the index is the count itself, so "0" gives 0 and ">15" at index 15
                    // gives 15. No error is cleared, because book() never sets one on this field.
                    mNumberChildren = which;
                    etChildren.setText(childrenList.get(which) + " " + NailSpaApplication.getInstance().getStringTranslated("children"));
                    return true;
                })
                .negativeText(NailSpaApplication.getInstance().getStringTranslated("cancel"))
                .onNegative((dialog, which) -> dialog.dismiss())
                .positiveText(NailSpaApplication.getInstance().getStringTranslated("done"))
                .show();
    }

    private void book() {
        // Every check runs even after one fails, so all missing fields are marked with errors at
        // once before anything is sent.
        boolean canSubmit = true;
        if (!mHasDate) {
            etDate.setError(NailSpaApplication.getInstance().getStringTranslated("please_choose_date"));
            canSubmit = false;
        }
        if (!mHasTime) {
            etTime.setError(NailSpaApplication.getInstance().getStringTranslated("please_choose_from_time"));
            canSubmit = false;
        }
        if (mNumberAdults < 1) {
            etAdult.setError(NailSpaApplication.getInstance().getStringTranslated("please_input_adults"));
            canSubmit = false;
        }
        if (etName.getText().toString().trim().isEmpty()) {
            canSubmit = false;
            etName.setError(NailSpaApplication.getInstance().getStringTranslated("register_name_fill"));
        }
        if (etPhone.getText().toString().trim().isEmpty()) {
            canSubmit = false;
            etPhone.setError(NailSpaApplication.getInstance().getStringTranslated("register_phone_fill"));
        }

        if (canSubmit) {
            showProgressDialog();

            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            // The request is a multipart form, and each value is sent as a plain text part.
            builder.addFormDataPart("app_id", APIs.getApplicationId(SaigonTasteBookingActivity.this));

            // A guest with no logged-in user is sent as user_id "0".
            builder.addFormDataPart("user_id", NailSpaApplication.getInstance().getUser_2() == null
                    ? "0"
                    : String.valueOf(NailSpaApplication.getInstance().getUser_2().getId()));
            builder.addFormDataPart("subject", "Sent from Android");
            builder.addFormDataPart("message", etNote.getText().toString());
            builder.addFormDataPart("type", String.valueOf(3));
            // Uses shop_id when it has text; otherwise the numeric id is sent as a string.
            String shopId = shop.shop_id == null || shop.shop_id.isEmpty()
                    ? String.valueOf(shop.id)
                    : shop.shop_id;
            // mDateSelected is not null here, because mHasDate is only set in onDateSet after the
            // date is stored. from_time and to_time both send the same clock time.
            builder.addFormDataPart("reserve_date", Utils.getDate(mDateSelected.getTime(), "yyyy-MM-dd"));
            builder.addFormDataPart("from_time", Utils.getDate(mDateSelected.getTime(), "HH:mm"));
            builder.addFormDataPart("to_time", Utils.getDate(mDateSelected.getTime(), "HH:mm"));
            builder.addFormDataPart("shop_id", shopId);
            builder.addFormDataPart("itemJson", "{}");
            builder.addFormDataPart("adults", String.valueOf(mNumberAdults));
            builder.addFormDataPart("children", String.valueOf(mNumberChildren));
            builder.addFormDataPart("full_name", etName.getText().toString());
            builder.addFormDataPart("phone", etPhone.getText().toString());
            RetrofitAPI.getInstance(SaigonTasteBookingActivity.this).addReservation(builder.build()).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // An empty error means success. The string "errors" marks a parse or read
                    // failure, and any other text is taken as a time conflict.
                    String error = "";
                    if (response.isSuccessful()) {
                        // The body is read inside the try, so an unreadable body or missing JSON
                        // keys lead to the generic error dialog rather than a crash.
                        try {
                            JSONObject jObjError = new JSONObject(response.body().string());
                            if (!jObjError.getBoolean("success")) {
                                error = jObjError.getString("errors");
                            }
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                            error = "errors";
                        }
                        // Only this branch sets RESULT_OK and finishes; it does so when the user
                        // answers the success dialog.
                        if (error.isEmpty()) {
                            String title = NailSpaApplication.getInstance().getStringTranslated("title_order_success");
                            String message = NailSpaApplication.getInstance().getStringTranslated("msg_order_success");
                            Utils.showDialog(SaigonTasteBookingActivity.this, title, message, (dialog, which) -> {
                                SaigonTasteBookingActivity.this.setResult(RESULT_OK);
                                SaigonTasteBookingActivity.this.finish();
                            });
                        } else {
                            // The comparison ignores case, so a server error text of "errors" also
                            // shows the generic message.
                            if (error.equalsIgnoreCase("errors")) {
                                String title = NailSpaApplication.getInstance().getStringTranslated("sorry");
                                String message = NailSpaApplication.getInstance().getStringTranslated("create_x_error_reservation");
                                String type = NailSpaApplication.getInstance().getStringTranslated("reservation");
                                // msg is a format string with one placeholder, which is filled
                                // with the translated word for reservation.
                                message = String.format(Locale.getDefault(), message, type);
                                Utils.showDialog(SaigonTasteBookingActivity.this, title, message, null);
                            } else {
                                String title = NailSpaApplication.getInstance().getStringTranslated("sorry");
                                String message = NailSpaApplication.getInstance().getStringTranslated("time_was_conflict");
                                Utils.showDialog(SaigonTasteBookingActivity.this, title, message, null);
                            }
                        }
                        // The application-wide flag is set for any successful HTTP response, even
                        // when an error dialog was shown.
                        NailSpaApplication.getInstance().mCreatedReservation = true;
                    }
                    // A non-2xx response skips every dialog above, and only the progress dialog is
                    // dismissed.
                    SaigonTasteBookingActivity.this.dismissProgressDialog();
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    String title = NailSpaApplication.getInstance().getStringTranslated("sorry");
                    String message = NailSpaApplication.getInstance().getStringTranslated("create_x_error_reservation");
                    String type = NailSpaApplication.getInstance().getStringTranslated("reservation");
                    message = String.format(Locale.getDefault(), message, type);
                    Utils.showDialog(SaigonTasteBookingActivity.this, title, message, null);
                    SaigonTasteBookingActivity.this.dismissProgressDialog();
                }
            });
        }
    }

    private void showProgressDialog() {
        try {
            // The dialog is built once and reused on later submits, and it cannot be cancelled by
            // the user while a request is in flight.
            if (mACProgressFlower == null) {
                mACProgressFlower = new ACProgressFlower.Builder(this)
                        .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                        .themeColor(Color.WHITE)
                        .text(NailSpaApplication.getInstance().getStringTranslated("loading") + "...")
                        .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                        .fadeColor(Color.DKGRAY).build();
                mACProgressFlower.setCancelable(false);
            }
            if (!mACProgressFlower.isShowing()) {
                mACProgressFlower.show();
            }
        } catch (Exception ignored) {

        }
    }

    private void dismissProgressDialog() {
        if (mACProgressFlower != null) mACProgressFlower.dismiss();
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        // Starting from the earlier Date keeps a time the user already picked when the date is
        // changed.
        if (mDateSelected != null) calendar.setTime(mDateSelected);
        // monthOfYear is passed through unchanged, in the same zero-based form the picker was
        // opened with. The time of day is kept from an earlier choice, or is the current clock
        // time until onTimeSet replaces it.
        calendar.set(year, monthOfYear, dayOfMonth);
        mDateSelected = calendar.getTime();
        String shownDate = Utils.formatDateString(mDateSelected, "dd/MM/yyyy");
        etDate.setText(shownDate);
        // The time picker opens straight after each date choice, so date and time are normally
        // picked in that order.
        showTimePicker();
        mHasDate = true;
        etDate.setError(null);
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
        // If the time is picked before any date, the calendar starts from today; mHasTime is set,
        // but book() still requires a date.
        Calendar calendar = Calendar.getInstance();
        if (mDateSelected != null) {
            calendar.setTime(mDateSelected);
        }
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        // Seconds are zeroed so the stored time matches the shown HH:mm.
        calendar.set(Calendar.SECOND, 0);
        mDateSelected = calendar.getTime();
        String shownTime = Utils.formatDateString(mDateSelected, "HH:mm");
        etTime.setText(shownTime);
        mHasTime = true;
        etTime.setError(null);
    }
}
