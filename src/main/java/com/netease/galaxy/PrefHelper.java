/*
 * String get and put on the preferences from Tools.getSharePre; getString returns defValue for an
 * absent key, and putString commits each write on its own.
 */
package com.netease.galaxy;

import android.content.Context;

class PrefHelper {

    static String getString(Context context, String key, String defValue) {
        return Tools.getSharePre(context).getString(key, defValue);
    }

    static void putString(Context context, String key, String value) {
        Tools.getSharePre(context).edit().putString(key, value).commit();
    }
}
