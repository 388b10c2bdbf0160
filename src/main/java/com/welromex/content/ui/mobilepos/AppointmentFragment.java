/*
 * Shows a day-planner calendar in a WeekView, fills it with sample events, and turns taps on empty
 * time into requests to ScheduleAppointmentActivity. The view is wired in onViewCreated. After
 * that, WeekView asks onMonthChange for each month it displays, and the fragment returns four
 * samples plus everything in mEvents, but only when the month number matches the current month. A
 * scheduling result with request code 11 carries the chosen time in the "calendar" extra, and
 * addEvent appends a 30-minute event and tells the view to refresh. changeDayView takes a menu
 * item id and switches between 1, 2, 3 and 7 visible days.
 */
package com.welromex.content.ui.mobilepos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.welromex.content.shared.weekview.DateTimeInterpreter;
import com.welromex.content.shared.weekview.MonthLoader;
import com.welromex.content.shared.weekview.WeekView;
import com.welromex.nailsandspa.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class AppointmentFragment extends Fragment implements WeekView.EventClickListener, MonthLoader.MonthChangeListener, WeekView.EventLongPressListener, WeekView.EmptyViewLongPressListener, WeekView.EmptyViewClickListener {
    //View display modes
    private static final int TYPE_DAY_VIEW = 1;
    /**
     * Values of mWeekViewType. Each equals the number of days shown, except the week mode, which
     * is 4 but shows 7 days.
     */
    private static final int TYPE_THREE_DAY_VIEW = 3;
    private static final int TYPE_TWO_DAY_VIEW = 2;
    private static final int TYPE_WEEK_VIEW = 4;

    //Widgets
    private WeekView mWeekView;

    // Interaction listener
    private OnFragmentInteractionListener mListener;

    /**
     * Starts in two-day mode, which matches setNumberOfVisibleDays(2) in initWidgets.
     */
    private int mWeekViewType = TYPE_TWO_DAY_VIEW;

    /**
     * Appointments added through addEvent. They are kept across onMonthChange calls and merged
     * into each current-month list.
     */
    private List<WeekViewEvent> mEvents = new ArrayList<>();

    public AppointmentFragment() {
        // Required empty public constructor
    }

    public static AppointmentFragment newInstance() {
        AppointmentFragment fragment = new AppointmentFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_appointment, container, false);
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    // Interact with parent
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener makes attaching fail at once.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that onButtonPressed does nothing after the fragment leaves its host.
        mListener = null;
    }

    // When view is created
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mWeekView = (WeekView) view.findViewById(R.id.weekView);
        // initWidgets uses mWeekView, so it has to run after the lookup.
        initWidgets();
    }

    private void initWidgets() {
        //set event /calendar listeners
        mWeekView.setOnEventClickListener(this);
        mWeekView.setMonthChangeListener(this);
        mWeekView.setEventLongPressListener(this);
        mWeekView.setEmptyViewLongPressListener(this);
        mWeekView.setEmptyViewClickListener(this);

        setupDateTimeInterpreter(false);
        // 7.5 scrolls the view so that 7:30 is the first visible time.
        mWeekView.goToHour(7.5);
        mWeekView.setNumberOfVisibleDays(2);
        // Show the current time line
        mWeekView.setShowNowLine(true);
    }

    private void setupDateTimeInterpreter(final boolean shortDate) {
        mWeekView.setDateTimeInterpreter(new DateTimeInterpreter() {
            @Override
            public String interpretDate(Calendar date) {
                // Under an English locale, "EEE" gives a name such as Tue. With the " M/d" part
                // the label reads like "TUE 3/5", or "T 3/5" when shortDate is set.
                SimpleDateFormat weekDayFormat = new SimpleDateFormat("EEE", Locale.getDefault());
                String weekDay = weekDayFormat.format(date.getTime());
                SimpleDateFormat format = new SimpleDateFormat(" M/d", Locale.getDefault());

                // Short form keeps only the first letter of the week day name
                if (shortDate)
                    weekDay = String.valueOf(weekDay.charAt(0));
                return weekDay.toUpperCase() + format.format(date.getTime());
            }

            @Override
            public String interpretTime(int hour) {
                // Converts 24-hour values to 12-hour labels: 0 gives 12 AM, 9 gives 9 AM, 12 gives
                // 12 PM and 15 gives 3 PM.
                return hour > 11 ? (hour == 12 ? "12 PM" : (hour - 12) + " PM") : (hour == 0 ? "12 AM" : hour + " AM");
            }
        });
    }

    @Override
    public List<? extends WeekViewEvent> onMonthChange(int newYear, int newMonth) {
        // WeekView passes a 1-based month. The check below therefore adds 1 to Calendar.MONTH, and
        // the setters subtract 1. Every other month gets an empty list.
        List<WeekViewEvent> events = new ArrayList<>();

        //Only add current month now
        if (newMonth == Calendar.getInstance().get(Calendar.MONTH) + 1) {
            //Sample an event with employee name
            Calendar startTime_1 = Calendar.getInstance();
            // Each sample starts from the current moment and keeps today's day of month; only its
            // hour, minute, month and year are replaced.
            startTime_1.set(Calendar.HOUR_OF_DAY, 0);
            startTime_1.set(Calendar.MINUTE, 0);
            startTime_1.set(Calendar.MONTH, newMonth - 1);
            startTime_1.set(Calendar.YEAR, newYear);
            Calendar endTime_1 = (Calendar) startTime_1.clone();
            // Ends 23 hours after midnight, at 23:00 the same day.
            endTime_1.add(Calendar.HOUR, 23);
            WeekViewEvent event_1 = new WeekViewEvent(0, "Alex Rivera employee", null, startTime_1, endTime_1, true, false);
            event_1.setColor(ContextCompat.getColor(getActivity(), R.color.status_na));
            events.add(event_1);

            //Sample an event with OFF TIME
            Calendar startTime_2 = Calendar.getInstance();
            startTime_2.set(Calendar.HOUR_OF_DAY, 0);
            startTime_2.set(Calendar.MINUTE, 0);
            startTime_2.set(Calendar.MONTH, newMonth - 1);
            startTime_2.set(Calendar.YEAR, newYear);
            Calendar endTime_2 = (Calendar) startTime_2.clone();
            // This off-time block runs from midnight to 7:30.
            endTime_2.set(Calendar.HOUR_OF_DAY, 7);
            endTime_2.set(Calendar.MINUTE, 30);
            endTime_2.set(Calendar.MONTH, newMonth - 1);
            WeekViewEvent event_2 = new WeekViewEvent(1, "Off", null, startTime_2, endTime_2, false, true);
            event_2.setColor(ContextCompat.getColor(getActivity(), R.color.status_error));
            events.add(event_2);

            Calendar startTime_3 = Calendar.getInstance();
            startTime_3.set(Calendar.HOUR_OF_DAY, 22);
            startTime_3.set(Calendar.MINUTE, 0);
            startTime_3.set(Calendar.MONTH, newMonth - 1);
            startTime_3.set(Calendar.YEAR, newYear);
            Calendar endTime_3 = (Calendar) startTime_3.clone();
            // With the default lenient Calendar, hour 24 rolls over to midnight of the next day,
            // so this block runs from 22:00 to 24:00.
            endTime_3.set(Calendar.HOUR_OF_DAY, 24);
            endTime_3.set(Calendar.MINUTE, 0);
            endTime_3.set(Calendar.MONTH, newMonth - 1);
            WeekViewEvent event_3 = new WeekViewEvent(2, "Off", null, startTime_3, endTime_3, false, true);
            event_3.setColor(ContextCompat.getColor(getActivity(), R.color.status_error));
            events.add(event_3);

            Calendar startTime_4 = Calendar.getInstance();
            startTime_4.set(Calendar.HOUR_OF_DAY, 9);
            startTime_4.set(Calendar.MINUTE, 15);
            startTime_4.set(Calendar.MONTH, newMonth - 1);
            startTime_4.set(Calendar.YEAR, newYear);
            Calendar endTime_4 = (Calendar) startTime_4.clone();
            // A one-hour appointment, 9:15 to 10:15, titled from its start time.
            endTime_4.add(Calendar.HOUR, 1);
            endTime_4.set(Calendar.MONTH, newMonth - 1);
            WeekViewEvent event_4 = new WeekViewEvent(3, getEventTitle(startTime_4), startTime_4, endTime_4);
            event_4.setColor(ContextCompat.getColor(getActivity(), R.color.status_active_green));
            events.add(event_4);

            // Stored events only ever appear in the current-month list, because other months
            // return an empty list.
            for (WeekViewEvent event : mEvents) {
                events.add(event);
            }

            return events;
        }
        //Load a sample only for current month
        return new ArrayList<>();
    }

    // Title with the start time and date of the appointment
    protected String getEventTitle(Calendar time) {
        // A 9:15 start gives a title beginning "Appointment of 09:15", followed by the 1-based
        // month and the day of month.
        return String.format(Locale.getDefault(), "Appointment of %02d:%02d %s/%d", time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), time.get(Calendar.MONTH) + 1, time.get(Calendar.DAY_OF_MONTH));
    }

    public void addEvent(Calendar startTime, int color) {
        // Cloned so that moving the end leaves the caller's startTime unchanged.
        Calendar endTime = (Calendar) startTime.clone();
        endTime.add(Calendar.HOUR, 0);
        // The end is 30 minutes after the start, so a 14:45 start ends at 15:15.
        endTime.add(Calendar.MINUTE, 30);
        endTime.set(Calendar.MONTH, startTime.get(Calendar.MONTH));

        WeekViewEvent event = new WeekViewEvent(3, getEventTitle(startTime), startTime, endTime);
        event.setColor(color);
        mEvents.add(event);
        // Tells the view its data changed so that the new event can be drawn.
        mWeekView.notifyDatasetChanged();
    }

    @Override
    public void onEventClick(WeekViewEvent event, RectF eventRect) {
        // All-day and off-time blocks are not appointments, so taps on them do nothing.
        if (!event.isAllDay() && !event.isOffTime()) {
            Toast.makeText(getActivity(), "Will be to view/edit appointment " + event.getName(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onEventLongPress(WeekViewEvent event, RectF eventRect) {
        if (!event.isAllDay() && !event.isOffTime()) {
            Toast.makeText(getActivity(), "Will be remove confirm: " + event.getName(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onEmptyViewLongPress(Calendar time) {

    }

    @Override
    public void onEmptyViewClicked(Calendar time) {
        // A tap on free time opens scheduling with the tapped time.
        requestCrateSchedule(time);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An appointment saved on ScheduleAppointmentActivity joins the calendar at its time.
        if (requestCode == 11 && resultCode == Activity.RESULT_OK && data != null) {
            Calendar startTime = Calendar.getInstance();
            // Falls back to the current time if the extra is missing.
            startTime.setTimeInMillis(data.getLongExtra("calendar", startTime.getTimeInMillis()));
            addEvent(startTime, ContextCompat.getColor(getActivity(), R.color.status_active_green));
        }
    }

    public void requestCrateSchedule(Calendar currentTime) {
        Intent intent = new Intent(getActivity(), ScheduleAppointmentActivity.class);
        intent.putExtra("calendar", currentTime.getTimeInMillis());
        // onActivityResult uses request code 11 to recognise the reply from this screen.
        startActivityForResult(intent, 11);
    }

    /**
     * Applies a toolbar choice by its id. "today" and "add" always act. A view mode acts only when
     * it differs from mWeekViewType; it then flips the item's checked state and sets the day
     * count, column gap and text sizes.
     */
    public void changeDayView(int id, MenuItem item) {
        // Short dates only in the week view
        boolean shortDate = id == R.id.action_week_view
                || (mWeekViewType == TYPE_WEEK_VIEW && (id == R.id.action_today || id == R.id.action_add));

        // Runs for every id, so "today" and "add" keep the labels of the current mode.
        setupDateTimeInterpreter(shortDate);
        switch (id) {
            case R.id.action_today:
                mWeekView.goToToday();
                break;
            case R.id.action_add:
                //Request create new schedule
                requestCrateSchedule(Calendar.getInstance());
                break;
            case R.id.action_day_view:
                if (mWeekViewType != TYPE_DAY_VIEW) {
                    // Flips the checked state of the chosen menu item; this runs only on an actual
                    // change of mode.
                    item.setChecked(!item.isChecked());
                    mWeekViewType = TYPE_DAY_VIEW;
                    mWeekView.setNumberOfVisibleDays(1);

                    // Lets change some dimensions to best fit the view.
                    mWeekView.setColumnGap((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics()));
                    mWeekView.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
                    mWeekView.setEventTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
                }
                break;
            case R.id.action_two_day_view:
                if (mWeekViewType != TYPE_TWO_DAY_VIEW) {
                    item.setChecked(!item.isChecked());
                    mWeekViewType = TYPE_TWO_DAY_VIEW;
                    mWeekView.setNumberOfVisibleDays(2);

                    // Lets change some dimensions to best fit the view.
                    mWeekView.setColumnGap((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics()));
                    mWeekView.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
                    mWeekView.setEventTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
                }
                break;
            case R.id.action_three_day_view:
                if (mWeekViewType != TYPE_THREE_DAY_VIEW) {
                    item.setChecked(!item.isChecked());
                    mWeekViewType = TYPE_THREE_DAY_VIEW;
                    mWeekView.setNumberOfVisibleDays(3);

                    // Lets change some dimensions to best fit the view.
                    mWeekView.setColumnGap((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics()));
                    mWeekView.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
                    mWeekView.setEventTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
                }
                break;
            case R.id.action_week_view:
                if (mWeekViewType != TYPE_WEEK_VIEW) {
                    item.setChecked(!item.isChecked());
                    mWeekViewType = TYPE_WEEK_VIEW;
                    mWeekView.setNumberOfVisibleDays(7);

                    // Lets change some dimensions to best fit the view.
                    mWeekView.setColumnGap((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
                    mWeekView.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
                    mWeekView.setEventTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
                }
                break;
        }
    }

    /**
     * Implemented by the host activity, which onAttach checks. onButtonPressed forwards a Uri to
     * it.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
