/*
 * Wraps android.util.Log: verbose, debug and info output pass only while the static isLoggable
 * flag is true, while warnings and errors are always written. longE splits long text into
 * fixed-size chunks framed by start and end marker lines.
 */
package com.dalsaria.castscreen.utils;

import android.text.TextUtils;
import android.util.Log;

public class LogUtils {

    /**
     * Public and mutable, defaulting to false, so v, d and i stay silent until some code sets it.
     */
    public static boolean isLoggable = false;

    /**
     * Works in chunks of 1500 characters. For length 3200 the loop prints 0-1500 and 1500-3000,
     * then the remainder check prints 3000-3200. For length 3000 no remainder line is printed.
     * Null or empty content prints nothing, not even the markers.
     */
    public static void longE(String TAG, String tag, String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        int p = 1500;
        Log.e(TAG, "===========" + tag + " start===========");
        for (int i = 0; i < content.length() / p; i++) {
            int start = i * p;
            Log.e(TAG, content.substring(start, start + p));
        }
        if ((content.length() / p * p) < content.length()) {
            int start = (content.length() / p * p);
            Log.e(TAG, content.substring(start));
        }
        Log.e(TAG, "===========" + tag + " end===========");
    }

    public static boolean isLoggable() {
        return isLoggable;
    }

    public static void v(String tag, String message) {
        if (isLoggable()) {
            Log.v(tag, message);
        }
    }

    public static void d(String tag, String message) {
        if (isLoggable()) {
            Log.d(tag, message);
        }
    }

    public static void i(String tag, String message) {
        if (isLoggable()) {
            Log.i(tag, message);
        }
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void d(String tag, String message, Throwable tr) {
        if (isLoggable()) {
            Log.d(tag, message, tr);
        }
    }

    public static void w(String tag, String message, Throwable tr) {
        Log.w(tag, message, tr);
    }

    public static void e(String tag, String message, Throwable tr) {
        Log.e(tag, message, tr);
    }
}
