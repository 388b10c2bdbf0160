package com.welromex.content.shared.weekview;

import java.util.Calendar;

/**
 * Writes the day titles and hour labels of a week view.
 */
public interface DateTimeInterpreter {
    String interpretDate(Calendar date);

    String interpretTime(int hour);
}
