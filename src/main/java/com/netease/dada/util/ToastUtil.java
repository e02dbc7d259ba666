/*
 * Shows short or long toasts through one shared Toast built on the application context.
 */
package com.netease.dada.util;

import android.content.Context;
import android.widget.Toast;

import com.netease.dada.AppContext;

public class ToastUtil {

    /**
     * Read once when the class loads, so AppContext.appContext must be set before the first toast.
     */
    public static Context context = AppContext.appContext;

    public static Toast toast = null;
    public static void showToastShort(String txt) {

        // Whichever method runs first fixes the duration. For example, if showToastShort runs
        // first, a later showToastLong still shows a short toast, since only the text changes.
        if (toast == null) {
            toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        }
        toast.setText(txt);
        toast.show();
    }

    public static void showToastLong(String txt) {
        if (toast == null) {
            toast = Toast.makeText(context, "", Toast.LENGTH_LONG);
        }
        toast.setText(txt);
        toast.show();
    }

    public static void showToastShort(int resId) {
        showToastShort(context.getString(resId));
    }

    public static void showToastLong(int resId) {
        showToastLong(context.getString(resId));
    }
}
