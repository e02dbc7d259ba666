/*
 * Listens for soft-keyboard changes on SendCommentActivity's layout. Showing the keyboard is only
 * logged, and hiding it does nothing.
 */
package com.netease.dada.comment.ui;

import com.netease.dada.common.UI.customView.HeightChangedLayout;
import com.netease.dada.util.LogUtils;

class SoftKeyboardListener
        implements HeightChangedLayout.OnSoftChangedListener {

    final SendCommentActivity activity;

    SoftKeyboardListener(SendCommentActivity sendCommentActivity) {
        this.activity = sendCommentActivity;
    }

    public void onSoftKetbordHide() {
    }

    public void onSoftkeybordShow() {
        LogUtils.d("onSoftkeybordShow");
    }
}
