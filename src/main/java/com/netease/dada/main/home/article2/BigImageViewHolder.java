/*
 * Row holder for an article shown as one large image, with its title, view count, an optional top
 * hot comment and a stamp image. The constructor finds the views once and sets white icons and a
 * white text colour. bindData fills the views for each article and attaches new click listeners
 * that call the inherited share, open and comments actions.
 */
package com.netease.dada.main.home.article2;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.netease.dada.R;
import com.netease.dada.comment.model.CommentModel;
import com.netease.dada.main.home.model.ArticleBreifModel;
import com.netease.dada.main.home.model.PictureModel;
import com.netease.dada.util.GlideImageLoader;
import com.netease.dada.util.StringUtil;

public class BigImageViewHolder extends ArticleViewHolder {
    private TextView bigImageDesc;
    private TextView careCount;
    private ImageView careIcon;
    private ImageView bigImage;
    private TextView commentText;
    private RelativeLayout commentLayout;
    private ImageButton shareButton;
    private RelativeLayout shareLayout;
    private ImageView stampView;

    public BigImageViewHolder(View itemView, Activity activity) {
        super(itemView, activity);
        bigImage = (ImageView) itemView.findViewById(R.id.tv_article_big_image);
        bigImageDesc = (TextView) itemView.findViewById(R.id.tv_big_image_desc);
        careIcon = (ImageView) itemView.findViewById(R.id.iv_care);
        // The icon and text colour are set once per holder, because bindData never changes them.
        careIcon.setImageResource(R.drawable.icon_care_white);
        careCount = (TextView) itemView.findViewById(R.id.tv_care_count);
        careCount.setTextColor(activity.getResources().getColor(R.color.colorWhiteSmoke));
        shareLayout = (RelativeLayout) itemView.findViewById(R.id.rl_share);
        shareButton = (ImageButton) itemView.findViewById(R.id.ib_share);
        shareButton.setImageResource(R.drawable.icon_share_white);
        commentLayout = (RelativeLayout) itemView.findViewById(R.id.ic_comment);
        commentText = (TextView) itemView.findViewById(R.id.tv_comment);
        stampView = (ImageView) itemView.findViewById(R.id.iv_stamp);

    }


    @Override
    public void bindData(final ArticleBreifModel article) {
        super.bindData(article);

        bigImageDesc.setText(StringUtil.replaceHtmlLabel(this.article.title));
        // Only the first picture is used, so the article must carry at least one; get(0) on an
        // empty list throws.
        PictureModel pictureModel = this.article.pics.get(0);
        // The last argument 0 is the load flag; PictureViewHolder.stop passes its own loadFlag in
        // the same place.
        GlideImageLoader.loadImageWithSize(activity,pictureModel.url, bigImage,pictureModel.pixelSize,0);
        careCount.setText(StringUtil.formatBigInt(this.article.viewCount));

        // Only the first hot comment is shown, as nickname plus content built by
        // StringUtil.getComment. With no comments the area is hidden, so a recycled row does not
        // keep the previous article's comment.
        if (this.article.hotComments != null && this.article.hotComments.size()>0) {
            CommentModel hotComment = this.article.hotComments.get(0);
            SpannableStringBuilder comment = StringUtil.getComment(hotComment.user.nickname, hotComment.content);
            commentText.setText(comment);
            commentLayout.setVisibility(View.VISIBLE);
        } else {
            commentLayout.setVisibility(View.GONE);
        }
        // The stamp loads as a bitmap, and Glide's RESULT disk strategy caches the transformed
        // image rather than the source.
        Glide.with(activity).load(article.stamp).asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(stampView);
        // Listeners are rebuilt on each bind and read holder.article when clicked, so they act on
        // the latest bound article.
        shareLayout.setOnClickListener(new BigImageShareClickListener(this));
        itemView.setOnClickListener(new BigImageArticleClickListener(this));
        commentLayout.setOnClickListener(new BigImageCommentClickListener(this));
    }
}
