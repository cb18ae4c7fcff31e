/*
 * Writes info-level lines to the Android log under the caller's tag, each starting with the method
 * name, as "method: name = value", "method: message", or "method: begin" to mark where a method
 * starts.
 */
package com.zalrato.common.logger;

import android.util.Log;

/**
 * Writes the app's trace lines to the Android log.
 */
public class DELogger {
    public static void info(String tag, String method, String name, String value) {
        Log.i(tag, method + ": " + name + " = " + value);
    }

    public static void info(String tag, String method, String message) {
        Log.i(tag, method + ": " + message);
    }

    public static void infoBegin(String tag, String method) {
        Log.i(tag, method + ": begin");
    }
}
