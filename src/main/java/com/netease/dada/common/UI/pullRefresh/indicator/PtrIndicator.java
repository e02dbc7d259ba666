/*
 * Holds the pull offset and header height, which PtrFrameLayout writes in moveTo and onMeasure and
 * passes to the UI handler.
 */
package com.netease.dada.common.UI.pullRefresh.indicator;

/**
 * Position state of a PtrFrameLayout: how far the content is pulled down and the header height.
 */
public class PtrIndicator {
    /**
     * Pixels pulled down: 0 when closed, never negative as moveTo writes it.
     */
    private int mCurrentPos;
    private int mHeaderHeight;

    public int getCurrentPosY() {
        return mCurrentPos;
    }

    public void setCurrentPosY(int pos) {
        mCurrentPos = pos;
    }

    public int getHeaderHeight() {
        return mHeaderHeight;
    }

    public void setHeaderHeight(int height) {
        mHeaderHeight = height;
    }
}
