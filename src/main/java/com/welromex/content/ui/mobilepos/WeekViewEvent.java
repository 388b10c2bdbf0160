/*
 * Holds one calendar event for a week view: an id, name, optional location, start and end
 * Calendars, an all-day flag, an off-time flag and a color, plus public tenant user and service
 * list fields. Equality and hash code depend only on the id, so the pieces made by
 * splitWeekViewEvents compare equal to the event they came from. splitWeekViewEvents turns an
 * event that runs past midnight into one event per calendar day, using WeekViewUtil.isSameDay to
 * compare dates.
 */
package com.welromex.content.ui.mobilepos;

import com.welromex.content.object.Service;
import com.welromex.content.object.User;
import com.welromex.content.shared.weekview.WeekViewUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WeekViewEvent {
    private long mId;
    private String mName;
    private String mLocation;
    private boolean mAllDay;
    /**
     * Start and end Calendars are stored as the references passed in, so a caller that later
     * changes one of those objects changes this event too.
     */
    private Calendar mStartTime;
    private Calendar mEndTime;
    /**
     * Stays 0 unless setColor is called, since no constructor sets it.
     */
    private int mColor;
    private boolean mOffTime;

    /**
     * No constructor sets these two public fields, so they stay null until a caller assigns them.
     */
    public User.Tenant mTenantUser;
    public List<Service> mServices;

    public WeekViewEvent() {

    }

    /**
     * Delegates with both the all-day and the off-time flag set to false.
     */
    public WeekViewEvent(long id, String name, String location, Calendar startTime, Calendar endTime) {
        this(id, name, location, startTime, endTime, false, false);
    }

    public WeekViewEvent(long id, String name, String location, Calendar startTime, Calendar endTime, boolean allDay, boolean isOffTime) {
        mId = id;
        mName = name;
        mLocation = location;
        mStartTime = startTime;
        mEndTime = endTime;
        mAllDay = allDay;
        mOffTime = isOffTime;
    }

    /**
     * Creates an event without a location.
     */
    public WeekViewEvent(long id, String name, Calendar startTime, Calendar endTime) {
        this(id, name, null, startTime, endTime);
    }

    /**
     * Months are taken 1-based and converted to Calendar's 0-based MONTH, so startMonth 3 becomes
     * MONTH 2. Seconds and milliseconds are not set, so they keep the current clock's values;
     * location stays null and both flags stay false.
     */
    public WeekViewEvent(long id, String name, int startYear, int startMonth, int startDay, int startHour, int startMinute, int endYear, int endMonth, int endDay, int endHour, int endMinute) {
        mId = id;
        mStartTime = Calendar.getInstance();
        mStartTime.set(Calendar.YEAR, startYear);
        mStartTime.set(Calendar.MONTH, startMonth-1);
        mStartTime.set(Calendar.DAY_OF_MONTH, startDay);
        mStartTime.set(Calendar.HOUR_OF_DAY, startHour);
        mStartTime.set(Calendar.MINUTE, startMinute);
        mEndTime = Calendar.getInstance();
        mEndTime.set(Calendar.YEAR, endYear);
        mEndTime.set(Calendar.MONTH, endMonth-1);
        mEndTime.set(Calendar.DAY_OF_MONTH, endDay);
        mEndTime.set(Calendar.HOUR_OF_DAY, endHour);
        mEndTime.set(Calendar.MINUTE, endMinute);
        mName = name;
    }

    public Calendar getStartTime() {
        return mStartTime;
    }

    public void setStartTime(Calendar startTime) {
        this.mStartTime = startTime;
    }

    public Calendar getEndTime() {
        return mEndTime;
    }

    public void setEndTime(Calendar endTime) {
        this.mEndTime = endTime;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getLocation() {
        return mLocation;
    }

    public void setLocation(String location) {
        this.mLocation = location;
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        this.mColor = color;
    }

    public boolean isAllDay() {
        return mAllDay;
    }

    public void setAllDay(boolean isAllDay) {
        this.mAllDay = isAllDay;
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        this.mId = id;
    }

    public boolean isOffTime() {
        return mOffTime;
    }

    public void setOffTime(boolean offTime) {
        this.mOffTime = offTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        WeekViewEvent that = (WeekViewEvent) o;
        // Only the id is compared, so two events with the same id but different times are equal.
        return mId == that.mId;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XOR-ing its high and low 32 bits, matching the
        // id-only equals.
        return (int) (mId ^ (mId >>> 32));
    }

    /**
     * Splits an event spanning several days into one event per day.
     */
    public List<WeekViewEvent> splitWeekViewEvents(){
        //divide into several one-day events;
        List<WeekViewEvent> events = new ArrayList<>();
        //adjust end time to processing
        Calendar endTimeOfFirstDay = (Calendar)getEndTime().clone();
        // Moving the end back one millisecond makes an event that ends exactly at midnight count
        // as ending on the previous day, so 22:00 to 00:00 the next day stays a single event.
        endTimeOfFirstDay.add(Calendar.MILLISECOND,-1);

        // For a single-day event the else branch adds this same object, not a copy.
        if (!WeekViewUtil.isSameDay(getStartTime(), endTimeOfFirstDay)) {
            //regardless of whether it crosses multiple days, create a new event covers the initial day.
            Calendar endTime = (Calendar)getStartTime().clone();
            // The first piece ends at 23:59 on the start date; seconds and milliseconds come from
            // the start time.
            endTime.set(Calendar.HOUR_OF_DAY, 23);
            endTime.set(Calendar.MINUTE, 59);
            // The first piece shares this event's start Calendar object, because getStartTime
            // returns the stored reference.
            WeekViewEvent event = new WeekViewEvent(getId(), getName(), getLocation(), getStartTime(), endTime,isAllDay(), isOffTime());
            event.setColor(getColor());
            events.add(event);

            //create all of the in-between days
            Calendar middleDay = (Calendar)getStartTime().clone();
            // Walks one day at a time from the day after the start until it reaches the end's
            // date; each middle piece spans 00:00 to 23:59 and has no location.
            middleDay.add(Calendar.DATE, 1);
            // Compared with the real end time, not the adjusted one. Monday 10:00 to Wednesday
            // 12:00 gives Monday 10:00-23:59, Tuesday 00:00-23:59 and Wednesday 00:00-12:00.
            while (!WeekViewUtil.isSameDay(middleDay, getEndTime())) {
                Calendar startTime = (Calendar)middleDay.clone();
                startTime.set(Calendar.HOUR_OF_DAY,0);
                startTime.set(Calendar.MINUTE,0);

                Calendar endTime1 = (Calendar)startTime.clone();
                endTime1.set(Calendar.HOUR_OF_DAY, 23);
                endTime1.set(Calendar.MINUTE, 59);
                WeekViewEvent event1 = new WeekViewEvent(getId(), getName(), null, startTime, endTime1, isAllDay(), isOffTime());
                event1.setColor(getColor());
                events.add(event1);

                // Add next day.
                middleDay.add(Calendar.DATE, 1);
            }

            // The last piece starts at 00:00 on the end's date and shares this event's end
            // Calendar object.
            Calendar startTime2 = (Calendar)getEndTime().clone();
            startTime2.set(Calendar.HOUR_OF_DAY,0);
            startTime2.set(Calendar.MINUTE,0);
            WeekViewEvent event2 = new WeekViewEvent(getId(), getName(), getLocation(), startTime2, getEndTime(), isAllDay(),isOffTime());
            event2.setColor(getColor());
            // Added only when it has length: for Monday 22:00 to Wednesday 00:00, the last piece
            // would run from 00:00 to 00:00 and is dropped, leaving Monday and Tuesday.
            if (startTime2.before(getEndTime())) events.add(event2);
        }else{
            events.add(this);
        }

        return events;
    }

}
