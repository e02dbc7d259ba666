/*
 * Base row holder for home articles: bindData stores the ArticleBreifModel, and subclasses fill
 * their views from it. The three actions read that stored article and the activity. bindData must
 * run first, and the holder must be built with the two-argument constructor, because the
 * one-argument one leaves activity null.
 */
package com.netease.dada.main.home.article2;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.netease.dada.article.ArticleDetailActivity;
import com.netease.dada.comment.ui.CommentsActivity;
import com.netease.dada.config.UrlConfig;
import com.netease.dada.main.home.model.ArticleBreifModel;
import com.netease.dada.share.ShareDialog;
import com.netease.dada.share.model.ShareModel;
import com.netease.dada.util.AppUtils;
import com.netease.dada.util.LogUtils;

public class ArticleViewHolder extends RecyclerView.ViewHolder {
    public ArticleBreifModel article;
    protected Activity activity;


    public ArticleViewHolder(View itemView) {
        super(itemView);

    }

    public ArticleViewHolder(View itemView, Activity activity) {
        this(itemView);
        this.activity = activity;
    }

    public void bindData(ArticleBreifModel article) {
        this.article = article;
    }

    /**
     * Builds a ShareModel from the article's title, digest, share URL, doc id and favourite flag,
     * with an empty image URL, then shows a ShareDialog over the activity.
     */
    protected void shareArticle() {
        ShareModel shareModel = new ShareModel();
        shareModel.title = article.title;
        shareModel.shareContent = article.digest;
        shareModel.shareImageURL = "";
        shareModel.shareURL = article.shareURLPath;
        shareModel.docID = article.docID;
        shareModel.favorited = article.favorited;
        new ShareDialog(activity, shareModel, null, 0).show();
    }

    protected void openArticle() {
        // The formatted URL is only logged, for example docID "abc" gives pageBaseUrl +
        // "/pages/article.html#docId=abc"; the detail screen receives the whole article under
        // "article_MODEL".
        String articleUrl = String.format("%s/pages/article.html#docId=%s", UrlConfig.pageBaseUrl, article.docID);
        LogUtils.logDebugTag("ArticleHolder", "articleUrl--" + articleUrl);
        Intent intent = new Intent();
        intent.putExtra("article_MODEL", article);
        AppUtils.skipToActivity(activity, ArticleDetailActivity.class, intent);
    }

    protected void openComments() {
        Intent intent = new Intent();
        // CommentsActivity receives only the doc id, under the key "comment__doc_ID".
        intent.putExtra("comment__doc_ID", article.docID);
        AppUtils.skipToActivity(activity, CommentsActivity.class, intent);
    }
}
