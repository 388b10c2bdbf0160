/*
 * Event form that is prefilled from the parcelable extra when editing, and shows the current time
 * formatted by Utils.formatDateString in both date fields when creating. Focusing a date field
 * opens a date picker and then a time picker; mPendingDate carries the chosen day between the two
 * dialogs and mCurrentSelectFromDate decides which field gets the joined result. createEvent
 * checks the name, disables the form and posts a multipart form. On success it finishes with
 * RESULT_OK, while a rejected or failed request flashes the button's error state and re-enables
 * the form after a delay.
 */
package com.welromex.content.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dd.processbutton.iml.ActionProcessButton;
import com.google.android.material.textfield.TextInputLayout;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.EventList;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.Calendar;
import java.util.Locale;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Form for creating an event (extra "title", the name of the list) or editing one (extra
 * EventsActivity.EVENT). The event is saved with addEvent; each date is "yyyy-MM-dd HH:mm:ss",
 * picked as a date and then a time. RESULT_OK tells EventsActivity to reload.
 */
public class CreateEventActivity extends AppCompatActivity
        implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
    /**
     * Fragment tags under which the date and time dialogs are shown.
     */
    private static final String TAG_DATE_PICKER = "DatePickerDialog";
    private static final String TAG_TIME_PICKER = "TimePickerDialog";

    private EditText mNameEditText;
    private EditText mDescriptionEditText;
    private EditText mPlaceEditText;
    private EditText mFromDateEditText;
    private EditText mToDateEditText;
    private ActionProcessButton mCreateButton;

    /**
     * Null when creating; when set it prefills the form, relabels the button as update and adds
     * id, area_id and object_id to the request.
     */
    private EventList.Event mEvent;
    /**
     * Written by showDatePicker before the date dialog opens and read by both picker callbacks to
     * pick the title and the target field.
     */
    private boolean mCurrentSelectFromDate = true;
    /**
     * Hour and minute of the edited field's value, captured by showDatePicker so the time picker
     * starts there.
     */
    private int currentHour = 0;
    private int currentMinutes = 0;
    /**
     * The "yyyy-MM-dd" part built in onDateSet, waiting for onTimeSet to append the time.
     */
    private String mPendingDate = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_event);

        mNameEditText = findViewById(R.id.name_editText);
        mDescriptionEditText = findViewById(R.id.description_editText);
        mPlaceEditText = findViewById(R.id.place_editText);
        mFromDateEditText = findViewById(R.id.from_date_editText);
        mToDateEditText = findViewById(R.id.to_date_editText);
        mCreateButton = findViewById(R.id.create_button);

        mEvent = getIntent().getParcelableExtra(EventsActivity.EVENT);
        String listName = getIntent().getStringExtra("title");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The title names the event when editing and the list from the "title" extra when
            // creating, using the translated edit_x or create_x pattern.
            String name = mEvent != null ? mEvent.name : (listName == null ? "" : listName);
            getSupportActionBar().setTitle(String.format(Locale.getDefault(),
                    NailSpaApplication.getInstance().getStringTranslated(mEvent != null ? "edit_x" : "create_x"), name));
        }

        translate();
        // Progress values used below: 1 while sending, 100 on success, -1 for the error state and
        // 0 to reset.
        mCreateButton.setMode(ActionProcessButton.Mode.ENDLESS);
        mCreateButton.setOnClickListener(v -> createEvent());
        // Pickers open on focus gain only, so a date field that already has focus opens nothing
        // until focus leaves and returns.
        mFromDateEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) showDatePicker(true, mFromDateEditText.getText().toString().trim());
        });
        mToDateEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) showDatePicker(false, mToDateEditText.getText().toString().trim());
        });

        if (mEvent != null) {
            mNameEditText.setText(mEvent.name);
            mDescriptionEditText.setText(mEvent.description);
            mPlaceEditText.setText(mEvent.place);
            mFromDateEditText.setText(mEvent.from_date);
            mToDateEditText.setText(mEvent.to_date);
            mCreateButton.setText(NailSpaApplication.getInstance().getStringTranslated("update"));
        } else {
            // Both fields start at the same moment, so a new event has zero length until the user
            // picks dates.
            String current = Utils.formatDateString(Calendar.getInstance().getTime());
            mFromDateEditText.setText(current);
            mToDateEditText.setText(current);
        }
    }

    private void translate() {
        ((TextInputLayout) findViewById(R.id.name_label)).setHint(NailSpaApplication.getInstance().getStringTranslated("name"));
        ((TextInputLayout) findViewById(R.id.description_label)).setHint(NailSpaApplication.getInstance().getStringTranslated("description"));
        ((TextInputLayout) findViewById(R.id.place_label)).setHint(NailSpaApplication.getInstance().getStringTranslated("place"));
        ((TextInputLayout) findViewById(R.id.from_date_label)).setHint(NailSpaApplication.getInstance().getStringTranslated("from_date"));
        ((TextInputLayout) findViewById(R.id.to_date_label)).setHint(NailSpaApplication.getInstance().getStringTranslated("to_date"));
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
     * The name is required. Empty dates and place are left out of the form.
     */
    private void createEvent() {
        String name = mNameEditText.getText().toString().trim();
        if (name.isEmpty()) {
            mNameEditText.setError(NailSpaApplication.getInstance().getStringTranslated("please_fill_name"));
            return;
        }
        // Disabling the button before the request keeps a second tap from sending the form twice.
        setFormEnabled(false);
        mCreateButton.setProgress(1);

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("app_id", APIs.getApplicationId(this));
        // The creating user's id is read from the stored user at send time.
        builder.addFormDataPart("current_user_id", "" + NailSpaApplication.getInstance().getUser_2().getId());
        builder.addFormDataPart("name", name);
        // The description is always sent and untrimmed, even when empty, unlike the three fields
        // below.
        builder.addFormDataPart("description", mDescriptionEditText.getText().toString());
        addIfNotEmpty(builder, "place", mPlaceEditText.getText().toString().trim());
        addIfNotEmpty(builder, "from_date", mFromDateEditText.getText().toString().trim());
        addIfNotEmpty(builder, "to_date", mToDateEditText.getText().toString().trim());
        if (mEvent != null) {
            // An edit keeps the event's area and object.
            builder.addFormDataPart("id", String.valueOf(mEvent.id));
            builder.addFormDataPart("area_id", String.valueOf(mEvent.area_id));
            builder.addFormDataPart("object_id", String.valueOf(mEvent.object_id));
        }
        RetrofitAPI.getInstance(this).addEvent(builder.build()).enqueue(new Callback<RetrofitAPI.Response>() {
            @Override
            public void onResponse(Call<RetrofitAPI.Response> call, Response<RetrofitAPI.Response> response) {
                // Success needs an HTTP 2xx, a parsed body and the body's success flag; anything
                // else, including a refusal from the server, takes the error path.
                if (response.isSuccessful() && response.body() != null && response.body().success) {
                    mCreateButton.setProgress(100);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    createError();
                }
            }

            @Override
            public void onFailure(Call<RetrofitAPI.Response> call, Throwable t) {
                createError();
            }
        });
    }

    /**
     * Blank fields are left out rather than sent as empty parts; the callers pass trimmed text, so
     * whitespace-only input counts as blank.
     */
    private static void addIfNotEmpty(MultipartBody.Builder builder, String name, String value) {
        if (!value.isEmpty()) {
            builder.addFormDataPart(name, value);
        }
    }

    /**
     * The button shows the error state for two seconds, then the form can be sent again.
     */
    private void createError() {
        mCreateButton.setProgress(-1);
        // Resetting progress to 0 and re-enabling the fields undoes both steps createEvent took
        // before sending.
        new Handler().postDelayed(() -> {
            mCreateButton.setProgress(0);
            setFormEnabled(true);
        }, 2000L);
    }

    /**
     * Every input and the button toggle together, so the form is either fully editable or fully
     * locked.
     */
    private void setFormEnabled(boolean enabled) {
        mCreateButton.setEnabled(enabled);
        mNameEditText.setEnabled(enabled);
        mDescriptionEditText.setEnabled(enabled);
        mPlaceEditText.setEnabled(enabled);
        mFromDateEditText.setEnabled(enabled);
        mToDateEditText.setEnabled(enabled);
    }

    /**
     * The initial day and time come from the field's current text, with the current moment as the
     * fallback.
     */
    private void showDatePicker(boolean fromDate, String currentDate) {
        Calendar current = Calendar.getInstance();
        // A value that does not parse with the full pattern, where Utils.getDate gives null,
        // leaves the picker at the current moment.
        if (!currentDate.isEmpty() && Utils.getDate(currentDate, "yyyy-MM-dd HH:mm:ss") != null) {
            current.setTime(Utils.getDate(currentDate, "yyyy-MM-dd HH:mm:ss"));
        }
        // For example, a field ending in 14:30:00 later opens the time picker at 14:30.
        currentHour = current.get(Calendar.HOUR_OF_DAY);
        currentMinutes = current.get(Calendar.MINUTE);
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this,
                current.get(Calendar.YEAR), current.get(Calendar.MONTH), current.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setCancelText(R.string.cancel);
        datePickerDialog.setTitle(NailSpaApplication.getInstance().getStringTranslated(fromDate ? "from_date" : "to_date"));
        // The end cannot be earlier than the start.
        if (!fromDate && Utils.getDate(mFromDateEditText.getText().toString().trim(), "yyyy-MM-dd") != null) {
            // Only the day is bounded; the time picker opened next gets no minimum.
            Calendar min = Calendar.getInstance();
            min.setTime(Utils.getDate(mFromDateEditText.getText().toString().trim(), "yyyy-MM-dd"));
            datePickerDialog.setMinDate(min);
        }
        // Recorded before the dialog shows so the callbacks know which field this pick belongs to.
        mCurrentSelectFromDate = fromDate;
        datePickerDialog.show(getFragmentManager(), TAG_DATE_PICKER);
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, so index 0 becomes "01"; Locale.US keeps the digits ASCII
        // whatever the device language.
        mPendingDate = String.format(Locale.US, "%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
        TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(this, currentHour, currentMinutes, true);
        timePickerDialog.setTitle(NailSpaApplication.getInstance().getStringTranslated(mCurrentSelectFromDate ? "from_time" : "to_time"));
        // setCancelable(false) keeps a back press or an outside touch from dismissing the time
        // dialog.
        timePickerDialog.setCancelable(false);
        timePickerDialog.show(getFragmentManager(), TAG_TIME_PICKER);
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
        // Seconds are always written as 00, and the leading space joins the time to mPendingDate
        // in the yyyy-MM-dd HH:mm:ss shape; for example, 9:05 becomes " 09:05:00".
        String newTime = String.format(Locale.US, " %02d:%02d:00", hourOfDay, minute);
        (mCurrentSelectFromDate ? mFromDateEditText : mToDateEditText).setText(mPendingDate + newTime);
    }
}
