/*
 * Sends debug and error lines to android.util.Log under the shared tag "dada" unless a tag is
 * given. The logDebug, logDebugTag and logError aliases route through d and e.
 */
package com.netease.dada.util;

import android.util.Log;

/**
 * Log helpers over android.util.Log. A null message is logged as "null".
 */
public class LogUtils {

    /**
     * The default tag for every method that takes no tag.
     */
    private static final String TAG = "dada";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        // String.valueOf is what turns a null message into "null" instead of throwing.
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void logDebug(String msg) {
        d(TAG, msg);
    }

    public static void logDebugTag(String tag, String msg) {
        d(tag, msg);
    }

    public static void logError(String msg) {
        e(msg);
    }
}
