/*
 * Click handler that calls openArticle on the VideoItemHolder it was built with, whichever view is
 * clicked.
 */
package com.netease.dada.main.home.article2;

import android.view.View;

class ArticleClickListener implements View.OnClickListener {
    final VideoItemHolder holder;

    ArticleClickListener(VideoItemHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        holder.openArticle();
    }
}
