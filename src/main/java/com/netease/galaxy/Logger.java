/*
 * Thin wrapper over android.util.Log that drops every message unless DEBUG is true. DEBUG starts
 * false and is set by GalaxyImpl.setLogEnabled. Overloads without a tag log under the fixed TAG,
 * the others under the caller's tag.
 */
package com.netease.galaxy;

import android.util.Log;

class Logger
{
    private static final String TAG = "NETEASE GALAXY";
    /**
     * Read on every call, so a change takes effect from the next message on.
     */
    static boolean DEBUG = false;
    
    public static void v(String msg) {
        if (DEBUG) {
            Log.v(TAG, msg);
        }
    }
    
    public static void d(String msg) {
        if (DEBUG) {
            Log.d(TAG, msg);
        }
    }
    
    
    public static void i(String msg) {
        if (DEBUG) {
            Log.i(TAG, msg);
        }
    }
    
    public static void w(String msg) {
        if (DEBUG) {
            Log.w(TAG, msg);
        }
    }
    
    public static void w(String msg, Throwable e) {
        if (DEBUG) {
            Log.w(TAG, msg, e);
        }
    }
    
    public static void e(String msg) {
        if (DEBUG) {
            Log.e(TAG, msg);
        }
    }

    /**
     * The caller-tag variants use the same gating, but their messages are not grouped under TAG.
     */
    public static void v(String tag,String msg) {
        if (DEBUG) {
            Log.v(tag, msg);
        }
    }

    public static void d(String tag,String msg) {
        if (DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag,String msg) {
        if (DEBUG) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag,String msg) {
        if (DEBUG) {
            Log.w(tag, msg);
        }
    }

    public static void w(String tag,String msg, Throwable e) {
        if (DEBUG) {
            Log.w(tag, msg, e);
        }
    }

    public static void e(String tag,String msg) {
        if (DEBUG) {
            Log.e(tag, msg);
        }
    }

    public static void e(String tag,String msg, Throwable e) {
        if (DEBUG) {
            Log.e(tag, msg, e);
        }
    }
}
