/*
 * Runnable that hides the launch screen's placeholder image when it runs.
 */
package com.netease.dada.base;

import android.view.View;

class HidePlaceholderTask implements Runnable {
    final LaunchActivity activity;
    HidePlaceholderTask(LaunchActivity activity) { this.activity = activity; }
    @Override
    public void run() {
        activity.placeholderView.setVisibility(View.GONE);
    };
}
