/*
 * Callback that PtrFrameLayout consults before taking a downward drag and calls when a released
 * pull starts a refresh. The frame stays loading until refreshComplete is called.
 */
package com.netease.dada.common.UI.pullRefresh;

import android.view.View;

/**
 * Decides when a pull may start and runs the refresh; each screen supplies onRefreshBegin.
 */
public abstract class PtrDefaultHandler {

    /**
     * A pull may start only while the content is scrolled to its top.
     */
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // canScrollVertically(-1) is true while rows remain above.
        return !content.canScrollVertically(-1);
    }

    public abstract void onRefreshBegin(PtrFrameLayout frame);
}
