package com.welromex.content.ui.mobilepos;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.User;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.Calendar;

/**
 * New appointment at the calendar slot the staff tapped (extra "calendar", epoch ms). The date and
 * time can be changed, a client picked from the client list and a note written. Save returns
 * RESULT_OK with "calendar", "tenant_id" and "note".
 */
public class ScheduleAppointmentActivity extends AppCompatActivity {
    private static final int REQUEST_CLIENT = 1;
    private final Calendar mCalendar = Calendar.getInstance();
    private TextView mDateTextView, mTimeTextView, mClientTextView;
    private EditText mNoteEditText;
    private int mTenantId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_appointment);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(NailSpaApplication.getInstance().getStringTranslated("new_appointment"));
        }
        mCalendar.setTimeInMillis(getIntent().getLongExtra("calendar", System.currentTimeMillis()));
        mDateTextView = findViewById(R.id.date_textView);
        mTimeTextView = findViewById(R.id.time_textView);
        mClientTextView = findViewById(R.id.client_textView);
        mNoteEditText = findViewById(R.id.note_editText);
        Button saveButton = findViewById(R.id.save_button);
        saveButton.setText(NailSpaApplication.getInstance().getStringTranslated("save"));
        mClientTextView.setText(NailSpaApplication.getInstance().getStringTranslated("select_client"));

        mDateTextView.setOnClickListener(v -> new DatePickerDialog(this, (view, year, month, day) -> {
            mCalendar.set(year, month, day);
            showDateTime();
        }, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH)).show());
        mTimeTextView.setOnClickListener(v -> new TimePickerDialog(this, (view, hour, minute) -> {
            mCalendar.set(Calendar.HOUR_OF_DAY, hour);
            mCalendar.set(Calendar.MINUTE, minute);
            showDateTime();
        }, mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE), true).show());
        mClientTextView.setOnClickListener(v -> {
            Intent intent = new Intent(this, ClientsActivity.class);
            intent.putExtra(ClientsActivity.EXTRA_SELECT_TYPE, true);
            startActivityForResult(intent, REQUEST_CLIENT);
        });
        saveButton.setOnClickListener(v -> {
            Intent data = new Intent();
            data.putExtra("calendar", mCalendar.getTimeInMillis());
            data.putExtra(User.Tenant.TAG_USER_ID, mTenantId);
            data.putExtra("note", mNoteEditText.getText().toString());
            setResult(RESULT_OK, data);
            finish();
        });
        showDateTime();
    }

    private void showDateTime() {
        mDateTextView.setText(Utils.formatDateString(mCalendar.getTime(), "dd/MM/yyyy"));
        mTimeTextView.setText(Utils.formatDateString(mCalendar.getTime(), "HH:mm"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CLIENT && resultCode == RESULT_OK && data != null) {
            mTenantId = data.getIntExtra(User.Tenant.TAG_USER_ID, 0);
            User.Tenant tenant = data.getParcelableExtra(User.Tenant.TAG);
            if (tenant != null) mClientTextView.setText(tenant.fullname);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
