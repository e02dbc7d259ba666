/*
 * Holds and fills one comment row in a RecyclerView. The constructor looks up the row's views and
 * attaches a LikeClickListener to the like area. bindData stores the model in the public comment
 * field, fills the avatar, name, time, vote count and like state, and then calls bindReply.
 * bindReply builds the main text and shows the quoted parent comment only when there is one. Both
 * text builders colour the user name with a span over its exact character range.
 */
package com.netease.dada.comment.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.dada.AppContext;
import com.netease.dada.R;
import com.netease.dada.comment.model.CommentModel;
import com.netease.dada.util.GlideImageLoader;
import com.netease.dada.util.StringUtil;
import com.netease.dada.util.TimeUtil;

public class BaseCommentHolder extends RecyclerView.ViewHolder {
	protected ImageView avatar;
	protected TextView nameView;
	protected TextView timeView;
	protected TextView loveCountView;
	protected ImageButton loveButton;
	protected LinearLayout commentLayout;
	protected TextView replyMeView;
	protected TextView commentView;
	protected LinearLayout likeLayout;

	/**
	 * Set only by bindData, so it is null until the first bind. LikeClickListener and
	 * CommentsLongClickListener read it when a click arrives.
	 */
	public CommentModel comment;

	/**
	 * Stays null unless the two-argument constructor is used, and bindData passes it to the image
	 * loader.
	 */
	protected Context context;

	public BaseCommentHolder(View view) {
		super(view);
		avatar = (ImageView) view.findViewById(R.id.iv_head);
		nameView = (TextView) view.findViewById(R.id.tv_name);
		timeView = (TextView) view.findViewById(R.id.tv_time);
		loveCountView = (TextView) view.findViewById(R.id.tv_love_count);
		loveButton = (ImageButton) view.findViewById(R.id.ib_love);
		commentLayout = (LinearLayout) view.findViewById(R.id.ll_comment);
		replyMeView = (TextView) view.findViewById(R.id.tv_reply_me);
		commentView = (TextView) view.findViewById(R.id.tv_comment);


		likeLayout = (LinearLayout) view.findViewById(R.id.ll_like);
		// The listener keeps this holder and reads holder.comment at click time, so it stays
		// correct after the holder is rebound to another comment.
		likeLayout.setOnClickListener(new LikeClickListener(this));
	}

	public BaseCommentHolder(View view, Context context) {
		this(view);
		this.context = context;
	}

	public void bindData(CommentModel commentModel) {
		comment = commentModel;
		GlideImageLoader.loadCircleImage(context,commentModel.user.avatarURL,0,avatar);
		nameView.setText(commentModel.user.nickname);
		timeView.setText(TimeUtil.getFormatTime(commentModel.createTime));
		loveCountView.setText(String.format("%s",commentModel.voteCount));
		loveButton.setSelected(commentModel.hasVoted);
		// Disabling the like area once voted stops a second like request. LikeCallback enables it
		// again when the request fails.
		likeLayout.setEnabled(!commentModel.hasVoted);
		bindReply();
	}

	/**
	 * Reads the comment field, so it must run after bindData has assigned it. The else branch also
	 * hides a parent block left over from a recycled row.
	 */
	protected void bindReply() {
		replyMeView.setText(buildReplyText(comment));
		if (comment.parent != null && !TextUtils.isEmpty(comment.parent.content)) {
			commentLayout.setVisibility(View.VISIBLE);
			commentView.setText(buildParentText(comment.parent));
		} else {
			commentLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * With a parent, the text is the fixed prefix, then the parent's nickname cut by
	 * getInterceptStr to limit 12, then this comment's content with HTML labels replaced. A
	 * fallback label is used when the cut name is empty. For example, a 2-character prefix and the
	 * name "Tom" colour the range [2,5).
	 */
	private SpannableStringBuilder buildReplyText(CommentModel commentModel) {
		SpannableStringBuilder sb;
		if (commentModel.parent != null) {
			String userTemp = StringUtil.getInterceptStr(commentModel.parent.user.nickname, 12);
			if (TextUtils.isEmpty(userTemp)) {
				userTemp = "匿名用户: ";
			}
			final String replyTemp="回复";
			sb=new SpannableStringBuilder(replyTemp).append(userTemp)
					.append(StringUtil.replaceHtmlLabel(commentModel.content));
			ForegroundColorSpan span = new ForegroundColorSpan(AppContext.appContext.getResources()
					.getColor(R.color.article_comment_username));
			// SPAN_EXCLUSIVE_EXCLUSIVE keeps text added at either edge of the name from taking the
			// colour.
			sb.setSpan(span, replyTemp.length(), replyTemp.length()+userTemp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			sb = new SpannableStringBuilder(StringUtil.replaceHtmlLabel(commentModel.content));
		}
		return sb;
	}


	/**
	 * Same pattern, but the name starts the text, so the span covers [0, name length). For
	 * example, "Ann" plus the content colours [0,3).
	 */
	private SpannableStringBuilder buildParentText(CommentModel commentModel) {
		String userTemp = StringUtil.getInterceptStr(commentModel.user.nickname, 12);
		if (TextUtils.isEmpty(userTemp)) {
			userTemp = "匿名用户: ";
		}
		SpannableStringBuilder sb = new SpannableStringBuilder(userTemp)
				.append(StringUtil.replaceHtmlLabel(commentModel.content));
		ForegroundColorSpan span = new ForegroundColorSpan(AppContext.appContext.getResources()
				.getColor(R.color.article_comment_username));
		//set spanned text color
		sb.setSpan(span, 0, userTemp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return sb;
	}
}
