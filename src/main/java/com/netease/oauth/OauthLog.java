/*
 * Thin wrappers over android.util.Log that turn a null message into the text "null". format
 * renders an exception's full stack trace as a string for logging.
 */
package com.netease.oauth;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class OauthLog {

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static String format(Exception e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
