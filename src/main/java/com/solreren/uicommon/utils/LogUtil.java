/*
 * Writes debug and error lines to Logcat under the single tag JGLog.
 */
package com.solreren.uicommon.utils;

import android.util.Log;

public final class LogUtil {
    private static final String TAG = "JGLog";

    private LogUtil() {
    }

    public static void d(String msg) {
        // String.valueOf logs a null message as the text "null".
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
