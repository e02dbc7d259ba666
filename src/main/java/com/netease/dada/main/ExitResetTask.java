/*
 * Clears MainActivity's exitPending flag when run, which ends the window in which a second back
 * press exits.
 */
package com.netease.dada.main;

class ExitResetTask implements Runnable {
    final MainActivity activity;
    ExitResetTask(MainActivity activity){
        this.activity = activity;
    }
    @Override
    public void run() {
        activity.exitPending = false;
    }
}
