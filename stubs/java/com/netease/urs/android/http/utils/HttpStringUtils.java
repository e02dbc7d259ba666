/*
 * Stand-in for the URS Android HTTP library (com.netease.urs.android.http), which is not
 * available from a public repository. Written from the calls in com.netease.loginapi; requests go
 * through HttpURLConnection, so the JVM proxy settings (http.proxyHost/http.proxyPort) apply.
 */
package com.netease.urs.android.http.utils;

public class HttpStringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static String join(String separator, String[] items) {
        return join(separator, items, 0, items.length - 1);
    }

    /** Joins items[start..end], both ends included; "" when end &lt; start. */
    public static String join(String separator, String[] items, int start, int end) {
        StringBuilder joined = new StringBuilder();
        for (int i = start; i <= end && i < items.length; i++) {
            if (i > start) {
                joined.append(separator);
            }
            joined.append(items[i]);
        }
        return joined.toString();
    }
}
