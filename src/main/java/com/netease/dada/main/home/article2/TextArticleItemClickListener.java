/*
 * Opens the article when a text article row is tapped, by delegating to the holder's openArticle.
 */
package com.netease.dada.main.home.article2;

import android.view.View;

class TextArticleItemClickListener implements View.OnClickListener{
    final TextArticleHolder holder;

    TextArticleItemClickListener(TextArticleHolder holder){
        this.holder=holder;
    }

    @Override
    public void onClick(View v) {
        holder.openArticle();
    }
}
