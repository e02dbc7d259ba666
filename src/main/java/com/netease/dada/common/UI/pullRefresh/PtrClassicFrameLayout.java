/*
 * Installs a DadaRefreshHeader from every constructor. The header is therefore already a child
 * when inflation adds the XML content, and PtrFrameLayout's onFinishInflate skips it when picking
 * the content.
 */
package com.netease.dada.common.UI.pullRefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.netease.dada.common.UI.pullRefresh.header.DadaRefreshHeader;

/**
 * PtrFrameLayout with the app's GIF header (DadaRefreshHeader) installed.
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {

    public PtrClassicFrameLayout(Context context) {
        super(context);
        initViews();
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        setHeaderView(new DadaRefreshHeader(getContext()));
    }
}
