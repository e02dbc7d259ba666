/*
 * Forwards a click on an article row's comment area to its holder's openComments, which does the
 * actual work.
 */
package com.netease.dada.main.home.article2;

import android.view.View;

/**
 * 文章评论区点击监听器
 */
class ArticleCommentClickListener implements View.OnClickListener {

    final ArticleItemHolder holder;

    ArticleCommentClickListener(ArticleItemHolder holder){
        this.holder=holder;
    }

    @Override
    public void onClick(View view) {
       holder.openComments();
    }
}
