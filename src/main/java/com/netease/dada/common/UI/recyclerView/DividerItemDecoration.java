/*
 * Wraps the support library's divider decoration without changes, so screens can use it from this
 * package; the constructor only passes both arguments on.
 */
package com.netease.dada.common.UI.recyclerView;

import android.content.Context;

/**
 * Thin divider between rows (the theme's listDivider); orientation 1 is vertical.
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
