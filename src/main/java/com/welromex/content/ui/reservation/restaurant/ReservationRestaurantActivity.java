/*
 * Lets a customer book a table at one shop. It reads the Shop from the launching intent, fills in
 * shop and customer details, collects date, time, party size and contact data, and posts them as a
 * multipart form. The date picker's callback opens the time picker at once, and both callbacks
 * write into one shared Date, mDateSelected, which the submit step formats into the date and time
 * fields. Submission runs only after every required choice is made and shows a blocking progress
 * dialog. On a successful reply, confirming the result dialog returns RESULT_OK with a success
 * flag to the caller.
 */
package com.welromex.content.ui.reservation.restaurant;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.ConnectUtils;
import com.welromex.content.Utilities.DeviceUtil;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.Shop;
import com.welromex.content.retrofit.RetrofitAPI;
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

public class ReservationRestaurantActivity extends AppCompatActivity implements
        DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener {

    /**
     * Fragment tags under which the two picker dialogs are shown through the fragment manager.
     */
    private static final String TAG_DATE_PICKER = "DatePickerDialog";
    private static final String TAG_TIME_PICKER = "TimePickerDialog";

    /**
     * SHOP ENTITY
     */
    public static String EXTRA_SHOP = "ex_shop";

    /**
     * Read once in onCreate. The activity finishes before any view setup if it is absent, so later
     * methods can assume it is non-null.
     */
    private Shop shop;

    /**
     * Working-hours text shown in the header and parsed by showTimePicker to bound the selectable
     * times. It stays empty if the shop never sets it.
     */
    private String mWorkingHour = "";

    @BindView(R.id.shop_name_textView)
    TextView mShopNameTextView;

    @BindView(R.id.address_textView)
    TextView mShopAddressTextView;

    @BindView(R.id.working_hour_textView)
    TextView mShopWorkingHoursTextView;

    //ACTION
    @BindView(R.id.call_button)
    Button mCallButton;

    @BindView(R.id.email_button)
    Button mEmailButton;

    //DATE
    @BindView(R.id.date_textView)
    TextView mDateTextView;

    @BindView(R.id.date_view)
    View mDateView;

    @BindView(R.id.date_imageView)
    ImageView mDateImageView;

    //TIME
    @BindView(R.id.time_textView)
    TextView mTimeTextView;

    @BindView(R.id.time_view)
    View mTimeView;

    @BindView(R.id.time_imageView)
    ImageView mTimeImageView;

    //ADULTS
    @BindView(R.id.adults_textView)
    TextView mAdultsTextView;

    @BindView(R.id.adults_view)
    View mAdultsView;

    @BindView(R.id.adults_imageView)
    ImageView mAdultsImageView;

    //CHILDREN
    @BindView(R.id.child_textView)
    TextView mChilddrenTextView;

    @BindView(R.id.children_view)
    View mChildrenView;

    @BindView(R.id.child_imageView)
    ImageView mChilddrenImageView;

    //FULL NAME
    @BindView(R.id.name_textView)
    EditText mNameEditText;

    @BindView(R.id.name_view)
    View mNameView;

    @BindView(R.id.name_imageView)
    ImageView mNameImageView;

    //PHONE
    @BindView(R.id.phone_textView)
    EditText mPhoneEditText;

    @BindView(R.id.phone_view)
    View mPhoneView;

    @BindView(R.id.phone_imageView)
    ImageView mPhoneImageView;

    //EMAIL
    @BindView(R.id.email_textView)
    EditText mEmailEditText;

    @BindView(R.id.email_view)
    View mEmailView;

    @BindView(R.id.email_imageView)
    ImageView mEmailImageView;

    //GENDER
    @BindView(R.id.gender_spinner)
    Spinner mGenderSpinner;

    //NOTE
    @BindView(R.id.note_editText)
    EditText mNoteEditText;

    //RESERVE
    @BindView(R.id.reserve_button)
    Button mReserveButton;

    @BindView(R.id.info_label)
    TextView mInfoLabel;

    @BindView(R.id.details_label)
    TextView mDetailsLabel;

    //Number of adults
    private int mNumberAdults = 0;
    /**
     * Party size comes from the two picker dialogs. Adults stay 0 until chosen, and submit
     * requires at least 1. Children default to 0 and have no minimum.
     */
    private int mNumberChildren = 0;

    /**
     * Set only by the picker callbacks and never cleared. submitReserve relies on mHasDate to know
     * that mDateSelected is non-null before formatting it.
     */
    private boolean mHasDate = false;
    private boolean mHasTime = false;
    /**
     * The single date-and-time value that both pickers edit. The date callback changes year, month
     * and day, and the time callback changes hour, minute and second, each keeping the other part.
     */
    private Date mDateSelected = null;

    /**
     * Built lazily on the first submit and reused for later ones.
     */
    private ACProgressFlower mACProgressFlower;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation_restaurant);
        // ButterKnife.bind must follow setContentView so the annotated fields resolve against the
        // inflated layout; every later method uses them.
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        // The support action bar is null when no toolbar is installed, so the guard keeps the
        // title setup from failing.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(NailSpaApplication.getInstance().getStringTranslated("a_reservation"));
        }
        if (getIntent() != null) {
            shop = getIntent().getParcelableExtra(EXTRA_SHOP);
            // Without a shop there is nothing to reserve, and the return stops showShopInfo from
            // reading a null shop.
            if (shop == null) {
                finish();
                return;
            }
            // Translation runs first. showShopInfo then overwrites the working-hours label, and
            // showCustomerInfo fills the edit texts, whose translated hints remain as placeholders
            // when empty.
            translateLanguages();
            showShopInfo();
            showCustomerInfo();
        } else {
            finish();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow behaves like back, so no result is set unless the reservation succeeded.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void translateLanguages(){
        NailSpaApplication me = NailSpaApplication.getInstance();
        mCallButton.setText(me.getStringTranslated("call"));
        mEmailButton.setText(me.getStringTranslated("email"));
        mDateTextView.setText(me.getStringTranslated("date"));
        mTimeTextView.setText(me.getStringTranslated("time"));
        mChilddrenTextView.setText(me.getStringTranslated("children"));
        mAdultsTextView.setText(me.getStringTranslated("adults"));
        mNoteEditText.setHint(me.getStringTranslated("note"));
        mNameEditText.setHint(me.getStringTranslated("full_name"));
        mPhoneEditText.setHint(me.getStringTranslated("phone"));
        mEmailEditText.setHint(me.getStringTranslated("email"));
        mReserveButton.setText(me.getStringTranslated("reserve"));
        mInfoLabel.setText(me.getStringTranslated("information_and_contact"));
        mDetailsLabel.setText(me.getStringTranslated("rerservation_details"));

        // Gender choices
        List<String> items = new ArrayList<>();
        // The spinner position, not the label, is what gets sent as "gender": 0 for the first
        // entry, 1 for the second and 2 for "*".
        items.add(me.getStringTranslated("male"));
        items.add(me.getStringTranslated("female"));
        items.add("*");
        ArrayAdapter<String> genderAdapter =
                new ArrayAdapter<String>(this, R.layout.default_spinner_item, items);
        genderAdapter.setDropDownViewResource(R.layout.default_spinner_dropdown_item);

        mGenderSpinner.setAdapter(genderAdapter);
    }

    //shop info
    private void showShopInfo() {


        mShopNameTextView.setText(shop.getName());
        mShopAddressTextView.setText(shop.getAddress());

        // Working time
        mWorkingHour = shop.getWorkingTime(Calendar.MONDAY, false);
        // The hours shown are those returned for Calendar.MONDAY, and the same string later bounds
        // the time picker whatever date is chosen.
        mShopWorkingHoursTextView.setText(NailSpaApplication.getInstance().getStringTranslated("working_hours")
                + ": " + mWorkingHour);

        //Call
        if (shop.getPhone().isEmpty()) {
            // A shop with an empty phone gets no call button. Otherwise the click handler reads
            // the phone from shop at tap time; email below follows the same rule.
            mCallButton.setVisibility(View.GONE);
        } else {
            mCallButton.setOnClickListener(view -> DeviceUtil.callPhone(ReservationRestaurantActivity.this, shop.getPhone()));
        }
        //Email
        if (shop.getEmail().isEmpty()) {
            mEmailButton.setVisibility(View.GONE);
        } else {
            mEmailButton.setOnClickListener(view -> ConnectUtils.sendEmailUseApp(ReservationRestaurantActivity.this, shop.getEmail(), shop.getName()));
        }
    }

    private void showCustomerInfo() {
        // Only a signed-in user prefills name, phone and email. The fields stay editable, and
        // submit reads whatever they hold.
        if (NailSpaApplication.getInstance().getUser_2() != null) {
            mNameEditText.setText(NailSpaApplication.getInstance().getUser_2().getFullName());
            mPhoneEditText.setText(NailSpaApplication.getInstance().getUser_2().getPhone());
            mEmailEditText.setText(NailSpaApplication.getInstance().getUser_2().getEmail());
        }
    }


    private void showDatePicker() {
        String title = NailSpaApplication.getInstance().getStringTranslated("choose_a_date");
        Calendar now = Calendar.getInstance();
        // Reopening the picker starts at the previous choice, otherwise at today. setMinDate below
        // keeps past days unselectable.
        if (mDateSelected != null) {
            now.setTime(mDateSelected);
        }
        DatePickerDialog dpd = DatePickerDialog.newInstance(
                ReservationRestaurantActivity.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        dpd.setCancelText(NailSpaApplication.getInstance().getStringTranslated("cancel"));
        dpd.setTitle(title);
        dpd.setCancelable(true);
        dpd.setMinDate(Calendar.getInstance());
        dpd.show(getFragmentManager(), TAG_DATE_PICKER);
    }

    private void showTimePicker() {
        String title = NailSpaApplication.getInstance().getStringTranslated("choose_a_time");
        //now
        Calendar now = Calendar.getInstance();
        // With no choice yet, the clock starts one hour ahead. Once a date has been picked,
        // mDateSelected exists and carries the time of day from when the date was set.
        if (mDateSelected != null) {
            now.setTime(mDateSelected);
        } else {
            now.add(Calendar.HOUR, 1);
        }

        TimePickerDialog tpd = TimePickerDialog.newInstance(
                ReservationRestaurantActivity.this, now.get(Calendar.HOUR_OF_DAY),
                now.get(Calendar.MINUTE), true);
        // These defaults are used when the working-hours text is empty, "N/A", or fails to parse.
        int fromHour = 7;
        int toHour = 21;

        // The text is read as "<open> - <close>" in 12-hour "hh:mm aa" form; for example, "09:00
        // AM - 10:00 PM" gives fromHour 9 and toHour 22. Each bound is parsed separately, so a bad
        // closing part still keeps a parsed opening hour.
        if (!mWorkingHour.isEmpty() && !mWorkingHour.equalsIgnoreCase("N/A")) {
            try {
                Calendar fromC = Calendar.getInstance();
                fromC.setTime(Utils.getDate(mWorkingHour.split("-")[0].trim(), "hh:mm aa"));
                fromHour = fromC.get(Calendar.HOUR_OF_DAY);
            } catch (Exception ex) {
                // keep the default opening hour
            }
        }
        if (!mWorkingHour.isEmpty() && !mWorkingHour.equalsIgnoreCase("N/A")) {
            try {
                Calendar toC = Calendar.getInstance();
                // With no "-" in the text, index 1 throws and toHour stays 21.
                toC.setTime(Utils.getDate(mWorkingHour.split("-")[1].trim(), "hh:mm aa"));
                toHour = toC.get(Calendar.HOUR_OF_DAY);
            } catch (Exception ex) {
                // keep the default closing hour
            }
        }

        // The bounds are whole hours, so an opening at 09:30 still allows 09:00.
        tpd.setMinTime(fromHour, 0, 0);
        tpd.setMaxTime(toHour, 0, 0);
        // One-hour and thirty-minute steps leave only :00 and :30 selectable, e.g. 09:00, 09:30
        // and so on up to toHour:00.
        tpd.setTimeInterval(1, 30);
        tpd.setCancelText(NailSpaApplication.getInstance().getStringTranslated("cancel"));
        tpd.setTitle(title);
        tpd.setCancelable(true);
        tpd.show(getFragmentManager(), TAG_TIME_PICKER);
    }

    /**
     * chooseDate and chooseTime are bound to the text views themselves.
     */
    @OnClick(R.id.date_textView)
    public void chooseDate() {
        showDatePicker();
    }

    @OnClick(R.id.time_textView)
    public void chooseTime() {
        showTimePicker();
    }

    @OnClick(R.id.adults_textView)
    public void chooseAdults() {
        final List<String> stringList = new ArrayList<>();
        // The entries are "1" to "24" then ">25", so list index 0..24 maps to mNumberAdults 1..25,
        // and choosing ">25" stores 25.
        for (int i = 1; i < 25; i++) {
            stringList.add(String.valueOf(i));
        }
        stringList.add(">25");
        new MaterialDialog.Builder(this)
                .title(NailSpaApplication.getInstance().getStringTranslated("adults"))
                .items(stringList)
                .itemsCallbackSingleChoice(
                        -1,
                        (dialog, itemView, which, text) -> {
                            // A negative index means nothing was selected. Returning false rejects
                            // the confirmation, so no count is stored.
                            if (which < 0) {
                                return false;
                            } else {
                                mNumberAdults = which + 1;
                                mAdultsTextView.setText(stringList.get(which) + " " + NailSpaApplication.getInstance().getStringTranslated("adults"));
                                // Clears the error that submitReserve may have set for a missing
                                // adult count.
                                mAdultsTextView.setError(null);
                            }
                            return true;
                        })
                .negativeText(NailSpaApplication.getInstance().getStringTranslated("cancel"))
                .onNegative((dialog, action) -> dialog.dismiss())
                .positiveText(NailSpaApplication.getInstance().getStringTranslated("done"))
                .show();
    }


    /**
     * Bound to the surrounding view rather than the text view, unlike the adults picker.
     */
    @OnClick(R.id.children_view)
    public void chooseChildren() {
        final List<String> stringList = new ArrayList<>();
        // The entries are "0" to "14" then ">15", so the index equals the count: index 3 stores 3,
        // and ">15" at index 15 stores 15.
        for (int i = 0; i < 15; i++) {
            stringList.add(String.valueOf(i));
        }
        stringList.add(">15");
        new MaterialDialog.Builder(this)
                .title(NailSpaApplication.getInstance().getStringTranslated("children"))
                .items(stringList)
                .itemsCallbackSingleChoice(
                        -1,
                        (dialog, view, which, text) -> {
                            if (which < 0) {
                                return false;
                            } else {
                                mNumberChildren = which;
                                mChilddrenTextView.setText(stringList.get(which) + " " + NailSpaApplication.getInstance().getStringTranslated("children"));
                            }
                            return true;
                        })
                .negativeText(NailSpaApplication.getInstance().getStringTranslated("cancel"))
                .onNegative((dialog, action) -> dialog.dismiss())
                .positiveText(NailSpaApplication.getInstance().getStringTranslated("done"))
                .show();
    }

    @OnClick(R.id.reserve_button)
    public void submitReserve() {
        // Every check runs before deciding, so all missing fields show their errors at once rather
        // than only the first.
        boolean isValid = true;
        if (!mHasDate) {
            mDateTextView.setError(NailSpaApplication.getInstance().getStringTranslated("please_choose_date"));
            isValid = false;
        }
        if (!mHasTime) {
            mTimeTextView.setError(NailSpaApplication.getInstance().getStringTranslated("please_choose_from_time"));
            isValid = false;
        }

        if (mNumberAdults < 1) {
            mAdultsTextView.setError(NailSpaApplication.getInstance().getStringTranslated("please_input_adults"));
            isValid = false;
        }
        // Check user info

        // names
        if (mNameEditText.getText().toString().trim().isEmpty()) {
            // Only a name or phone that is blank after trimming is rejected. Email is not checked
            // and is sent as typed.
            mNameEditText.setError(NailSpaApplication.getInstance().getStringTranslated("register_name_fill"));
            isValid = false;
        }

        // phone
        if (mPhoneEditText.getText().toString().trim().isEmpty()) {
            mPhoneEditText.setError(NailSpaApplication.getInstance().getStringTranslated("register_phone_fill"));
            isValid = false;
        }


        // Reaching here implies mHasDate, so mDateSelected is non-null for the formatting below.
        if (isValid) {
            showProgressDialog();

            // The form fields are the app id and an optional user id, a fixed subject, the note as
            // message, type 3, the shop id, an empty itemJson object, the party counts and the
            // contact data.
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);

            builder.addFormDataPart("app_id", APIs.getApplicationId(this));
            if (NailSpaApplication.getInstance().getUser_2() != null) {
                builder.addFormDataPart("user_id", String.valueOf(NailSpaApplication.getInstance().getUser_2().getId()));
            }

            //order description
            builder.addFormDataPart("subject", "Sent from Android");
            builder.addFormDataPart("message", mNoteEditText.getText().toString());
            builder.addFormDataPart("type", String.valueOf(3));

            //reservation date - time
            builder.addFormDataPart("reserve_date", Utils.getDate(mDateSelected.getTime(), "yyyy-MM-dd"));
            // from_time and to_time both carry the chosen time, so a choice of 19:30 sends "19:30"
            // for each.
            builder.addFormDataPart("from_time", Utils.getDate(mDateSelected.getTime(), "HH:mm"));
            builder.addFormDataPart("to_time", Utils.getDate(mDateSelected.getTime(), "HH:mm"));
            builder.addFormDataPart("shop_id", String.valueOf(shop.getId()));
            builder.addFormDataPart("itemJson", "{}");

            builder.addFormDataPart("adults", String.valueOf(mNumberAdults));
            builder.addFormDataPart("children", String.valueOf(mNumberChildren));

            //customer info
            builder.addFormDataPart("full_name", mNameEditText.getText().toString());
            builder.addFormDataPart("email", mEmailEditText.getText().toString());
            builder.addFormDataPart("phone", mPhoneEditText.getText().toString());
            // Sends the spinner index as described for the gender list.
            builder.addFormDataPart("gender", String.valueOf(mGenderSpinner.getSelectedItemPosition()));

            //createBooking
            RetrofitAPI.RESTful networkService = RetrofitAPI.getInstance(ReservationRestaurantActivity.this);
            Call<ResponseBody> call = networkService.addReservation(builder.build());
            // Retrofit's enqueue runs the request off the main thread and delivers these callbacks
            // back on it on Android, so the dialogs below can touch views directly.
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        // Stays empty for success. It becomes the server's "errors" string when
                        // "success" is false, or the literal "errors" when the body can't be read
                        // or parsed.
                        String restlt = "";
                        try {
                            JSONObject serverResp = new JSONObject(response.body().string());
                            if (!serverResp.getBoolean("success")) {
                                restlt = serverResp.getString("errors");
                            }
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                            restlt = "errors";
                        }

                        // Empty means success, "errors" shows the generic failure message, and any
                        // other server text is shown as a time conflict.
                        if (restlt.isEmpty()) {
                            Utils.showDialog(ReservationRestaurantActivity.this,
                                    NailSpaApplication.getInstance().getStringTranslated("congratulations"),
                                    NailSpaApplication.getInstance().getStringTranslated("reservation_created_to_confirm"),
                                    (dialog, which) -> {
                                        // The success flag is added to this activity's own launch
                                        // intent, which is then handed back as the result data.
                                        getIntent().putExtra("success", true);
                                        setResult(RESULT_OK, getIntent());
                                        finish();
                                    });

                        } else if (restlt.equalsIgnoreCase("errors")) {
                            Utils.showDialog(ReservationRestaurantActivity.this,
                                    NailSpaApplication.getInstance().getStringTranslated("sorry"),
                                    String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("create_x_error_reservation"),
                                            NailSpaApplication.getInstance().getStringTranslated("reservation")), null);
                        } else {
                            Utils.showDialog(ReservationRestaurantActivity.this,
                                    NailSpaApplication.getInstance().getStringTranslated("sorry"),
                                    NailSpaApplication.getInstance().getStringTranslated("time_was_conflict"), null);
                        }
                        // Set after every HTTP-successful reply, whatever the body reported. A
                        // non-successful status skips this block and only hides the progress
                        // dialog.
                        NailSpaApplication.getInstance().mCreatedReservation = true;
                    }
                    dismissProgressDialog();
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Network or conversion failures show the same generic message as an
                    // unreadable reply.
                    Utils.showDialog(ReservationRestaurantActivity.this,
                            NailSpaApplication.getInstance().getStringTranslated("sorry"),
                            String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("create_x_error_reservation"),
                                    NailSpaApplication.getInstance().getStringTranslated("reservation")), null);
                    dismissProgressDialog();
                }
            });
        }
    }

    /**
     * Calendar.set(year, month, day) keeps the time of day of the previous choice, or of the
     * current moment when there is none. The month is zero-based, as the picker passes it. Until
     * onTimeSet first runs, mDateSelected carries the current clock time.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        Calendar now = Calendar.getInstance();
        if (mDateSelected != null) {
            now.setTime(mDateSelected);
        }
        now.set(year, monthOfYear, dayOfMonth);
        mDateSelected = now.getTime();

        mDateTextView.setText(Utils.formatDateString(mDateSelected, "dd/MM/yyyy"));

        //Auto select time picker
        showTimePicker();

        // mHasDate is set after the time picker is opened. The picker reads only mDateSelected, so
        // this order does not change what it shows.
        mHasDate = true;
        mDateTextView.setError(null);

    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
        Calendar now = Calendar.getInstance();
        if (mDateSelected != null) {
            now.setTime(mDateSelected);
        }
        now.set(Calendar.HOUR_OF_DAY, hourOfDay);
        now.set(Calendar.MINUTE, minute);
        // Seconds are zeroed so the stored time is exact to the minute. Milliseconds keep whatever
        // the base Calendar held.
        now.set(Calendar.SECOND, 0);
        mDateSelected = now.getTime();
        //update time value
        mTimeTextView.setText(Utils.formatDateString(mDateSelected, "HH:mm"));

        mHasTime = true;
        mTimeTextView.setError(null);
    }

    private void showProgressDialog() {
        try {
            if (mACProgressFlower == null) {
                mACProgressFlower = new ACProgressFlower.Builder(this)
                        .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                        .themeColor(Color.WHITE)
                        .text(NailSpaApplication.getInstance().getStringTranslated("loading") + "...")
                        .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                        .fadeColor(Color.DKGRAY).build();
                // Not cancelable, so back cannot hide it while a request is pending; only
                // dismissProgressDialog closes it.
                mACProgressFlower.setCancelable(false);
            }
            // A failure to build or show the dialog is swallowed, letting the request go ahead
            // without a visible spinner.
            if (!mACProgressFlower.isShowing()) {
                mACProgressFlower.show();
            }
        } catch (Exception ex) {
            // the progress dialog is optional
        }
    }

    private void dismissProgressDialog() {
        // Does nothing if no submit has built the dialog yet.
        if (mACProgressFlower != null) {
            mACProgressFlower.dismiss();
        }
    }

}
