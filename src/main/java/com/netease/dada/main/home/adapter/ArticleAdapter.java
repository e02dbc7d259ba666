/*
 * Feeds a RecyclerView with article summaries in mixed layouts, choosing each row's layout from
 * the item's own type field. getItemViewType reads that type, onCreateViewHolder inflates the
 * matching layout into a holder, and onBindViewHolder casts the holder back by the same type
 * number and hands it the article. The list given to the constructor is kept by reference, so
 * addData appends into the caller's list and redraws everything. modifySaveStatus changes the
 * favorite flag of matching rows in place.
 */
package com.netease.dada.main.home.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.netease.dada.R;
import com.netease.dada.main.home.article2.ArticleItemHolder;
import com.netease.dada.main.home.article2.ArticleViewHolder;
import com.netease.dada.main.home.article2.BigImageViewHolder;
import com.netease.dada.main.home.article2.PictureItemHolder;
import com.netease.dada.main.home.article2.PictureViewHolder;
import com.netease.dada.main.home.article2.TextArticleHolder;
import com.netease.dada.main.home.article2.ThreeImageViewHolder;
import com.netease.dada.main.home.article2.VideoItemHolder;
import com.netease.dada.main.home.model.ArticleBreifModel;
import com.netease.dada.share.model.ShareModel;

import java.util.ArrayList;
import java.util.List;

public class ArticleAdapter extends RecyclerView.Adapter {

    private Activity activity;
    /**
     * The empty list here is replaced by the constructor's argument, so the adapter always works
     * on the caller's list object.
     */
    private List<ArticleBreifModel> articles = new ArrayList<>();
    private int sourceType;

    public ArticleAdapter(Activity activity, List<ArticleBreifModel> list, int sourceType) {
        this.activity = activity;
        this.articles = list;
        this.sourceType = sourceType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ArticleViewHolder holders = null;
        switch (viewType) {
            case 1:
                holders = new TextArticleHolder(LayoutInflater.from(activity).inflate(R.layout.item_article_no_image, parent, false), activity);
                break;
            case 2:
                holders = new ArticleItemHolder(LayoutInflater.from(activity).inflate(R.layout.item_article_singleimage, parent, false), activity);
                break;
            case 3:
                holders = new ThreeImageViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_article_mutilimages, parent, false), activity);
                break;
            case 4:
                holders = new BigImageViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_article_bigimage, parent, false), activity);
                break;
            case 10:
                holders = new PictureItemHolder(LayoutInflater.from(activity).inflate(R.layout.item_pics, parent, false), activity);
                break;
            case 11:
                holders = new PictureViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_animation_pics, parent, false), activity);
                break;
            case 20:
                holders = new VideoItemHolder(LayoutInflater.from(activity).inflate(R.layout.list_video_item, parent, false), activity);
                break;


        }
        return holders;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ArticleBreifModel article = articles.get(position);
        // Reads the type again from the article so that each cast matches the holder class that
        // onCreateViewHolder made for that type; types 11 and 20 also pass the row position to
        // bindData.
        switch (getItemViewType(position)) {
            case 1:
                TextArticleHolder textArticleHolder = (TextArticleHolder) holder;
                textArticleHolder.bindData(article);
                break;
            case 2:
                ArticleItemHolder singleImage = (ArticleItemHolder) holder;
                singleImage.bindData(article);
                break;
            case 3:
                ThreeImageViewHolder imageViewHolder = (ThreeImageViewHolder) holder;

                imageViewHolder.bindData(article);
                break;

            case 4:

                BigImageViewHolder bigImageViewHolder = (BigImageViewHolder) holder;

                bigImageViewHolder.bindData(article);

                break;
            case 10:
                PictureItemHolder pictureItemHolder = (PictureItemHolder) holder;
                pictureItemHolder.bindData(article);
                break;

            case 11:
                PictureViewHolder pictureViewHolder = (PictureViewHolder) holder;
                pictureViewHolder.bindData(article, position);
                break;

            case 20:
                VideoItemHolder videoItemHolder = (VideoItemHolder) holder;
                videoItemHolder.bindData(article, position);
                break;

        }

    }

    /**
     * Appends to the list shared with the caller and redraws every row, not only the inserted
     * range.
     */
    public void addData(List<ArticleBreifModel> list) {
        articles.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The article's type field is used directly as the view type; for example, an article with
        // type 20 gets a VideoItemHolder.
        return articles.get(position).type;
    }

    public void modifySaveStatus(ShareModel body) {
        // A null body or an empty docID leaves every row unchanged.
        if (body == null || TextUtils.isEmpty(body.docID))
            return;

        // Scans the whole list without stopping, so every row with the same docID gets the new
        // flag and its own notifyItemChanged.
        for (int i = 0; i < articles.size(); i++) {
            ArticleBreifModel articleBreifModel = articles.get(i);
            if (articleBreifModel.docID.equals(body.docID)) {
                articleBreifModel.favorited = body.favorited;
                notifyItemChanged(i);
            }
        }
    }


}
