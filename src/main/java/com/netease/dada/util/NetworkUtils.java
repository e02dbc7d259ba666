/*
 * Reports whether the device has a connected network, using the application context or one the
 * caller passes.
 */
package com.netease.dada.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.netease.dada.AppContext;

public class NetworkUtils {

    /**
     * True when the device has a connected network.
     */
    public static boolean netIsConnect() {
        return checkNetwork(AppContext.appContext);
    }

    public static boolean checkNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when there is no default network. isConnected is false
        // while a network is still connecting.
        return info != null && info.isConnected();
    }
}
