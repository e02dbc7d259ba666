/*
 * Glide target for the topic header image: once the bitmap is shown, Palette derives a vibrant
 * colour from it, and both themeColor and the header background take that colour.
 */
package com.netease.dada.topic.ui;

import android.graphics.Bitmap;
import android.support.v7.graphics.Palette;
import android.widget.ImageView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.netease.dada.util.LogUtils;

class HeadImageTarget extends BitmapImageViewTarget {

    final TopicDetailActivity activity;

    HeadImageTarget(TopicDetailActivity activity, ImageView imageView) {
        super(imageView);
        this.activity = activity;
    }

    @Override
    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
        super.onResourceReady(resource, glideAnimation);
        Palette palette = Palette.from(resource).generate();
        Palette.Swatch swatch = palette.getVibrantSwatch();
        // Palette may find no vibrant swatch; then themeColor and the header background keep their
        // earlier values.
        if (swatch != null) {
            LogUtils.d("TopicDetailActivity", "swatch null");

            activity.themeColor = swatch.getRgb();
            activity.headParent.setBackgroundColor(activity.themeColor);
        }

    }
}
