/*
 * Wraps a Calendar set to the moment of construction; the string constructor replaces only hour
 * and minute, so date and seconds stay as they were when the object was made.
 */
package com.zalrato.common.util;

import java.util.Calendar;
import java.util.Locale;

/**
 * A time of day written as HH:mm; new DETime() is now.
 */
public class DETime {
    private final Calendar mCalendar = Calendar.getInstance();

    public DETime() {
    }

    public DETime(String time) {
        // For "9:5" the parts are "9" and "5", giving hour 9 and minute 5, and toString then
        // writes "09:05".
        String[] parts = time.split(":");
        mCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0]));
        mCalendar.set(Calendar.MINUTE, Integer.parseInt(parts[1]));
    }

    public Calendar toCalendar() {
        return mCalendar;
    }

    public int getHour() {
        return mCalendar.get(Calendar.HOUR_OF_DAY);
    }

    public int getMinute() {
        return mCalendar.get(Calendar.MINUTE);
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "%02d:%02d", getHour(), getMinute());
    }
}
