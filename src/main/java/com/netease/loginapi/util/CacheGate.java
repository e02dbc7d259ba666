/*
 * Static checks that the cache code calls before a save or load; each returns true only when every
 * argument it takes is non-null. isAccepted tests whether a reply code appears in a list of
 * accepted codes.
 */
package com.netease.loginapi.util;

import android.content.Context;

/**
 * Decides what the SDK's local cache may store and read, and which reply codes a request accepts.
 */
public class CacheGate {

    public static boolean canSaveObject(Context context, Object object) {
        return context != null && object != null;
    }

    public static boolean canLoadObject(Context context, Class clazz) {
        return context != null && clazz != null;
    }

    public static boolean canSaveByKey(Context context, String key, Object data) {
        return context != null && key != null && data != null;
    }

    public static boolean canLoadByKey(Context context, String key, Class type) {
        return context != null && key != null && type != null;
    }

    public static boolean canWriteKey(Context context, String key) {
        return context != null && key != null;
    }

    /**
     * Linear scan; a null or empty list accepts nothing. For example, code 200 with {200, 304}
     * gives true, and code 200 with null gives false.
     */
    public static boolean isAccepted(int code, int[] acceptedCodes) {
        if (acceptedCodes != null) {
            for (int accepted : acceptedCodes) {
                if (accepted == code) {
                    return true;
                }
            }
        }
        return false;
    }
}
