/*
 * Sends any click on the view it is attached to straight to the holder's openArticle; the clicked
 * view is ignored.
 */
package com.netease.dada.main.home.article2;

import android.view.View;

/**
 * A click on the share/care area opens the article itself, not its comment list.
 */
class PictureItemArticleClickListener implements View.OnClickListener{
    final PictureItemHolder holder;
    PictureItemArticleClickListener(PictureItemHolder holder){
      this.holder=holder;
    }
    @Override
    public void onClick(View v) {
        holder.openArticle();

    }

}
