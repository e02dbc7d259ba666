/*
 * Row holder for an article shown as three thumbnails, with its title, view count and an optional
 * top hot comment. The constructor looks up the views once. bindData fills them from the bound
 * article and attaches new listeners that send share, row and comment taps to the inherited
 * actions.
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

public class ThreeImageViewHolder extends ArticleViewHolder {
    private ImageView image1;
    private ImageView image2;
    private ImageView image3;
    private TextView desc;
    private TextView careCount;
    private RelativeLayout commentLayout;
    private RelativeLayout shareLayout;
    private TextView commentText;

    public ThreeImageViewHolder(View itemView, Activity activity) {
        super(itemView, activity);
        image1 = (ImageView) itemView.findViewById(R.id.iv_image1);
        image2 = (ImageView) itemView.findViewById(R.id.iv_image2);
        image3 = (ImageView) itemView.findViewById(R.id.iv_image3);
        desc = (TextView) itemView.findViewById(R.id.tv_desc);
        careCount = (TextView) itemView.findViewById(R.id.tv_care_count);
        shareLayout = (RelativeLayout) itemView.findViewById(R.id.rl_share);
        commentLayout = (RelativeLayout) itemView.findViewById(R.id.ic_comment);
        commentText = (TextView) itemView.findViewById(R.id.tv_comment);
    }

    @Override
    public void bindData(ArticleBreifModel article) {
        super.bindData(article);
        // With null or empty pics no load starts, and the three image views keep whatever they
        // showed before.
        if (this.article.pics != null && this.article.pics.size() > 0) {
            GlideImageLoader.loadImageWithContext(activity, this.article.pics.get(0).url, image1);
            GlideImageLoader.loadImageWithContext(activity, this.article.pics.get(1).url, image2);
            GlideImageLoader.loadImageWithContext(activity, this.article.pics.get(2).url, image3);
        }
        desc.setText(this.article.title);
        careCount.setText(StringUtil.formatBigInt(this.article.viewCount));

        // Only the first hot comment is shown. With none, the area is hidden so a recycled row
        // does not keep an old comment.
        if (this.article.hotComments != null && this.article.hotComments.size()>0) {
            CommentModel hotComment = this.article.hotComments.get(0);
            SpannableStringBuilder comment = StringUtil.getComment(hotComment.user.nickname, hotComment.content);
            commentText.setText(comment);
            commentLayout.setVisibility(View.VISIBLE);
        } else {
            commentLayout.setVisibility(View.GONE);
        }
        // Listeners are rebuilt on each bind and read the holder's bound article when clicked.
        shareLayout.setOnClickListener(new ThreeImageShareClickListener(this));
        itemView.setOnClickListener(new ThreeImageArticleClickListener(this));
        commentLayout.setOnClickListener(new ThreeImageCommentClickListener(this));
    }

}
