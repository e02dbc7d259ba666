/*
 * Wraps another RecyclerView adapter and lists header views, then its rows, then footer views.
 * Positions are mapped by subtracting the header count. Header and footer rows use a FrameLayout
 * holder, and the stored view is moved into it on bind. An observer on the inner adapter forwards
 * its change events, shifted by the header count, so the RecyclerView stays in step.
 */
package com.netease.dada.common.UI.pullRefresh.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an adapter and adds header views before its rows and footer views after them. Changes the
 * inner adapter reports are passed on, shifted by the header count.
 */
public class RecyclerAdapterWithHF extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types for header and footer rows; the inner adapter must not return these values, or
     * its rows would get frame holders.
     */
    public static final int TYPE_HEADER = -7898;
    public static final int TYPE_FOOTER = -7899;

    private final RecyclerView.Adapter mAdapter;
    private final List<View> mHeaders = new ArrayList<>();
    private final List<View> mFooters = new ArrayList<>();

    public RecyclerAdapterWithHF(RecyclerView.Adapter adapter) {
        mAdapter = adapter;
        // Lets notify calls on the inner adapter reach this wrapper's RecyclerView.
        mAdapter.registerAdapterDataObserver(new InnerObserver());
    }

    public void addHeader(View view) {
        if (mHeaders.contains(view)) {
            return;
        }
        mHeaders.add(view);
        // Headers are appended, so the new one sits at index size-1, just before the inner rows.
        notifyItemInserted(mHeaders.size() - 1);
    }

    public void addFooter(View view) {
        if (mFooters.contains(view)) {
            return;
        }
        mFooters.add(view);
        // getItemCount already counts the new footer, so its position is the last one.
        notifyItemInserted(getItemCount() - 1);
    }

    public void removeFooter(View view) {
        int index = mFooters.indexOf(view);
        if (index < 0) {
            return;
        }
        mFooters.remove(index);
        // The footer's position before removal: all headers, all inner rows, then its index. E.g.
        // 1 header, 20 rows and footer 0 give position 21.
        notifyItemRemoved(mHeaders.size() + mAdapter.getItemCount() + index);
    }

    public int getFootSize() {
        return mFooters.size();
    }

    @Override
    public int getItemCount() {
        return mHeaders.size() + mAdapter.getItemCount() + mFooters.size();
    }

    @Override
    public int getItemViewType(int position) {
        // E.g. with 1 header and 3 inner rows: position 0 is the header, 1..3 are inner 0..2, and
        // 4 is a footer.
        if (position < mHeaders.size()) {
            return TYPE_HEADER;
        }
        int innerPosition = position - mHeaders.size();
        if (innerPosition >= mAdapter.getItemCount()) {
            return TYPE_FOOTER;
        }
        return mAdapter.getItemViewType(innerPosition);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
            // An empty frame; the actual view is placed at bind time, because a view has only one
            // parent and holders are recycled.
            FrameLayout container = new FrameLayout(parent.getContext());
            container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new HFViewHolder(container);
        }
        return mAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HFViewHolder) {
            bindHF((HFViewHolder) holder, position);
        } else {
            // Inner holders receive inner positions.
            mAdapter.onBindViewHolder(holder, position - mHeaders.size());
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (holder instanceof HFViewHolder) {
            bindHF((HFViewHolder) holder, position);
        } else {
            mAdapter.onBindViewHolder(holder, position - mHeaders.size(), payloads);
        }
    }

    /**
     * Puts the header or footer view for this position into the row, taking it out of any earlier
     * row or wrapper it was shown in.
     */
    private void bindHF(HFViewHolder holder, int position) {
        View view = position < mHeaders.size() ? mHeaders.get(position)
                : mFooters.get(position - mHeaders.size() - mAdapter.getItemCount());
        FrameLayout container = (FrameLayout) holder.itemView;
        // This holder already shows the view, so there is nothing to do.
        if (view.getParent() == container) {
            return;
        }
        // Drops the view this recycled holder showed for an earlier row.
        container.removeAllViews();
        // A view has only one parent, so it is first detached from its earlier frame, which may
        // belong to another adapter.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (view.getLayoutParams() == null) {
            container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            container.addView(view);
        }
    }

    static class HFViewHolder extends RecyclerView.ViewHolder {
        HFViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class InnerObserver extends RecyclerView.AdapterDataObserver {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart + mHeaders.size(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            notifyItemRangeChanged(positionStart + mHeaders.size(), itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart + mHeaders.size(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart + mHeaders.size(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // Adapter notifications move one item at a time, so each item of the range is sent
            // separately.
            for (int i = 0; i < itemCount; i++) {
                notifyItemMoved(fromPosition + mHeaders.size() + i, toPosition + mHeaders.size() + i);
            }
        }
    }
}
