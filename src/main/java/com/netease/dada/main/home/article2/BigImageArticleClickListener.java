/*
 * Click handler for a big-image row that calls the holder's openArticle to open the article detail
 * screen.
 */
package com.netease.dada.main.home.article2;

import android.view.View;

class BigImageArticleClickListener implements View.OnClickListener {
    final BigImageViewHolder holder;

    BigImageArticleClickListener(BigImageViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        holder.openArticle();
    }
}
