/*
 * Reserves a gap after each ordinary row in getItemOffsets and paints the divider into that gap in
 * onDraw. Rows whose view type is a header or footer type are skipped in both passes. Both passes
 * read the same drawable and orientation, so the painted strip always falls inside the space that
 * was reserved for it.
 */
package com.netease.dada.common.UI.recyclerView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.netease.dada.common.UI.pullRefresh.recyclerview.RecyclerAdapterWithHF;

/**
 * Divider like DividerItemDecoration (the theme's listDivider), but none after the header and
 * footer rows of a RecyclerAdapterWithHF.
 */
public class DividerSpeciItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;
    private final int mOrientation;
    /**
     * Reused on every onDraw pass, so drawing creates no Rect per child.
     */
    private final Rect mBounds = new Rect();

    public DividerSpeciItemDecoration(Context context, int orientation) {
        // If the theme defines no listDivider, the drawable is null and both passes do nothing.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        mDivider = a.getDrawable(0);
        a.recycle();
        mOrientation = orientation;
    }

    private boolean isHeaderOrFooter(RecyclerView parent, View child) {
        // The type comes from the ViewHolder, so this only works if the adapter returns
        // RecyclerAdapterWithHF's header and footer types for those rows.
        int type = parent.getChildViewHolder(child).getItemViewType();
        return type == RecyclerAdapterWithHF.TYPE_HEADER || type == RecyclerAdapterWithHF.TYPE_FOOTER;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isHeaderOrFooter(parent, child)) {
                continue;
            }
            // These bounds include decoration insets and margins, so their bottom or right edge is
            // the outer edge of the gap that getItemOffsets added.
            parent.getDecoratedBoundsWithMargins(child, mBounds);
            if (mOrientation == LinearLayout.VERTICAL) {
                // Translation is added so the divider follows a row while it animates. For
                // example, bounds bottom 300 and translationY -20.4 give 280, and a 2px divider
                // then spans 278 to 280.
                int bottom = mBounds.bottom + Math.round(child.getTranslationY());
                mDivider.setBounds(parent.getPaddingLeft(), bottom - mDivider.getIntrinsicHeight(),
                        parent.getWidth() - parent.getPaddingRight(), bottom);
            } else {
                // Horizontal lists get the same treatment: the divider ends at the row's
                // translated right edge and fills the padded height.
                int right = mBounds.right + Math.round(child.getTranslationX());
                mDivider.setBounds(right - mDivider.getIntrinsicWidth(), parent.getPaddingTop(),
                        right, parent.getHeight() - parent.getPaddingBottom());
            }
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null || isHeaderOrFooter(parent, view)) {
            // Headers, footers and a missing drawable get no gap, which matches the rows that
            // onDraw skips.
            outRect.setEmpty();
        } else if (mOrientation == LinearLayout.VERTICAL) {
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }
}
