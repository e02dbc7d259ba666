/*
 * Delayed task that ends a session left paused: GalaxyImpl posts it 30 s after a pause and cancels
 * it on resume.
 */
package com.netease.galaxy;

class PendingEndAction implements Runnable {
    final GalaxyImpl galaxy;

    PendingEndAction(GalaxyImpl galaxyImpl) {
        this.galaxy = galaxyImpl;
    }

    @Override
    public void run() {
        // Does nothing once clear() has nulled the singleton. Otherwise it notifies the host, ends
        // the change event backdated, then posts "$" stamped 30 s earlier; run at 80000 ms, it
        // stamps 50000 ms.
        if (GalaxyImpl.sGalaxyImpl != null) {
            if (GalaxyImpl.sGalaxyImpl.mGalaxyInitCallback != null) {
                GalaxyImpl.sGalaxyImpl.mGalaxyInitCallback.onSessionFinish(GalaxyImpl.sGalaxyImpl.mContext);
            }
            GalaxyImpl.clearDurationChangeEvent(true);
            // 会话结束时间回退到应用进入后台的时刻
            ActionHandler.postAction(new EventAction("$", Tools.getTimeStamp() - GalaxyImpl.SESSION_PAUSE_RESET_TIME).setImmediately(true));
        }
    }
}
