/*
 * Binds one comment row in the personal-centre comment lists, turning a CommentModel into styled
 * text for the reply line and an optional quoted parent. bindReply overrides the base hook: it
 * fills replyMeView from buildReplyText, and shows the quoted block from buildAuthorText only when
 * a parent with non-empty content exists. Both builders compare a uid with the signed-in user from
 * AppUtils.getUserModel to choose between a "me" label and a coloured nickname.
 */
package com.netease.dada.main.me.ui;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.netease.dada.AppContext;
import com.netease.dada.R;
import com.netease.dada.comment.model.CommentModel;
import com.netease.dada.comment.ui.BaseCommentHolder;
import com.netease.dada.util.AppUtils;
import com.netease.dada.util.StringUtil;

public class CommentItemHolder extends BaseCommentHolder {
    /**
     * Reply level handed in by CommentListAdapter when the holder is created.
     */
    public int replyLevel;

    public CommentItemHolder(View itemView,Context context,int level) {
        super(itemView,context);
        replyLevel = level;
    }

    @Override
    public  void bindData(CommentModel model) {
        super.bindData(model);
    }

    @Override
    protected void bindReply() {
        replyMeView.setText(buildReplyText(comment));
        // The else branch hides the quoted block, so a recycled row never keeps an earlier
        // comment's quote.
        if (comment.parent != null && !TextUtils.isEmpty(comment.parent.content)) {
            commentLayout.setVisibility(View.VISIBLE);
            commentView.setText(buildAuthorText(comment.parent));
        } else {
            commentLayout.setVisibility(View.GONE);
        }
    }

    private SpannableStringBuilder buildReplyText(CommentModel comment) {
        String text = null;
        SpannableStringBuilder builder;
        // Without a parent the result is just the comment text, with no prefix and no colour.
        if (comment.parent != null) {
            // A reply to the signed-in user gets a fixed "reply to me" prefix and no colour span.
            if (comment.parent.user.uid.equals(AppUtils.getUserModel().uid)){
                text = "回复" + "我: ";
                builder = new SpannableStringBuilder(text).append(comment.content);
            }else {
                String replyNick = comment.parent.user.nickname;
                text = StringUtil.getInterceptStr(replyNick,12);
                // An empty nickname result falls back to the anonymous-user label, which carries
                // its own colon and space.
                if (TextUtils.isEmpty(text)){
                    text = "匿名用户: ";
                }
                text = "回复" + text;
                builder = new SpannableStringBuilder(text).append(comment.content);
                int color = AppContext.appContext.getResources().getColor(R.color.article_comment_username);
                // The span starts after the two-character reply prefix, and its end works out to
                // text.length(), so only the name is coloured. For nickname "Tom", text is "回复Tom"
                // and the span covers [2, 5).
                builder.setSpan(new ForegroundColorSpan(color), "回复".length(), "回复".length()+ text.length()-"回复".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }else builder = new SpannableStringBuilder(comment.content);
        return builder;
    }

    private SpannableStringBuilder buildAuthorText(CommentModel comment) {
        String text;
        SpannableStringBuilder builder;
        // Here comment is the parent passed in by bindReply. Its author is labelled "my comment"
        // when it is the signed-in user, and shown by nickname otherwise.
        if (comment.user.uid.equals(AppUtils.getUserModel().uid)){
            text = "我的评论" + ": ";
            builder = new SpannableStringBuilder(text).append(comment.content);
        }else {
            String nick = comment.user.nickname;
            text = StringUtil.getInterceptStr(nick,12);
            if (TextUtils.isEmpty(text)){
                text = "匿名用户: ";
            }
            builder = new SpannableStringBuilder(text).append(comment.content);
            int color = AppContext.appContext.getResources().getColor(R.color.article_comment_username);
            // The name starts at offset 0, so the span covers [0, text.length()) and the appended
            // content stays uncoloured.
            builder.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
