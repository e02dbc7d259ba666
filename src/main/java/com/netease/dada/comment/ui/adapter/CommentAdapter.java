/*
 * RecyclerView adapter that maps flat positions onto two comment lists, each preceded by a header
 * row. hotSize gives the rows taken by the hot section. getItemViewType, getComment and
 * getItemCount all offset positions by it, so changing one means changing the others to match.
 * Header rows are bound with the total count, and body rows with the CommentModel at their
 * position.
 */
package com.netease.dada.comment.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.netease.dada.R;
import com.netease.dada.comment.model.CommentModel;
import com.netease.dada.comment.ui.BaseCommentHolder;
import com.netease.dada.comment.ui.CommentHeadHolder;
import com.netease.dada.comment.ui.CommentsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Comments of one document in two sections: the hot header and hot rows, then the "all" header
 * (with the total count) and the newest rows. A section with no rows gets no header. Both lists are
 * copied, so addData appends only here (the caller keeps its own list).
 */
public class CommentAdapter extends RecyclerView.Adapter {

    /**
     * View types for the hot header, the all-comments header and a comment row. The header holder
     * receives the type so it can tell its two headers apart.
     */
    public static final int TYPE_HEAD_FIRST = 0;
    public static final int TYPE_HEAD_SECOND = 1;
    public static final int TYPE_ITEM = 2;

    private CommentsActivity activity;
    private LayoutInflater inflater;
    private List<CommentModel> hotComments;
    private List<CommentModel> allComments;
    private long totalCount;

    public CommentAdapter(CommentsActivity activity, List<CommentModel> hotComments,
                          List<CommentModel> allComments, long totalCount) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.hotComments = new ArrayList<>(hotComments);
        this.allComments = new ArrayList<>(allComments);
        this.totalCount = totalCount;
    }

    public void addData(List<CommentModel> list) {
        // New comments join only the all section; the hot list is fixed at construction and
        // totalCount is not updated.
        allComments.addAll(list);
        notifyDataSetChanged();
    }

    private int hotSize() {
        // Rows used by the hot section, header included. For example, 3 hot comments take
        // positions 0 to 3, so hotSize is 4; no hot comments take no rows.
        return hotComments.isEmpty() ? 0 : hotComments.size() + 1;
    }

    @Override
    public int getItemCount() {
        // For example, 3 hot and 5 all comments give 4 + 6 = 10 rows, with the all header at
        // position 4.
        return hotSize() + (allComments.isEmpty() ? 0 : allComments.size() + 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (hotSize() > 0 && position == 0) {
            return TYPE_HEAD_FIRST;
        }
        // With no hot comments hotSize is 0, so position 0 becomes the all header.
        if (position == hotSize()) {
            return TYPE_HEAD_SECOND;
        }
        return TYPE_ITEM;
    }

    private CommentModel getComment(int position) {
        if (position < hotSize()) {
            // The minus 1 skips the hot header, so position 1 is hotComments[0].
            return hotComments.get(position - 1);
        }
        // Skips the hot section and the all header: with hotSize 4, position 5 is allComments[0].
        return allComments.get(position - hotSize() - 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            return new BaseCommentHolder(inflater.inflate(R.layout.item_comment_layout, parent, false), activity);
        }
        return new CommentHeadHolder(inflater.inflate(R.layout.item_comment_head_layout, parent, false), activity, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CommentHeadHolder) {
            ((CommentHeadHolder) holder).bindData(totalCount);
        } else {
            ((BaseCommentHolder) holder).bindData(getComment(position));
        }
    }
}
