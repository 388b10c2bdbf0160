/*
 * Shows a spinner date picker and, on OK, turns the picked day into a month/day/year string for a
 * listener. newInstance keeps the listener, and onCreateView inflates the layout and binds the
 * buttons and the DatePicker. onClick reads the picker only when OK is pressed, through
 * getDateFromDatePicket. No range is set on the picker here, so any date it offers can be
 * returned. Cancel closes the dialog without calling the listener.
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

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.welromex.content.Utilities.Utils;
import com.welromex.nailsandspa.R;

import java.util.Date;

public class DatePickerPopup extends DialogFragment implements View.OnClickListener {

    /**
     * Listener set through newInstance for this popup only. It is not kept when the popup is
     * recreated; then the parent fragment or activity is used if it implements the interface.
     */
    private OnDateChangeListener mListerning;
    private TextView bt_cancel;
    private TextView bt_ok;
    /**
     * Bound in onCreateView and read in onClick, so it is only valid once the view has been
     * created.
     */
    private DatePicker datePicker;
    private Date date;
    private String dateSelected = new String();


    public static DatePickerPopup newInstance(OnDateChangeListener mInternalListerner) {
        DatePickerPopup mViewController = new DatePickerPopup();
        mViewController.mListerning = mInternalListerner;
        return mViewController;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater mInflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = mInflater.inflate(R.layout.layout_dialog_date_picker_spinner, container);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        bt_cancel = (TextView) mView.findViewById(R.id.bt_cancel_id);
        bt_ok = (TextView) mView.findViewById(R.id.bt_ok_id);
        bt_cancel.setOnClickListener(this);
        bt_ok.setOnClickListener(this);

        datePicker = (DatePicker) mView.findViewById(R.id.datePicker_id);

        return mView;
    }


    public interface OnDateChangeListener {
        void dateSelected(String selectedValueFromPicket);
    }

    // Formats the picked date as MM/dd/yyyy
    private String getDateFromDatePicket(DatePicker datePicker) {
        int day = datePicker.getDayOfMonth();
        // DatePicker months count from 0, so one is added: a getMonth() of 0 becomes 1.
        int month = datePicker.getMonth() + 1;
        int year = datePicker.getYear();
        // %02d pads month and day to two digits, so month 1 prints as "01" and day 7 as "07",
        // which keeps the fields at a fixed width before the year.
        String selectedMonth = String.format("%02d", month);
        String selectedDay = String.format("%02d", day);
        StringBuilder selectedValue = new StringBuilder(selectedMonth).append("/").append(selectedDay);
        selectedValue.append("/").append(String.valueOf(year));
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
                // The date is sent to the listener from newInstance, or to the host if it implements it.
                OnDateChangeListener listener = Utils.hostListener(this, mListerning, OnDateChangeListener.class);
                // If neither the stored listener nor the host gives one, the picked date is
                // dropped and only dismiss runs.
                if (listener != null) {
                    listener.dateSelected(getDateFromDatePicket(datePicker));
                }
                dismiss();
                break;
            default:
                break;
        }
    }
}
