/*
 * Click handler for a picture row's care-and-share bar; it calls the holder's openArticle to open
 * the article detail screen.
 */
package com.netease.dada.main.home.article2;

import android.view.View;

class PictureArticleClickListener implements View.OnClickListener {
    final PictureViewHolder holder;

    PictureArticleClickListener(PictureViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        holder.openArticle();
    }
}
