/*
 * Click handler for a three-image row's hot comment area; it calls the holder's openComments to
 * show the article's comments.
 */
package com.netease.dada.main.home.article2;

import android.view.View;

class ThreeImageCommentClickListener implements View.OnClickListener {
    final ThreeImageViewHolder holder;

    ThreeImageCommentClickListener(ThreeImageViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        holder.openComments();
    }
}
