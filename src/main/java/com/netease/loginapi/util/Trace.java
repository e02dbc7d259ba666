/*
 * Writes debug output for the SDK. p formats and logs a value, and pStack logs a full stack trace;
 * both return at once unless NEConfig.SDK_DEBUG is set. Tags pass through tagName, so a Class logs
 * under its simple name. simpleStackTrace and strackTrace turn a throwable into text and accept
 * null.
 */
package com.netease.loginapi.util;

import android.util.Log;

import com.netease.loginapi.NEConfig;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Debug trace of the SDK, written to the platform log only while NEConfig.SDK_DEBUG is on.
 */
public class Trace {

    /**
     * @param tag a Class (its simple name is used) or any object
     * @param value a format for args, or a value printed as is
     */
    public static void p(Object tag, Object value, Object... args) {
        if (!NEConfig.SDK_DEBUG) {
            return;
        }
        String text;
        // Formatting runs only for a String value with at least one arg, so a lone string
        // containing '%' prints unchanged. A format that does not match its args logs the raw
        // value followed by the exception message in brackets.
        if (value instanceof String && args != null && args.length > 0) {
            try {
                text = String.format((String) value, args);
            } catch (Exception e) {
                text = value + "[" + e.getMessage() + "]";
            }
        } else {
            text = String.valueOf(value);
        }
        Log.d(tagName(tag), text);
    }

    public static void pStack(Object tag, Throwable t) {
        if (NEConfig.SDK_DEBUG) {
            Log.d(tagName(tag), strackTrace(t));
        }
    }

    /** The throwable and the frame it was thrown at. */
    public static String simpleStackTrace(Throwable t) {
        if (t == null) {
            return "null";
        }
        StackTraceElement[] frames = t.getStackTrace();
        // Only the top frame is included, giving the throwable's toString, then " at ", then that
        // frame; a throwable with no frames gives just its toString.
        return frames != null && frames.length > 0 ? t.toString() + " at " + frames[0] : t.toString();
    }

    public static String strackTrace(Throwable t) {
        if (t == null) {
            return "null";
        }
        StringWriter writer = new StringWriter();
        t.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    private static String tagName(Object tag) {
        return tag instanceof Class ? ((Class) tag).getSimpleName() : String.valueOf(tag);
    }
}
