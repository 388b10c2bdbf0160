/*
 * Static Calendar helpers: a day comparison by year and day-of-year, and the current day cut back
 * to midnight in the default time zone.
 */
package com.welromex.content.shared.weekview;

import java.util.Calendar;

/**
 * Calendar helpers of the week view.
 */
public class WeekViewUtil {

    public static boolean isSameDay(Calendar dayOne, Calendar dayTwo) {
        // Comparing YEAR as well as DAY_OF_YEAR keeps the same calendar day in different years
        // apart.
        return dayOne.get(Calendar.YEAR) == dayTwo.get(Calendar.YEAR)
                && dayOne.get(Calendar.DAY_OF_YEAR) == dayTwo.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Today at 00:00:00.000.
     */
    public static Calendar today() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return today;
    }
}
