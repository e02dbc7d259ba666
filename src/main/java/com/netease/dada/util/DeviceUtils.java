/*
 * Reads device and app facts through AppContext.appContext: screen size, version code and name,
 * the device id and OS release. It also shows or hides the soft keyboard for a field. The text
 * getters return "" rather than null, and the version code is 0 when it cannot be read.
 */
package com.netease.dada.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.netease.dada.AppContext;
import com.netease.loginapi.util.DeviceUtil;

public class DeviceUtils {

    /**
     * Screen width in pixels.
     */
    public static int getScreenWidth() {
        // The values follow the current orientation, so width and height swap when the screen
        // rotates.
        DisplayMetrics metrics = AppContext.appContext.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    /**
     * Screen height in pixels.
     */
    public static int getScreenHeight() {
        DisplayMetrics metrics = AppContext.appContext.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /**
     * Unlike getVersionName, this takes the context from the caller; 0 on failure cannot be told
     * apart from a real version code of 0.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getVersionName() {
        Context context = AppContext.appContext;
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName is null when the manifest sets none, and that case becomes "".
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Never null: the device id when the system gives it, else the empty string.
     */
    public static String getImei() {
        // The lookup goes through the login library's DeviceUtil, and both null and "" become "".
        String imei = DeviceUtil.getImeiSafe(AppContext.appContext);
        return TextUtils.isEmpty(imei) ? "" : imei;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }

    /**
     * Shows (focusing the field) or hides the soft keyboard for editText.
     */
    public static void showInputEvent(EditText editText, boolean show) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // No input service gives a silent return.
        if (imm == null) {
            return;
        }
        if (show) {
            // Focus comes first because showSoftInput acts on the focused view.
            editText.requestFocus();
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        } else {
            // Hiding uses the field's window token, so the field has to be attached to a window
            // for this to have any effect.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
