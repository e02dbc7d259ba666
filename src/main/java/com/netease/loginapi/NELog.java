/*
 * Thin wrappers over android.util.Log: debug lines appear only while NEConfig.SDK_DEBUG is true,
 * error lines always, and String.valueOf turns a null message into the text "null".
 */
package com.netease.loginapi;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * SDK log lines, written to the platform log only (never uploaded).
 */
public class NELog {

    public static void d(String tag, String msg) {
        if (NEConfig.SDK_DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static String stackWriter(Throwable t) {
        StringWriter writer = new StringWriter();
        t.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
