/*
 * Click handler for a three-image row that calls the holder's openArticle to open the article
 * detail screen.
 */
package com.netease.dada.main.home.article2;

import android.view.View;

class ThreeImageArticleClickListener implements View.OnClickListener {
    final ThreeImageViewHolder holder;

    ThreeImageArticleClickListener(ThreeImageViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        holder.openArticle();
    }
}
