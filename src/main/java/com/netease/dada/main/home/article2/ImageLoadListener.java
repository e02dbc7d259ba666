/*
 * Glide request listener that hides the holder's progress bar when an image load either fails or
 * succeeds. Both callbacks return false, so Glide still applies its default handling and sets the
 * result or the failure on the target.
 */
package com.netease.dada.main.home.article2;

import android.view.View;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class ImageLoadListener implements RequestListener {
    final PictureViewHolder holder;

    ImageLoadListener(PictureViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
        holder.loadProgress.setVisibility(View.GONE);
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
        holder.loadProgress.setVisibility(View.GONE);
        return false;
    }
}
