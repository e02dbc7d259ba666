/*
 * Wraps Glide for plain, sized, animated and circular image loads. The sized and animated loads
 * first rewrite the address through formatImageUrl, which fills UrlConfig.imageUrlFormat with the
 * encoded address, the width and height from a "width*height" string, and a 0/1 animation flag.
 * Every request is tied to the context or activity passed in.
 */
package com.netease.dada.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.netease.dada.config.UrlConfig;

/**
 * Image loading over Glide.
 */
public class GlideImageLoader {

    public static void loadImageWithContext(Context context, String url, ImageView imageView) {
        // Loads url as it is, with no resizing through the image service.
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * Loads url through the image service (UrlConfig.imageUrlFormat) at the size given by pixel
     * ("width*height"); gif 1 asks for the animated image, 0 for a still one.
     */
    public static void loadImageWithSize(Context context, String url, ImageView imageView, String pixel, int gif) {
        Glide.with(context).load(formatImageUrl(url, pixel, gif)).into(imageView);
    }

    /**
     * Loads the animated image; listener hears when it is ready or failed.
     */
    public static void loadImageForGifResultListener(Activity activity, String url, String pixel, ImageView imageView, RequestListener listener) {
        // Always passes gif 1, so the animated form is requested.
        Glide.with(activity).load(formatImageUrl(url, pixel, 1)).listener(listener).into(imageView);
    }

    /**
     * Loads url cropped to a circle; placeholder 0 means none.
     */
    public static void loadCircleImage(final Context context, String url, int placeholder, ImageView imageView) {
        // asBitmap makes an animated source show a single frame. centerCrop fills the square
        // before it is made round.
        BitmapRequestBuilder<String, Bitmap> builder = Glide.with(context).load(url).asBitmap().centerCrop();
        if (placeholder != 0) {
            // The same drawable serves as both placeholder and error image.
            builder = builder.placeholder(placeholder).error(placeholder);
        }
        builder.into(new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                // Wraps the loaded bitmap in a circular drawable using the outer context's
                // resources; view is the target's ImageView.
                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                drawable.setCircular(true);
                view.setImageDrawable(drawable);
            }
        });
    }

    private static String formatImageUrl(String url, String pixel, int gif) {
        // "640*480" splits into "640" and "480". Non-numeric parts throw NumberFormatException,
        // and a string without '*' throws ArrayIndexOutOfBoundsException.
        String[] size = pixel.split("\\*");
        // Uri.encode escapes the address so its own '?', '&' and '/' do not break the service URL.
        // The format arguments go in the order address, width, height, gif.
        return String.format(UrlConfig.imageUrlFormat, Uri.encode(url),
                Integer.valueOf(size[0]), Integer.valueOf(size[1]), gif);
    }
}
