/*
 * Shows either a date picker or a time picker in one dialog, chosen by an int type, and reports
 * the formatted choice together with that type. newInstance stores the listener and writes the
 * type into the static mType. onCreateView shows one picker, sets titles and limits, and starts
 * tracking the time. onClick sends either a yyyy-MM-dd date or an HH:mm time. Types 1 and 3 give a
 * date and any other value gives a time; because mType is static, every instance reads the type
 * from the latest newInstance call, in onClick as well.
 */
package com.welromex.content.ui.saigontaste.popup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.welromex.content.Utilities.Utils;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.Calendar;
import java.util.Date;

public class DateTimePickerPopup extends DialogFragment implements View.OnClickListener {

    /**
     * Listener given to newInstance. It is not kept across recreation, so the host is looked up
     * again when it is missing.
     */
    private OnDateChangeListener mListerning;
    private TextView bt_cancel;
    private TextView bt_ok;
    private TextView tvTitle;
    private DatePicker datePicker;
    private TimePicker timePicker;
    private Date date;
    private String dateSelected = new String();
    /**
     * Kept current as "HH:mm" by onCreateView and by the time listener, so onClick can send it
     * without reading the picker.
     */
    private String timeSelected = new String();
    private int hourSelected;
    private int minusSelected;
    /**
     * Static, so one value is shared by all instances and overwritten by each newInstance call;
     * onCreateView and onClick both branch on it.
     */
    private static int mType;


    public static DateTimePickerPopup newInstance(OnDateChangeListener mInternalListerner, int type) {
        DateTimePickerPopup mViewController = new DateTimePickerPopup();
        mViewController.mListerning = mInternalListerner;
        mType = type;
        return mViewController;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater mInflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = mInflater.inflate(R.layout.layout_dialog_date_time_picker, container);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        bt_cancel = (TextView) mView.findViewById(R.id.bt_cancel_id);
        bt_ok = (TextView) mView.findViewById(R.id.bt_ok_id);
        bt_cancel.setOnClickListener(this);
        bt_ok.setOnClickListener(this);
        tvTitle = (TextView) mView.findViewById(R.id.tv_title_id);

        datePicker = (DatePicker) mView.findViewById(R.id.datePicker_id);
        timePicker = (TimePicker) mView.findViewById(R.id.timePicker_id);
        // Each change rebuilds timeSelected: hour 9 and minute 5 give "09:05". hourOfDay runs from
        // 0 to 23, so the text is in 24-hour form.
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                hourSelected = hourOfDay;
                minusSelected = minute;
                timeSelected = String.format("%02d", hourSelected).concat(":").concat(String.format("%02d", minusSelected));
            }
        });

        // Seeds the time from the picker's current value, so pressing OK without touching the
        // wheel still sends a time.
        hourSelected = timePicker.getCurrentHour();
        minusSelected = timePicker.getCurrentMinute();
        timeSelected = String.format("%02d", hourSelected).concat(":").concat(String.format("%02d", minusSelected));
        // types 1 and 3 pick a date, all others pick a time
        if (mType == 1 || mType == 3) {
            // select delivery date
            Calendar mCalendar = Calendar.getInstance();
            datePicker.setVisibility(View.VISIBLE);
            timePicker.setVisibility(View.GONE);
            // This title is set for both date types, then replaced below when the type is 3.
            tvTitle.setText(NailSpaApplication.getInstance().getStringTranslated("delivery_date"));
            if (mType == 3) {
                // Type 3 takes its title from a string resource and sets no range, so any date can
                // be picked.
                tvTitle.setText(getString(R.string.tv_exp_date));
            } else {
                // Type 1 allows dates from now up to seven days ahead: the same Calendar is read
                // for the minimum, then moved 7 days forward for the maximum.
                datePicker.setMinDate(mCalendar.getTimeInMillis());
                mCalendar.add(Calendar.DAY_OF_MONTH, 7);
                datePicker.setMaxDate(mCalendar.getTimeInMillis());
            }
        } else {
            // select delivery time
            datePicker.setVisibility(View.GONE);
            timePicker.setVisibility(View.VISIBLE);
            tvTitle.setText(NailSpaApplication.getInstance().getStringTranslated("delivery_time"));
        }
        // Button labels are set from translation keys, replacing whatever text the layout gives
        // them.
        bt_cancel.setText(NailSpaApplication.getInstance().getStringTranslated("cancel"));
        bt_ok.setText(NailSpaApplication.getInstance().getStringTranslated("ok"));
        return mView;
    }


    public interface OnDateChangeListener {
        void dateTimeSelected(String selectedValueFromPicket, int type);
    }

    /**
     * Builds year-month-day with a two-digit month and day. getMonth() counts from zero, so month
     * index 0 with day 7 gives "-01-07" after the year.
     */
    private String getDateFromDatePicket(DatePicker datePicker) {
        int day = datePicker.getDayOfMonth();
        int month = datePicker.getMonth() + 1;
        int year = datePicker.getYear();
        String selectedYear = String.valueOf(year);
        String selectedMonth = String.format("%02d", month);
        String selectedDay = String.format("%02d", day);
        StringBuilder selectedValue = new StringBuilder(selectedYear).append("-").append(selectedMonth).append("-").append(selectedDay);
        return selectedValue.toString();
    }


    @Override
    public void onClick(View view) {
        int mId = view.getId();
        switch (mId) {
            case R.id.bt_cancel_id:
                dismiss();
                break;
            case R.id.bt_ok_id:
                OnDateChangeListener listener = Utils.hostListener(this, mListerning, OnDateChangeListener.class);
                if (listener != null) {
                    // Matches the branch in onCreateView: the date picker's value is sent for
                    // types 1 and 3 and the tracked time otherwise, each with mType so the
                    // listener can tell which field it is.
                    if (mType == 1 || mType == 3) {
                        listener.dateTimeSelected(getDateFromDatePicket(datePicker), mType);
                    } else {
                        listener.dateTimeSelected(timeSelected, mType);
                    }
                }
                dismiss();
                break;
            default:
                break;
        }
    }
}
