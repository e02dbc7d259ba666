/*
 * Formats an epoch time given in seconds as local date-time text.
 */
package com.netease.dada.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date text helpers.
 */
public class DateUtils {

    /**
     * A time in seconds since the epoch as "yyyy-MM-dd HH:mm:ss" local time.
     */
    public static String turnSecondToDate(long seconds) {
        // seconds is a long, so multiplying by 1000 does not overflow. The result uses the
        // device's default time zone, and a new formatter is made on each call because
        // SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(seconds * 1000));
    }
}
