/*
 * RelativeLayout that reports the keyboard showing and hiding from its own height changes in
 * onSizeChanged, calling the listener given to setOnSoftChangedListener.
 */
package com.netease.dada.common.UI.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A layout that tells its listener when the soft keyboard shows or hides, seen as its own height
 * shrinking or growing (the window resizes for the keyboard).
 */
public class HeightChangedLayout extends RelativeLayout {

    public interface OnSoftChangedListener {
        void onSoftKetbordHide();

        void onSoftkeybordShow();
    }

    private OnSoftChangedListener listener;

    public HeightChangedLayout(Context context) {
        super(context);
    }

    public HeightChangedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSoftChangedListener(OnSoftChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Skips the first size pass (oldh 0), width-only changes, and the case where no listener
        // is set.
        if (listener == null || oldh == 0 || h == oldh) {
            return;
        }
        // For example, 1800 to 1100 px counts as show, and 1100 back to 1800 as hide. Any drop in
        // height counts, whatever caused it.
        if (h < oldh) {
            listener.onSoftkeybordShow();
        } else {
            listener.onSoftKetbordHide();
        }
    }
}
