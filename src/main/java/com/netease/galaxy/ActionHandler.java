/*
 * Makes the galaxy thread on first use and keeps it for the life of the process. postAction
 * ignores null.
 */
package com.netease.galaxy;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Runs every Action, one at a time and in posting order, on one background thread.
 */
class ActionHandler {

    private static ActionHandler sActionHandler;

    private final Handler mHandler;

    private ActionHandler() {
        HandlerThread thread = new HandlerThread("galaxy");
        // The thread must be started before getLooper() can return its looper.
        thread.start();
        mHandler = new Handler(thread.getLooper());
    }

    /**
     * Being synchronized stops two concurrent first calls from starting two threads.
     */
    static synchronized ActionHandler getActionHandler() {
        if (sActionHandler == null) {
            sActionHandler = new ActionHandler();
        }
        return sActionHandler;
    }

    Handler getHandler() {
        return mHandler;
    }

    static void postAction(Action action) {
        if (action != null) {
            getActionHandler().getHandler().post(action);
        }
    }
}
