/*
 * Forwards plain events and start/stop duration events to the Galaxy analytics class.
 */
package com.netease.dada.util;

import android.content.Context;

import com.netease.galaxy.Galaxy;

/**
 * Sends the app's track events to the analytics SDK.
 */
public class DadaTrackManager {

    /**
     * Created eagerly, but every method is static, so tracking works without it.
     */
    private static final DadaTrackManager instance = new DadaTrackManager();

    public static DadaTrackManager getDadaTrackManager() {
        return instance;
    }

    /**
     * context is accepted but never used; only eventId reaches Galaxy.
     */
    public static void trackEvent(Context context, String eventId) {
        Galaxy.doEvent(eventId);
    }

    /**
     * Starts a duration event; onPageEnd with the same id stops it.
     */
    public static void onPageStart(Context context, String eventId) {
        Galaxy.doStartDurationEvent(eventId);
    }

    public static void onPageEnd(Context context, String eventId) {
        Galaxy.doStopDurationEvent(eventId);
    }
}
