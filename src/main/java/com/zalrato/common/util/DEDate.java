package com.zalrato.common.util;

import java.util.Locale;

/**
 * A calendar day written as yyyy-MM-dd. The month is Calendar's, January being 0, so it can be
 * handed to Calendar.set as it is.
 */
public class DEDate {
    private final int mYear;
    private final int mMonth;
    private final int mDay;

    public DEDate(String date) {
        String[] parts = date.split("-");
        mYear = Integer.parseInt(parts[0]);
        mMonth = Integer.parseInt(parts[1]) - 1;
        mDay = Integer.parseInt(parts[2]);
    }

    public int getYear() {
        return mYear;
    }

    public int getMonth() {
        return mMonth;
    }

    public int getDay() {
        return mDay;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "%04d-%02d-%02d", mYear, mMonth + 1, mDay);
    }
}
