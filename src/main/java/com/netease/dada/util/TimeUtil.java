/*
 * Turns a past timestamp into the text shown on list rows. It picks the coarsest unit the elapsed
 * time fits.
 */
package com.netease.dada.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time text for list rows.
 */
public class TimeUtil {

    /**
     * A time in milliseconds as shown on a comment: "刚刚" under a minute ago, "N分钟前" under an
     * hour, "N小时前" under a day, else "MM-dd HH:mm" this year and "yyyy-MM-dd" before.
     */
    public static String getFormatTime(long time) {
        long diff = System.currentTimeMillis() - time;
        if (diff < 60 * 1000L) {
            return "刚刚";
        }
        if (diff < 60 * 60 * 1000L) {
            // Integer division truncates: a time 150,000 ms ago gives 2, and 3,599,999 ms gives
            // 59.
            return diff / (60 * 1000L) + "分钟前";
        }
        if (diff < 24 * 60 * 60 * 1000L) {
            return diff / (60 * 60 * 1000L) + "小时前";
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        // Only calendar years in the default time zone are compared, so a time late last year
        // shows the full date even when just over a day old.
        String pattern = then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)
                ? "MM-dd HH:mm" : "yyyy-MM-dd";
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }
}
