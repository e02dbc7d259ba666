/*
 * Receives every refresh state and position change from PtrFrameLayout, whose moveTo, onRelease
 * and refreshComplete make these calls.
 */
package com.netease.dada.common.UI.pullRefresh;

import com.netease.dada.common.UI.pullRefresh.indicator.PtrIndicator;

/**
 * Receives the pull-to-refresh states of a PtrFrameLayout (the header implements it).
 */
public interface PtrUIHandler {

    /** The header is back at the top and the frame is idle again. */
    void onUIReset(PtrFrameLayout frame);

    /** A pull has started. */
    void onUIRefreshPrepare(PtrFrameLayout frame);

    /** The pull was released far enough and the refresh runs. */
    void onUIRefreshBegin(PtrFrameLayout frame);

    /** refreshComplete() was called; the header scrolls back. */
    void onUIRefreshComplete(PtrFrameLayout frame);

    /**
     * Called after each position change; isUnderTouch is true during a finger drag, and the
     * indicator already holds the new position.
     */
    void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator);
}
