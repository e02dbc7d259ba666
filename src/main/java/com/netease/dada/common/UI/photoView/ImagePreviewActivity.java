/*
 * Shows a list of image URLs full screen in a ViewPager, with one zoomable page per image loaded
 * through GlideImageLoader. onCreate reads the list and the start index from the intent.
 * PreviewAdapter builds a ZoomImageView for each page on demand, and that view's click finishes
 * the activity. ZoomImageView keeps two matrices: one fits the picture to the screen, the other
 * holds the user's zoom and pan. Gestures change only the zoom matrix, and every change passes
 * through applyMatrix, which clamps the position and combines both matrices into the one that is
 * drawn.
 */
package com.netease.dada.common.UI.photoView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.netease.dada.main.home.model.ImageModel;
import com.netease.dada.util.GlideImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen, swipeable pager of zoomable pictures. Extras: "pic_imageInfo" (a list of
 * ImageModel, imageUrl used) and optional "pic_current_item" (the index shown first). Back or a
 * single tap closes it.
 */
public class ImagePreviewActivity extends Activity {

    /**
     * Read by the adapter; after onCreate it is never null, so getCount and instantiateItem can
     * use it directly.
     */
    private List<ImageModel> images;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        images = (List<ImageModel>) getIntent().getSerializableExtra("pic_imageInfo");
        // A missing extra gives an empty pager instead of a null list in the adapter.
        if (images == null) {
            images = new ArrayList<>();
        }
        ViewPager viewPager = new ViewPager(this);
        viewPager.setBackgroundColor(Color.BLACK);
        setContentView(viewPager);
        viewPager.setAdapter(new PreviewAdapter());
        // ViewPager clamps an out-of-range index to the existing pages.
        viewPager.setCurrentItem(getIntent().getIntExtra("pic_current_item", 0));
    }

    private class PreviewAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity check is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new view for every page; ViewPager destroys pages far from the current one, so
            // only a few exist at once.
            ZoomImageView imageView = new ZoomImageView(ImagePreviewActivity.this);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The loader sets the drawable later. Whichever comes second, the drawable or the
            // first size, triggers fitImage with both known.
            GlideImageLoader.loadImageWithContext(ImagePreviewActivity.this, images.get(position).imageUrl, imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The removed view takes its zoom state with it; coming back to the page builds a
            // fresh, unzoomed one.
            container.removeView((View) object);
        }
    }

    /**
     * ImageView fitted to the screen that zooms by pinch or double tap (1x to 4x) and pans while
     * zoomed; while zoomed the pager does not take the drags.
     */
    static class ZoomImageView extends ImageView {
        /**
         * Upper bound of the zoom matrix's scale; the lower bound is 1, the fitted size.
         */
        private static final float MAX_SCALE = 4f;
        /**
         * Maps the drawable's intrinsic size to fit centred in the view; rebuilt by fitImage.
         */
        private final Matrix baseMatrix = new Matrix();
        /**
         * User zoom and pan in view pixels, applied after baseMatrix; identity means the fitted
         * picture.
         */
        private final Matrix zoomMatrix = new Matrix();
        /**
         * baseMatrix followed by zoomMatrix, the matrix actually handed to setImageMatrix.
         */
        private final Matrix drawMatrix = new Matrix();
        private final float[] values = new float[9];
        private final ScaleGestureDetector scaleDetector;
        private final GestureDetector gestureDetector;

        ZoomImageView(Context context) {
            super(context);
            // With MATRIX scale type, ImageView draws with setImageMatrix, so these matrices
            // decide the whole placement.
            setScaleType(ScaleType.MATRIX);
            scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    // The factor is relative to the previous scale event, so successive factors
                    // multiply into the zoom.
                    zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                    return true;
                }
            });
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    // Confirmed only after the double-tap timeout, so a double tap never fires the
                    // adapter's click that closes the activity.
                    return performClick();
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    // Toggle. When zoomed (above 1.01, allowing float drift), the factor 1/scale
                    // lands exactly on 1x; otherwise the zoom doubles about the tap point. E.g. at
                    // 3x the factor is 1/3 and the target is 1.
                    zoomBy(getScale() > 1.01f ? 1f / getScale() : 2f, e.getX(), e.getY());
                    return true;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    if (getScale() > 1.01f) {
                        // The distances are the last step measured opposite to the finger, hence
                        // negated; applyMatrix then pulls the edges back in.
                        zoomMatrix.postTranslate(-distanceX, -distanceY);
                        applyMatrix();
                    }
                    return true;
                }
            });
        }

        @Override
        public void setImageDrawable(Drawable drawable) {
            super.setImageDrawable(drawable);
            fitImage();
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            fitImage();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            scaleDetector.onTouchEvent(event);
            gestureDetector.onTouchEvent(event);
            if (getParent() != null) {
                // While zoomed, or with two fingers down, the pager is asked not to intercept, so
                // panning or pinching never flips pages. At 1x with one finger the pager may take
                // the swipe. This is decided again on every event.
                getParent().requestDisallowInterceptTouchEvent(getScale() > 1.01f || event.getPointerCount() > 1);
            }
            // Always consumed so the detectors receive the whole gesture after DOWN.
            return true;
        }

        private void fitImage() {
            Drawable d = getDrawable();
            // Before layout, or with a drawable that has no intrinsic size, there is nothing to
            // fit. setImageDrawable or onSizeChanged calls again later.
            if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
                return;
            }
            // CENTER scales uniformly to fit inside the view and centres the result. E.g. a
            // 2000x1000 image in a 1000x1600 view scales by 0.5 to 1000x500 and sits 550 px down.
            baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
            // A new picture or a new view size always drops the user's zoom.
            zoomMatrix.reset();
            applyMatrix();
        }

        private float getScale() {
            zoomMatrix.getValues(values);
            // zoomMatrix only ever receives uniform scales and translations, so MSCALE_X is the
            // zoom factor.
            return values[Matrix.MSCALE_X];
        }

        private void zoomBy(float factor, float focusX, float focusY) {
            float scale = getScale();
            // The target is clamped to 1..MAX_SCALE and applied as a ratio. E.g. at 3x with factor
            // 2 the target is 4, so the post-scale is 4/3 about the focus point.
            float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
            zoomMatrix.postScale(target / scale, target / scale, focusX, focusY);
            applyMatrix();
        }

        /**
         * Keeps the picture centred when smaller than the view and its edges inside otherwise.
         */
        private void applyMatrix() {
            Drawable d = getDrawable();
            if (d == null) {
                return;
            }
            // The drawable's bounds are mapped through the current matrices to get the rectangle
            // actually shown.
            RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(zoomMatrix);
            drawMatrix.mapRect(rect);
            // The correction is folded into zoomMatrix, so later gestures start from the corrected
            // position.
            zoomMatrix.postTranslate(correction(rect.left, rect.right, getWidth()), correction(rect.top, rect.bottom, getHeight()));
            // Rebuilt because zoomMatrix has just changed.
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(zoomMatrix);
            setImageMatrix(drawMatrix);
        }

        /**
         * Shift along one axis: centre the picture when it fits, otherwise close any gap at the
         * start or end edge. E.g. size 1000 with start 100 and end 700: (1000-600)/2-100 = 100,
         * moving it to 200..800. Start -50 with end 1950 needs no shift.
         */
        private static float correction(float start, float end, int size) {
            if (end - start <= size) {
                return (size - (end - start)) / 2 - start;
            } else if (start > 0) {
                return -start;
            } else if (end < size) {
                return size - end;
            }
            return 0;
        }
    }
}
