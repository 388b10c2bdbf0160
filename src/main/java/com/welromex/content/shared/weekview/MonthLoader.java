package com.welromex.content.shared.weekview;

import com.welromex.content.ui.mobilepos.WeekViewEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Loads a week view's events a month at a time from its listener (month 1 to 12). Events that run
 * over several days are cut into one piece per day; only the pieces falling in the asked month are
 * kept, since each month's events come from that month's answer.
 */
public class MonthLoader {

    public interface MonthChangeListener {
        List<? extends WeekViewEvent> onMonthChange(int newYear, int newMonth);
    }

    private final MonthChangeListener mListener;

    public MonthLoader(MonthChangeListener listener) {
        mListener = listener;
    }

    /**
     * The day pieces of the events of this month (month 0-based, as in Calendar).
     */
    public List<WeekViewEvent> load(int year, int month) {
        List<WeekViewEvent> pieces = new ArrayList<>();
        List<? extends WeekViewEvent> events = mListener.onMonthChange(year, month + 1);
        if (events == null) return pieces;
        for (WeekViewEvent event : events) {
            if (event.getStartTime() == null || event.getEndTime() == null) continue;
            if (event.getEndTime().before(event.getStartTime())) continue;
            for (WeekViewEvent piece : event.splitWeekViewEvents()) {
                Calendar start = piece.getStartTime();
                if (start.get(Calendar.YEAR) == year && start.get(Calendar.MONTH) == month) pieces.add(piece);
            }
        }
        return pieces;
    }
}
