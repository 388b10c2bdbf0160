/*
 * Shows a form that creates a part of an event, or edits one when the starting intent carries a
 * PartOfEvent under "part", and posts it to the server as a multipart form. Tapping the create
 * button validates name and description. createNewPartOfEvent then disables the form, builds the
 * request and passes the outcome to createSuccess or createError, which drive the button's
 * progress state. Focusing a date field opens a date picker; onDateSet keeps the date in
 * mPendingDate and opens a time picker. onTimeSet then writes date plus time into the field named
 * by mCurrentSelectFromDate, so that flag must be set before the pickers run.
 */
package com.welromex.content.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dd.processbutton.iml.ActionProcessButton;
import com.google.android.material.textfield.TextInputLayout;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.PartOfEvent;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Calendar;
import java.util.Locale;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreatePartOfEventActivity extends AppCompatActivity
        implements DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener {
    private static final String TAG_DATE_PICKER = "DatePickerDialog";
    private static final String TAG_TIME_PICKER = "TimePickerDialog";
    @BindView(R.id.name_label)
    TextInputLayout mNameLabel;
    @BindView(R.id.name_editText)
    AppCompatEditText mNameEditText;
    @BindView(R.id.description_label)
    TextInputLayout mDescriptionLabel;
    @BindView(R.id.description_editText)
    AppCompatEditText mDescriptionEditText;
    @BindView(R.id.create_button)
    ActionProcessButton mCreateButton;
    @BindView(R.id.from_date_label)
    TextInputLayout mFromDateLabel;
    @BindView(R.id.from_date_editText)
    AppCompatEditText mFromDateEditText;
    @BindView(R.id.to_date_label)
    TextInputLayout mToDateLabel;
    @BindView(R.id.to_date_editText)
    AppCompatEditText mToDateEditText;
    /**
     * Title text for the edit screen and the success dialog; only showPartOfEventDetail assigns
     * it, so it stays empty while creating.
     */
    private String mName = "";
    /**
     * Non-null means edit mode: it changes the button text and title, adds the "id" form part and
     * makes a success close the screen at once.
     */
    private PartOfEvent mPartOfEvent;
    /**
     * Which date field the current date-then-time picker pair writes to; showDatePicker sets it,
     * and onDateSet and onTimeSet read it.
     */
    private boolean mCurrentSelectFromDate = true;

    /**
     * Hour and minute of the value being edited, or of now, saved by showDatePicker so
     * showTimePicker can open at them.
     */
    private int currentHour = 0;
    private int currentMinutes = 0;
    /**
     * Date part in yyyy-MM-dd form, held between onDateSet and onTimeSet.
     */
    private String mPendingDate = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_part_of_event);
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // ENDLESS mode makes the progress values set later show as an ongoing animation rather
        // than a percentage.
        mCreateButton.setMode(ActionProcessButton.Mode.ENDLESS);
        translate();
        // getParcelable returns null when there is no "part" extra, and that selects create mode.
        mPartOfEvent = getIntent().getExtras().getParcelable("part");
        if (mPartOfEvent != null) {
            showPartOfEventDetail();
            mCreateButton.setText(NailSpaApplication.getInstance().getStringTranslated("update"));
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(
                        String.format(Locale.getDefault(),
                                NailSpaApplication.getInstance().getStringTranslated("edit_x"), mName));
            }
        } else {
            // In create mode both date fields start at the current moment, formatted by
            // Utils.formatDateString.
            String current = Utils.formatDateString(Calendar.getInstance().getTime());
            mFromDateEditText.setText(current);
            mToDateEditText.setText(current);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow closes the screen without setting a result.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Besides setting translated hints, wires focus listeners so each date field opens the picker
     * when it gains focus, passing the field's current text so the picker starts at that value.
     */
    private void translate() {
        mNameLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("name"));
        mDescriptionLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("description"));
        mToDateLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("to_date"));
        mFromDateLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("from_date"));

        mFromDateEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showDatePicker(true, mFromDateEditText.getText().toString().trim());
                }
            }
        });

        mToDateEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showDatePicker(false, mToDateEditText.getText().toString().trim());
                }
            }
        });
    }

    private void showPartOfEventDetail() {
        mName = mPartOfEvent.name;
        mNameEditText.setText(mPartOfEvent.name);
        mDescriptionEditText.setText(mPartOfEvent.description);
        mFromDateEditText.setText(mPartOfEvent.from_date);
        mToDateEditText.setText(mPartOfEvent.to_date);
    }

    @OnClick(R.id.create_button)
    public void createPartOfEvent() {
        // Both fields are checked so both errors can show at once, and the request goes out only
        // when neither is blank after trimming. Example: a blank name with a filled description
        // sets the name error, then the else branch sees validate false and sends nothing.
        boolean validate = true;
        if (mNameEditText.getText().toString().trim().isEmpty()) {
            mNameEditText.setError(NailSpaApplication.getInstance().getStringTranslated("please_fill_name"));
            validate = false;
        }
        if (mDescriptionEditText.getText().toString().trim().isEmpty()) {
            mDescriptionEditText.setError(
                    NailSpaApplication.getInstance().getStringTranslated("please_fill_description"));
        } else {
            if (validate) {
                createNewPartOfEvent(mNameEditText.getText().toString(),
                        mDescriptionEditText.getText().toString(),
                        mFromDateEditText.getText().toString(),
                        mToDateEditText.getText().toString());
            }
        }
    }

    /**
     * name, description, app_id and current_user_id are always sent; id, from_date, to_date and
     * event_id are added only when present, and the id part is what marks the request as an
     * update.
     */
    public void createNewPartOfEvent(String name, String description, String fromDate, String toDate) {
        mCreateButton.setProgress(1);
        if (mPartOfEvent != null) {

            mCreateButton.setText(NailSpaApplication.getInstance().getStringTranslated("updating"));
        }
        // Disabling the form stops a second submission and edits while the call is running;
        // createError re-enables it, and createSuccess does so only on the dialog path that clears
        // the fields.
        setFormEnabled(false);
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("app_id", APIs.getApplicationId(this));
        builder.addFormDataPart("current_user_id", "" + NailSpaApplication.getInstance().getUser_2().getId());
        builder.addFormDataPart("name", name);
        builder.addFormDataPart("description", description);
        if (mPartOfEvent != null) {
            builder.addFormDataPart("id", String.valueOf(mPartOfEvent.id));
        }
        if (!fromDate.isEmpty()) {
            builder.addFormDataPart("from_date", fromDate);
        }
        if (!toDate.isEmpty()) {
            builder.addFormDataPart("to_date", toDate);
        }
        // -1 is the default when the intent has no event_id, so no event_id part is sent in that
        // case.
        int eventId = getIntent().getIntExtra("event_id", -1);
        if (eventId != -1) {
            builder.addFormDataPart("event_id", String.valueOf(eventId));
        }
        MultipartBody body = builder.build();
        // enqueue runs the call asynchronously; on Android, Retrofit delivers these callbacks on
        // the main thread, so they can update views.
        RetrofitAPI.getInstance(this).savePartOfEvent(body).enqueue(new Callback<RetrofitAPI.Response>() {
            @Override
            public void onResponse(Call<RetrofitAPI.Response> call, Response<RetrofitAPI.Response> response) {
                // A 2xx reply alone is not enough, because the body's success flag must also be
                // true; anything else, including a network failure, goes to createError.
                if (response.isSuccessful() && response.body().success) {
                    createSuccess();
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
     * Progress 100 shows the button's completed state.
     */
    private void createSuccess() {
        mCreateButton.setProgress(100);
        // Only in create mode is the user asked what to do next. One listener clears the fields
        // and re-enables the form for another entry, and the other finishes. Both set RESULT_OK,
        // so the caller gets that result either way.
        if (mPartOfEvent == null) {
            Utils.showDialogYesNo(this,
                    NailSpaApplication.getInstance().getStringTranslated("successfully"),
                    String.format(Locale.getDefault(),
                            NailSpaApplication.getInstance().getStringTranslated("new_event_created"), mName),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mNameEditText.setText("");
                            mDescriptionEditText.setText("");
                            mFromDateEditText.setText("");
                            mToDateEditText.setText("");
                            mCreateButton.setProgress(0);
                            setFormEnabled(true);
                            setResult(RESULT_OK);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    });
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Progress -1 shows the error state for 2000 ms; the Handler, created on the main thread, then
     * resets the button and re-enables the form so the user can retry.
     */
    private void createError() {
        mCreateButton.setProgress(-1);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCreateButton.setProgress(0);
                setFormEnabled(true);
            }
        }, 2000L);
    }

    private void setFormEnabled(boolean enabled) {
        mCreateButton.setEnabled(enabled);
        mNameEditText.setEnabled(enabled);
        mDescriptionEditText.setEnabled(enabled);
        mFromDateEditText.setEnabled(enabled);
        mToDateEditText.setEnabled(enabled);
    }

    /**
     * Seeds the picker from currentDate, which must be in yyyy-MM-dd HH:mm:ss form when non-empty,
     * or from now when it is empty.
     */
    private void showDatePicker(boolean fromDate, String currentDate) {
        String title = NailSpaApplication.getInstance().getStringTranslated(fromDate ? "from_date" : "to_date");
        Calendar current = Calendar.getInstance();
        if (!currentDate.isEmpty()) {
            current.setTime(Utils.getDate(currentDate, "yyyy-MM-dd HH:mm:ss"));
            title = String.format(Locale.getDefault(),
                    NailSpaApplication.getInstance().getStringTranslated("edit_x"), title);
        }
        // Saved here because the date picker does not carry a time; showTimePicker opens at these
        // values.
        currentHour = current.get(Calendar.HOUR_OF_DAY);
        currentMinutes = current.get(Calendar.MINUTE);
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                CreatePartOfEventActivity.this,
                current.get(Calendar.YEAR),
                current.get(Calendar.MONTH),
                current.get(Calendar.DAY_OF_MONTH)
        );
        datePickerDialog.setCancelText(R.string.cancel);
        datePickerDialog.setTitle(title);
        datePickerDialog.setCancelable(true);

        // The end date cannot be earlier than the chosen start date
        Calendar min = Calendar.getInstance();
        // By default min is now, so neither field can take a day before today; for the to-date,
        // min becomes the from-date's day, parsed with a date-only pattern.
        if (!fromDate && !mFromDateEditText.getText().toString().trim().isEmpty()) {
            min.setTime(Utils.getDate(mFromDateEditText.getText().toString().trim(), "yyyy-MM-dd"));
        }
        datePickerDialog.setMinDate(min);
        // Recorded before showing so that onDateSet and onTimeSet fill the same field.
        mCurrentSelectFromDate = fromDate;
        datePickerDialog.show(getFragmentManager(), TAG_DATE_PICKER);
    }

    /**
     * Opens in 24-hour mode (true) at the hour and minute saved by showDatePicker;
     * setCancelable(false) keeps back presses and outside touches from dismissing it.
     */
    private void showTimePicker(boolean fromTime) {
        String title = NailSpaApplication.getInstance().getStringTranslated(fromTime ? "from_time" : "to_time");
        TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(
                CreatePartOfEventActivity.this,
                currentHour,
                currentMinutes,
                true);
        timePickerDialog.setTitle(title);
        timePickerDialog.setCancelable(false);
        timePickerDialog.show(getFragmentManager(), TAG_TIME_PICKER);
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based. For example, monthOfYear 0 with dayOfMonth 5 gives "-01-05"
        // after the year. The field is written only once a time is picked.
        mPendingDate = String.format(Locale.US, "%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
        // The time picker always follows the date picker for the same field.
        showTimePicker(mCurrentSelectFromDate);
    }

    // Writes the date picked in onDateSet with the picked time
    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
        // Seconds are fixed at 00 and the second argument is ignored. Hour 9 and minute 5 give "
        // 09:05:00", so the field text matches the yyyy-MM-dd HH:mm:ss pattern that showDatePicker
        // parses.
        String newTime = String.format(Locale.US, " %02d:%02d:%s", hourOfDay, minute, "00");
        if (mCurrentSelectFromDate) {
            mFromDateEditText.setText(mPendingDate + newTime);
        } else {
            mToDateEditText.setText(mPendingDate + newTime);
        }
    }
}
