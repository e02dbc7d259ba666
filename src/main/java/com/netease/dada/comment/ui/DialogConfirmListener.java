/*
 * Handles the answer to the "report?" confirmation. The left button reports the comment the
 * long-press menu was opened for, and the right button and cancel do nothing.
 */
package com.netease.dada.comment.ui;

import com.netease.dada.common.UI.customView.DialogTool;

class DialogConfirmListener implements DialogTool.DialogClickListener {

    final ItemMenuClickListener menuListener;

    DialogConfirmListener(ItemMenuClickListener itemMenuClickListener) {
        this.menuListener = itemMenuClickListener;
    }

    public void onLeftClick() {
        menuListener.itemListener.fragment.reportComment(menuListener.comment);
    }

    public void onRightClick() {
    }

    public void onCancel() {
    }
}
