/*
 * Forwards a click on a whole article row to its holder's openArticle; the holder is fixed at
 * construction.
 */
package com.netease.dada.main.home.article2;

import android.view.View;

/**
 * 文章item点击监听器
 */
class ArticleItemClickListener implements View.OnClickListener {

    final ArticleItemHolder holder;

    ArticleItemClickListener(ArticleItemHolder holder){
        this.holder=holder;
    }

    @Override
    public void onClick(View view) {
        holder.openArticle();
    }

}
