/*
 * Runs when the delete item of the long-press dialog is chosen, passing the fragment's
 * selectedDocId, which may be null, to removeFavorite; the which index is ignored.
 */
package com.netease.dada.main.me.ui;

import android.content.DialogInterface;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    final ArticleLongClickListener listener;

    ConfirmDeleteListener(ArticleLongClickListener articleLongClickListener) {
        listener = articleLongClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        listener.owner.removeFavorite(listener.owner.selectedDocId);
    }
}
