/*
 * Binds a text-only article row with its title and formatted view count. On each bind it attaches
 * new listeners so that the share area and the whole row call back into this holder, to share or
 * to open the article.
 */
package com.netease.dada.main.home.article2;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.dada.R;
import com.netease.dada.main.home.model.ArticleBreifModel;
import com.netease.dada.util.StringUtil;

public class TextArticleHolder extends ArticleViewHolder {
    private TextView contentView;
    private ImageView careIcon;
    private TextView careCountView;
    private RelativeLayout shareLayout;

    public TextArticleHolder(View view, Activity activity) {
        super(view, activity);
        contentView = (TextView) view.findViewById(R.id.tv_article_content);
        careIcon = (ImageView) view.findViewById(R.id.iv_care);
        careCountView = (TextView) view.findViewById(R.id.tv_care_count);
        shareLayout = (RelativeLayout) view.findViewById(R.id.rl_share);
    }
    @Override
    public void bindData(ArticleBreifModel article) {
        super.bindData(article);
        contentView.setText(this.article.title);
        careCountView.setText(StringUtil.formatBigInt(this.article.viewCount));
        // setOnClickListener replaces any listener from an earlier bind, so a reused row acts on
        // its current article.
        shareLayout.setOnClickListener(new TextArticleShareClickListener(this));
        itemView.setOnClickListener(new TextArticleItemClickListener(this));
    }

}
