package com.zalrato.common.bug;

import android.util.Log;

/**
 * An exception caught by the app, reported with the class and method where it happened.
 */
public class DEBug {
    private final String mTag;
    private final String mMethod;
    private final Exception mException;

    public DEBug(String tag, String method, Exception exception) {
        mTag = tag;
        mMethod = method;
        mException = exception;
    }

    public void doReportBug() {
        Log.e(mTag, mMethod, mException);
    }
}
