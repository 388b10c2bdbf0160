package com.welromex.content.object;

/**
 * A half-hour slot of the time picker: "HH:mm", whether it is the chosen one, and whether it can
 * be chosen (inside opening hours and free).
 */
public class TimePicker {
    public String hour;
    public boolean isSelected;
    public boolean canSelect;

    public TimePicker(String hour, boolean isSelected, boolean canSelect) {
        this.hour = hour;
        this.isSelected = isSelected;
        this.canSelect = canSelect;
    }
}
