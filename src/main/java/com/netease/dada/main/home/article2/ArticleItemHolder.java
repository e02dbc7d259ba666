/*
 * Binds an article into a list row: its picture, title, view count and, if there is one, its first
 * hot comment. It also wires share, row and comment clicks to small listener classes that call
 * back into this holder. The constructor looks up the child views once, and bindData must run
 * after it. Each bindData call replaces the three click listeners with fresh ones tied to this
 * holder.
 */
package com.netease.dada.main.home.article2;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.dada.R;
import com.netease.dada.comment.model.CommentModel;
import com.netease.dada.main.home.model.ArticleBreifModel;
import com.netease.dada.util.GlideImageLoader;
import com.netease.dada.util.StringUtil;

/**
 * 文章显示holder
 */
public class ArticleItemHolder extends ArticleViewHolder {

    private ImageView pictureView;
    private TextView contentView;
    private TextView careCountView;
    private RelativeLayout shareLayout;
    private RelativeLayout commentLayout;
    private TextView commentView;

    public ArticleItemHolder(View view, Activity activity) {
        super(view,activity);
        pictureView = (ImageView) view.findViewById(R.id.iv_article);
        contentView = (TextView) view.findViewById(R.id.tv_article_content);
        careCountView = (TextView) view.findViewById(R.id.tv_care_count);
        shareLayout = (RelativeLayout) view.findViewById(R.id.rl_share);
        commentLayout = (RelativeLayout) view.findViewById(R.id.ic_comment);
        commentView = (TextView) view.findViewById(R.id.tv_comment);
    }


    @Override
    public void bindData(ArticleBreifModel article) {
        super.bindData(article);
        // Loads only the first picture; pics must hold at least one entry or get(0) throws.
        GlideImageLoader.loadImageWithContext(activity, this.article.pics.get(0).url, pictureView);
        contentView.setText(this.article.title);
        careCountView.setText(StringUtil.formatBigInt(this.article.viewCount));

        // A null or empty hotComments list clears the text and hides the area, so a row bound
        // again does not keep an earlier article's comment; otherwise only the first comment is
        // shown, built from nickname plus content.
        if (this.article.hotComments != null && this.article.hotComments.size() > 0) {
            CommentModel hotComment = this.article.hotComments.get(0);
            SpannableStringBuilder commentText = StringUtil.getComment(hotComment.user.nickname, hotComment.content);
            commentView.setText(commentText);
            commentLayout.setVisibility(View.VISIBLE);
        } else {
            commentView.setText("");
            commentLayout.setVisibility(View.GONE);
        }

        shareLayout.setOnClickListener(new ArticleShareClickListener(this));
        itemView.setOnClickListener(new ArticleItemClickListener(this));
        commentLayout.setOnClickListener(new ArticleCommentClickListener(this));

    }


}
