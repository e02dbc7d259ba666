/*
 * Holds a section header row in the comment list. The type given at construction decides, in
 * bindData, whether the row is the hot-comments header with no count or the all-comments header
 * with a formatted total.
 */
package com.netease.dada.comment.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.dada.R;
import com.netease.dada.comment.ui.adapter.CommentAdapter;
import com.netease.dada.util.StringUtil;

public class CommentHeadHolder extends RecyclerView.ViewHolder {
	public CommentHeadHolder(View view) {
		super(view);
		iconView = (ImageView) view.findViewById(R.id.iv_head);
		titleView = (TextView) view.findViewById(R.id.tv_title);
		countView = (TextView) view.findViewById(R.id.tv_count);
	}

	public CommentHeadHolder(View view, Context context, int type) {
		this(view);
		this.context = context;
		this.type = type;
	}

	/**
	 * Compared only with CommentAdapter.TYPE_HEAD_FIRST. Any other value gives the all-comments
	 * look.
	 */
	int type;
	Context context;
	ImageView iconView;
	TextView titleView;
	TextView countView;

	/**
	 * The count is ignored for the first header. Otherwise it goes through StringUtil.formatBigInt
	 * and gets a unit suffix.
	 */
	public void bindData(long count) {
		if (type == CommentAdapter.TYPE_HEAD_FIRST) {
			// Visibility is set in both branches because a reused holder may still show the other
			// state.
			countView.setVisibility(View.GONE);
			iconView.setImageResource(R.drawable.icon_comment_hot_head);
			titleView.setText("热门评论");
		} else {
			countView.setVisibility(View.VISIBLE);
			iconView.setImageResource(R.drawable.icon_comment_all_head);
			titleView.setText("全部评论");
			countView.setText(String.format("%s条", StringUtil.formatBigInt(count)));
		}

	}
}
