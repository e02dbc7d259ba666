/*
 * Gives a caller the two values needed to decide whether an upload is due, the stored last-send
 * time and the configured interval, and performs the upload with sendData. The last-send time
 * lives in the shared preferences under one key and is written only by sendData.
 */
package com.netease.galaxy;

import android.content.Context;

/**
 * Uploads the stored sessions (a JSON array of session objects) to the analytics server.
 */
class SendData {

    private static final String SEND_URL = "http://m.analytics.example/data/d/s";

    /**
     * @return the time of the last upload attempt, 0 when nothing was ever sent
     */
    static long getLastSendTime(Context context) {
        // A default of 0 means a device that never sent reports the oldest possible time, so the
        // time since the last send comes out as large as it can be.
        return Tools.getSharePre(context).getLong(Constants.GALAXY_PREF_KEY_LAST_SEND_TIME, 0);
    }

    /**
     * @return the interval set through GalaxyInitCallback; 0 when none was set
     */
    static long getSendInterval(Context context) {
        // context is not used here; the interval is read from GalaxyImpl, not from preferences.
        return GalaxyImpl.getSendDataInterval();
    }

    /**
     * Posts the sessions text. Without a network nothing is posted; either way the send time is
     * updated, so the next try waits for the interval.
     */
    static void sendData(Context context, String sessions) {
        if (Tools.checkNetwork(context)) {
            Tools.doHttpPost(context, SEND_URL, sessions);
        }
        // The value stored is whatever Tools.getTimeStamp returns, so any comparison with it must
        // use the same clock and unit.
        Tools.getSharePre(context).edit().putLong(Constants.GALAXY_PREF_KEY_LAST_SEND_TIME, Tools.getTimeStamp()).commit();
    }
}
