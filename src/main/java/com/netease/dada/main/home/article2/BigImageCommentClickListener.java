/*
 * Click handler for a big-image row's hot comment area; it calls the holder's openComments to show
 * the article's comments.
 */
package com.netease.dada.main.home.article2;

import android.view.View;

class BigImageCommentClickListener implements View.OnClickListener {
    final BigImageViewHolder holder;

    BigImageCommentClickListener(BigImageViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        holder.openComments();
    }
}
