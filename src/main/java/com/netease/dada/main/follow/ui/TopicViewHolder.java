/*
 * View holder for one topic row. The constructor looks up the row's views, and bindModel fills
 * them from a FollowTopicItem, keeping the item so FollowFragment's click handling can read it.
 * The row shows the first article's title and a logo chosen by that article's type, hides both
 * when there are no articles, and shows the new badge unless hidNewTag is set.
 */
package com.netease.dada.main.follow.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.dada.R;
import com.netease.dada.main.follow.ui.model.FollowTopicItem;
import com.netease.dada.main.home.model.ArticleBreifModel;
import com.netease.dada.util.GlideImageLoader;

/**
 * 话题ViewHolder
 */
public class TopicViewHolder extends RecyclerView.ViewHolder {


    ImageView topicImage;
    ImageView logoImage;
    TextView titleText;
    TextView detailText;
    TextView newLogoText;
    Context context;
    /**
     * Replaced on every bind; FollowFragment.handleItemClick reads its tid and badge state.
     */
    FollowTopicItem topicModel;

    public TopicViewHolder(View itemView,Context context) {
        this(itemView);
        this.context = context;

    }
    public TopicViewHolder(View view) {
        super(view);
        topicImage = (ImageView) view.findViewById(R.id.iv_topic);
        titleText  = (TextView) view.findViewById(R.id.tv_title);
        detailText = (TextView) view.findViewById(R.id.tv_detail);
        newLogoText = (TextView) view.findViewById(R.id.tv_new_logo);
        logoImage = (ImageView) view.findViewById(R.id.iv_logo);
    }

    public void bindModel(FollowTopicItem model) {
        topicModel = model;
        GlideImageLoader.loadImageWithContext(context,model.info.imageURL,topicImage);
        titleText.setText(model.info.name.trim());
        if (!model.articles.isEmpty()) {
            // Visibility is set both ways because holders are recycled: a row last bound with
            // articles must hide these views for a topic without any.
            logoImage.setVisibility(View.VISIBLE);
            detailText.setVisibility(View.VISIBLE);
            ArticleBreifModel firstArticle = model.articles.get(0);
            // Only the first article picks the logo: type 10 uses icon_topic_pic_logo, type 1 uses
            // icon_topic_article_logo, and any other type uses icon_topic_video_logo.
            if (firstArticle.type == 10) {
                logoImage.setImageResource(R.drawable.icon_topic_pic_logo);
            }else if(firstArticle.type == 1){
                logoImage.setImageResource(R.drawable.icon_topic_article_logo);
            }
            else {
                logoImage.setImageResource(R.drawable.icon_topic_video_logo);
            }
            detailText.setText(firstArticle.title);
        } else {
            logoImage.setVisibility(View.GONE);
            detailText.setVisibility(View.GONE);
        }
        // hidNewTag was set by FollowFragment.updateNewTagState before the list reached the
        // adapter.
        if (model.info.hidNewTag) {
            newLogoText.setVisibility(View.GONE);
        } else {
            newLogoText.setVisibility(View.VISIBLE);
        }
    }
}
