/*
 * Translates an index from the long-press menu into an action on the held comment: reply, copy the
 * text, open the article, or report.
 */
package com.netease.dada.comment.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.netease.dada.article.ArticleDetailActivity;
import com.netease.dada.comment.model.CommentModel;
import com.netease.dada.common.CommonConstants;
import com.netease.dada.common.UI.customView.DialogTool;
import com.netease.dada.main.home.model.ArticleBreifModel;
import com.netease.dada.util.LogUtils;

/**
 * Acts on a chosen long-press menu index. replyLevel picks which menu was shown.
 */
class ItemMenuClickListener implements DialogInterface.OnClickListener {

    final ItemLongClickListener itemListener;
    final int replyLevel;
    final CommentModel comment;

    ItemMenuClickListener(ItemLongClickListener itemLongClickListener, int replyLevel, CommentModel commentModel) {
        this.itemListener = itemLongClickListener;
        this.replyLevel = replyLevel;
        this.comment = commentModel;
    }

    /**
     * Indices are read per menu. Reply menu: 0 reply, 1 copy, 2 open article, 3 report. Other
     * menu: 0 copy, 1 open article. Cases 2 and 3 do not check replyLevel.
     */
    public void onClick(DialogInterface dialog, int which) {
        LogUtils.d(CommentFragment.TAG, "onlong click pos--" + which);
        switch (which) {
            case 0:
                if (replyLevel == CommonConstants.COMMENT_REPLY_ME) {
                    // Opens the fragment's reply sheet aimed at this comment, restoring any draft
                    // for it.
                    itemListener.fragment.showComment(comment);
                } else {
                    com.netease.dada.util.AppUtils.copyText(comment.content);
                }
                break;
            case 1:
                if (replyLevel == CommonConstants.COMMENT_REPLY_ME) {
                    com.netease.dada.util.AppUtils.copyText(comment.content);
                } else {
                    Intent intent = new Intent();
                    // The article model carries only docID, and the detail screen receives it
                    // under "article_MODEL".
                    ArticleBreifModel article = new ArticleBreifModel();
                    article.docID = comment.docID;
                    intent.putExtra("article_MODEL", article);
                    com.netease.dada.util.AppUtils.skipToActivity(itemListener.fragment.activityContext, ArticleDetailActivity.class, intent);
                }
                break;
            case 2:
                Intent intent = new Intent();
                ArticleBreifModel article = new ArticleBreifModel();
                article.docID = comment.docID;
                intent.putExtra("article_MODEL", article);
                com.netease.dada.util.AppUtils.skipToActivity(itemListener.fragment.activityContext, ArticleDetailActivity.class, intent);
                break;
            case 3:
                // Reporting waits for confirmation, and DialogConfirmListener calls reportComment
                // only on the left button.
                DialogTool.getInstance().showNormalDialog(
                        itemListener.fragment.activityContext,
                        new DialogConfirmListener(this),
                        "是否举报?",
                        "确认", "取消");
                break;
        }
    }
}
