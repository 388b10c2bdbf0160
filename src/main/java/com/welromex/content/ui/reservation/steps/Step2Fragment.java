/*
 * Runs the date-and-time step of a reservation: the user picks an appointment start from a list of
 * suggested slots, and the chosen index is stored back on the hosting CreateReservationActivity.
 * When the fragment's activity is created, it either shows the activity's existing mDateTimes list
 * or builds default suggestions: tomorrow, Saturday and Sunday at 08:00, plus an undated "other"
 * entry. Tapping an undated row opens a date picker, and onDateSet then opens a time picker;
 * onTimeSet writes the time and appends a fresh undated row once the last row has a date. The row
 * handlers, both pickers and nextStep all read and write mCurrentDateSelected, so a picker must
 * only open after that index points at the row being edited.
 */
package com.welromex.content.ui.reservation.steps;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.curioustechizen.ago.RelativeTimeTextView;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.ui.reservation.CreateReservationActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implements both picker callbacks, so the dialogs opened by editDate and editTime report their
 * results straight back to this fragment.
 */
public class Step2Fragment extends Fragment implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
    /**
     * Set in onAttach and cleared in onDetach; within this class it is only read by
     * onButtonPressed.
     */
    private OnFragmentInteractionListener mListener;

    @BindView(R.id.next_button)
    Button mNextButton;

    /**
     * Index into mDateTimes of the selected row, or -1 for no choice, which nextStep rejects. It
     * is loaded from the activity in onActivityCreated and written back only when the user moves
     * on.
     */
    private int mCurrentDateSelected;
    /**
     * The check mark currently shown, kept so that the next selection can hide it.
     */
    private ImageView mCurrentImageViewSelected;

    /**
     * Either the activity's own list object or, when the activity's list is null, a new list built
     * by initDateTimeRecyclerView.
     */
    private List<DateTime> mDateTimes;

    @BindView(R.id.datetime_recyclerView)
    RecyclerView mDateTimeRecyclerView;

    /**
     * Takes no arguments, because all state comes from the host activity in onActivityCreated.
     */
    public static Step2Fragment newInstance() {
        Step2Fragment fragment = new Step2Fragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_reservation_step2,container,false);
        // Binding here fills mNextButton and mDateTimeRecyclerView before onActivityCreated uses
        // them.
        ButterKnife.bind(this,view);
        return view;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast when the host does not implement the listener.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Relies on mNextButton having been bound in onCreateView.
        translateLanguage();
        // Restores the earlier choice, so coming back to this step keeps the same row checked.
        mCurrentDateSelected = ((CreateReservationActivity) getActivity()).mCurrentDateSelected;
        mDateTimes = ((CreateReservationActivity) getActivity()).mDateTimes;
        // Suggestions are built only for a null or empty list; otherwise the existing entries,
        // including dates the user already edited, are shown as they are.
        if(mDateTimes == null || mDateTimes.isEmpty()){
            initDateTimeRecyclerView();
        }
        else {
            mDateTimeRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            DateTimeAdapter dateTimeAdapter = new DateTimeAdapter();
            mDateTimeRecyclerView.setAdapter(dateTimeAdapter);
        }
    }

    private void translateLanguage(){
        mNextButton.setText(((CreateReservationActivity)getActivity()).getNextTitleButton());
    }

    @OnClick(R.id.next_button)
    public void nextStep(){
        // Shows a dialog titled with the company name instead of advancing.
        if(mCurrentDateSelected == -1){
            Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getCompanyProfile().getName(), NailSpaApplication.getInstance().getStringTranslated("please_choose_date_time"),null);
        }
        else {
            ((CreateReservationActivity) getActivity()).mCurrentDateSelected = mCurrentDateSelected;
            ((CreateReservationActivity) getActivity()).nextStep(false);
        }
    }

    // Quick picks for tomorrow and the coming weekend, plus a free "other" entry
    private void initDateTimeRecyclerView(){
        if(mDateTimes == null){
            mDateTimes = new ArrayList<>();
        }
        Calendar calendar = Calendar.getInstance();
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // Calendar numbers the days SUNDAY=1 to SATURDAY=7, so "tomorrow" is added Sunday through
        // Thursday. On Friday or Saturday, tomorrow is already covered by the Saturday or Sunday
        // entry.
        if(dayOfWeek < Calendar.FRIDAY || dayOfWeek == Calendar.SUNDAY){
            calendar.add(Calendar.DATE,1);
            // Only the hour and minute are reset, so the seconds and milliseconds of the current
            // time remain in the stored date.
            calendar.set(Calendar.HOUR_OF_DAY,8);
            calendar.set(Calendar.MINUTE,0);
            Date date = calendar.getTime();
            DateTime dateTime = new DateTime(NailSpaApplication.getInstance().getStringTranslated("tomorrow"),date);
            mDateTimes.add(dateTime);
        }

        // Added Sunday through Friday. The loop walks forward one day at a time, so on Friday it
        // lands on tomorrow.
        if(dayOfWeek < Calendar.SATURDAY) {
            calendar = Calendar.getInstance();
            while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY) {
                calendar.add(Calendar.DATE, 1);
            }
            calendar.set(Calendar.HOUR_OF_DAY, 8);
            calendar.set(Calendar.MINUTE, 0);
            Date date = calendar.getTime();
            DateTime dateTime = new DateTime(NailSpaApplication.getInstance().getStringTranslated("saturday"), date);
            mDateTimes.add(dateTime);
        }

        // DAY_OF_WEEK is at most 7, so this entry is always added. When today is Sunday the entry
        // is the following Sunday. Thursday gives: tomorrow (Friday), Saturday,
        // Sunday, other, all at 08:00.
        if(dayOfWeek < 8) {
            calendar = Calendar.getInstance();
            // Starting one day ahead means a Saturday run lands on tomorrow, and a Sunday run
            // skips today.
            calendar.add(Calendar.DATE, 1);
            while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
                calendar.add(Calendar.DATE, 1);
            }
            calendar.set(Calendar.HOUR_OF_DAY, 8);
            calendar.set(Calendar.MINUTE, 0);
            Date date = calendar.getTime();
            DateTime dateTime = new DateTime(NailSpaApplication.getInstance().getStringTranslated("sunday"), date);
            mDateTimes.add(dateTime);
        }
        // The null date marks this row as a placeholder: tapping it opens the date picker, and the
        // adapter shows only its name.
        DateTime dateTime = new DateTime(NailSpaApplication.getInstance().getStringTranslated("other"), null);
        mDateTimes.add(dateTime);


        // Same adapter setup as the branch that reuses an existing list.
        mDateTimeRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        DateTimeAdapter dateTimeAdapter = new DateTimeAdapter();
        mDateTimeRecyclerView.setAdapter(dateTimeAdapter);
    }

    /**
     * One row of the list. Taps on the row itself and on content_view both go to the same onClick.
     */
    private class DateTimeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView name_textView;
        RelativeTimeTextView ago_textView;
        TextView hour_textView;
        TextView eee_textView;
        TextView time_textView;
        TextView expected_textView;
        ImageView edit_imageView;
        ImageView selected_imageView;
        View content_view;
        public DateTimeHolder(View itemView) {
            super(itemView);
            name_textView = (TextView) itemView.findViewById(R.id.name_textView);
            ago_textView = (RelativeTimeTextView) itemView.findViewById(R.id.ago_textView);
            hour_textView = (TextView) itemView.findViewById(R.id.hour_textView);
            eee_textView = (TextView) itemView.findViewById(R.id.eee_textView);
            time_textView = (TextView) itemView.findViewById(R.id.time_textView);
            expected_textView = (TextView) itemView.findViewById(R.id.expected_textView);
            edit_imageView = (ImageView) itemView.findViewById(R.id.edit_imageView);
            selected_imageView = (ImageView) itemView.findViewById(R.id.selected_imageView);
            content_view = itemView.findViewById(R.id.content_view);

            itemView.setOnClickListener(this);
            content_view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Selecting a row updates the shared index that nextStep, editDate and the picker
            // callbacks read.
            mCurrentDateSelected = getAdapterPosition();
            // Hides the previous check mark before showing this one.
            if(mCurrentImageViewSelected != null){
                mCurrentImageViewSelected.setVisibility(View.INVISIBLE);
            }
            selected_imageView.setVisibility(View.VISIBLE);
            mCurrentImageViewSelected = selected_imageView;

            // Only an undated row opens the date picker on tap; a dated row is just selected, and
            // its time is changed through the edit icon.
            if(mDateTimes.get(getAdapterPosition()).date == null){
                editDate();
            }
        }
    }

    private class DateTimeAdapter extends RecyclerView.Adapter<DateTimeHolder>{
        @Override
        public DateTimeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates each row without a parent view group.
            return new DateTimeHolder(LayoutInflater.from(getActivity()).inflate(R.layout.list_item_datetime,null));
        }

        @Override
        public void onBindViewHolder(DateTimeHolder holder, int position) {
            // The adapter reads mDateTimes directly, so changes made by the picker callbacks
            // appear after notifyDataSetChanged.
            DateTime dateTime = mDateTimes.get(position);
            holder.name_textView.setText(dateTime.name);
            if(dateTime.date != null){
                // The relative-time view counts from the slot's start in milliseconds.
                holder.ago_textView.setReferenceTime(dateTime.date.getTime());
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(dateTime.date);
                // The hour is on the 12-hour clock, 1 to 12, with AM_PM 0 for morning. 14:05 shows
                // as "02:05" with "pm", 12:30 as "12:30" with "pm".
                holder.hour_textView.setText(String.format(Locale.getDefault(),"%02d:%02d",(calendar.get(Calendar.HOUR) + 11) % 12 + 1,calendar.get(Calendar.MINUTE)));
                holder.eee_textView.setText(NailSpaApplication.getInstance().getStringTranslated(calendar.get(Calendar.AM_PM) == Calendar.AM ?"am":"pm"));
                holder.time_textView.setText(Utils.formatDateString(dateTime.date,"dd/MM/yyyy"));

                // The activity's mTotalMinutes is added to the start to show an expected finish.
                // For example, 10:00 plus 90 gives "11:30 am"; a value of 0 or less hides the
                // line.
                int totalMinutesNeeded = ((CreateReservationActivity)getActivity()).mTotalMinutes;
                if(totalMinutesNeeded > 0) {
                    calendar.add(Calendar.MINUTE, totalMinutesNeeded);
                    holder.expected_textView.setText(Utils.fromHtml(String.format(Locale.getDefault(), "%s <b>%02d:%02d %s", NailSpaApplication.getInstance().getStringTranslated("expected_finish_at"), (calendar.get(Calendar.HOUR) + 11) % 12 + 1, calendar.get(Calendar.MINUTE), NailSpaApplication.getInstance().getStringTranslated(calendar.get(Calendar.AM_PM) == Calendar.AM ? "am" : "pm"))));
                    holder.expected_textView.setVisibility(View.VISIBLE);
                }
                else {
                    holder.expected_textView.setVisibility(View.GONE);
                }
                holder.edit_imageView.setVisibility(View.VISIBLE);
            }
            else{
                // Clears text that a recycled row may still hold from a dated entry.
                holder.ago_textView.setText("");
                holder.hour_textView.setText("");
                holder.eee_textView.setText("");
                holder.time_textView.setText("");
                holder.edit_imageView.setVisibility(View.GONE);
                holder.expected_textView.setVisibility(View.GONE);
            }

            // Views are recycled, so the check mark and mCurrentImageViewSelected are set again on
            // every bind.
            if(mCurrentDateSelected == position){
                holder.selected_imageView.setVisibility(View.VISIBLE);
                mCurrentImageViewSelected = holder.selected_imageView;
            }
            else{
                holder.selected_imageView.setVisibility(View.INVISIBLE);
            }
            // The edit icon is visible only on dated rows. It selects this row by the position
            // captured at bind time and goes straight to the time picker, skipping the date.
            holder.edit_imageView.setOnClickListener(view -> {
                mCurrentDateSelected = position;
                editTime();
            });
        }

        @Override
        public int getItemCount() {
            return mDateTimes.size();
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // Updates whichever row mCurrentDateSelected names, as set by the tap that opened the
        // picker.
        DateTime dateTime = mDateTimes.get(mCurrentDateSelected);
        Calendar calendar = Calendar.getInstance();
        // A dated row keeps its time of day; an undated row starts at 08:00, which editTime then
        // offers as the default.
        if(dateTime.date != null){
            calendar.setTime(dateTime.date);
        }
        else {
            calendar.set(Calendar.HOUR_OF_DAY,8);
            calendar.set(Calendar.MINUTE,0);
        }
        calendar.set(Calendar.YEAR,year);
        // monthOfYear is zero-based, matching Calendar.MONTH.
        calendar.set(Calendar.MONTH,monthOfYear);
        calendar.set(Calendar.DATE,dayOfMonth);
        dateTime.date = calendar.getTime();
        String name = "";
        // The label becomes the weekday name, replacing "other", "tomorrow" or the old day.
        switch (calendar.get(Calendar.DAY_OF_WEEK)){
            case Calendar.SUNDAY:
                name = NailSpaApplication.getInstance().getStringTranslated("sunday");
                break;
            case Calendar.MONDAY:
                name = NailSpaApplication.getInstance().getStringTranslated("monday");
                break;
            case Calendar.TUESDAY:
                name = NailSpaApplication.getInstance().getStringTranslated("tuesday");
                break;
            case Calendar.WEDNESDAY:
                name = NailSpaApplication.getInstance().getStringTranslated("wednesday");
                break;
            case Calendar.THURSDAY:
                name = NailSpaApplication.getInstance().getStringTranslated("thursday");
                break;
            case Calendar.FRIDAY:
                name = NailSpaApplication.getInstance().getStringTranslated("friday");
                break;
            case Calendar.SATURDAY:
                name = NailSpaApplication.getInstance().getStringTranslated("saturday");
                break;

        }

        dateTime.name = name;
        // Refreshes the list and then chains into the time picker, so picking a date always leads
        // on to picking a time.
        mDateTimeRecyclerView.getAdapter().notifyDataSetChanged();
        editTime();
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
        DateTime dateTime = mDateTimes.get(mCurrentDateSelected);
        Calendar calendar = Calendar.getInstance();
        // dateTime.date is non-null here, because the time picker opens only from onDateSet or
        // from the edit icon, which is shown only on dated rows.
        calendar.setTime(dateTime.date);
        calendar.set(Calendar.HOUR_OF_DAY,hourOfDay);
        calendar.set(Calendar.MINUTE,minute);
        dateTime.date = calendar.getTime();

        // Keeps an undated "other" row at the end: once the last row gets a date, a new
        // placeholder is appended. Filling the default "other" therefore grows a four-row list to
        // five.
        if(mDateTimes.get(mDateTimes.size() - 1).date != null){
            DateTime newDateTime = new DateTime(NailSpaApplication.getInstance().getStringTranslated("other"), null);
            mDateTimes.add(newDateTime);
        }
        mDateTimeRecyclerView.getAdapter().notifyDataSetChanged();
    }

    private void editDate(){
        Calendar calendar = Calendar.getInstance();
        // A dated row opens at its own day; an undated row opens at tomorrow.
        if(mDateTimes.get(mCurrentDateSelected).date != null){
            calendar.setTime(mDateTimes.get(mCurrentDateSelected).date);
        }
        else{
            calendar.add(Calendar.DATE,1);
        }

        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        datePickerDialog.setTitle(NailSpaApplication.getInstance().getStringTranslated("choose_a_date"));
        // Allowed range runs from today to 14 days ahead.
        datePickerDialog.setMinDate(Calendar.getInstance());

        calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR,14);
        datePickerDialog.setMaxDate(calendar);
        // The dialog cannot be dismissed, so the user has to confirm a date, which keeps the
        // date-then-time chain intact.
        datePickerDialog.setCancelable(false);
        // Shown through the activity's framework fragment manager rather than the support manager.
        datePickerDialog.show(getActivity().getFragmentManager(), "change_date");
    }

    private void editTime(){
        Calendar calendar = Calendar.getInstance();
        int hourOfDay = 8;
        int minute = 0;
        if(mDateTimes.get(mCurrentDateSelected).date != null){
            calendar.setTime(mDateTimes.get(mCurrentDateSelected).date);
            hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
        }

        // The last argument puts the picker in 24-hour mode, defaulting to the row's time or
        // 08:00.
        TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(this,hourOfDay,minute,true);
        // Hours step by 1 and minutes by 5.
        timePickerDialog.setTimeInterval(1,5);
        timePickerDialog.setTitle(NailSpaApplication.getInstance().getStringTranslated("choose_a_time"));
        timePickerDialog.setCancelable(false);
        // Times are limited to 07:00 through 20:00.
        timePickerDialog.setMinTime(7,0,0);
        timePickerDialog.setMaxTime(20,0,0);
        timePickerDialog.show(getActivity().getFragmentManager(),"change_time");
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Called with a Uri by onButtonPressed.
         */
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Mutable row model pairing a display label with a start time. A null date means the slot is
     * not yet chosen, and both fields are changed in place by the picker callbacks.
     */
    public static class DateTime{
        public String name;
        public Date date;

        public DateTime(String name, Date date){
            this.name = name;
            this.date = date;
        }
    }
}
