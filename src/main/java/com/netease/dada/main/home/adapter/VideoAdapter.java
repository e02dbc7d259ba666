/*
 * Shows video articles in a RecyclerView where every row uses the video item layout, whatever the
 * article's type. The list given to the constructor is kept by reference, so addData appends into
 * the caller's list and redraws all rows. modifySaveStatus updates the favorite flag of matching
 * rows in place.
 */
package com.netease.dada.main.home.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.netease.dada.R;
import com.netease.dada.main.home.article2.VideoItemHolder;
import com.netease.dada.main.home.model.ArticleBreifModel;
import com.netease.dada.share.model.ShareModel;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter{
    private Activity activity;
    private List<ArticleBreifModel> articles = new ArrayList<>();

    public VideoAdapter(Activity activity, List<ArticleBreifModel> list) {
        this.activity = activity;
        this.articles = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is no getItemViewType override, so all rows share one view type and one holder
        // class, which makes the cast in onBindViewHolder hold.
        return new VideoItemHolder(LayoutInflater.from(activity).inflate(R.layout.list_video_item, parent, false), activity);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ArticleBreifModel article = articles.get(position);
        VideoItemHolder videoItemHolder = (VideoItemHolder) holder;
        videoItemHolder.bindData(article, position);

    }

    public void addData(List<ArticleBreifModel> list) {
        articles.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    public void modifySaveStatus(ShareModel body) {
        // A null body or an empty docID leaves every row unchanged.
        if (body == null || TextUtils.isEmpty(body.docID))
            return;

        // Every matching row is updated, not only the first, and each one gets its own
        // notifyItemChanged.
        for (int i = 0; i < articles.size(); i++) {
            ArticleBreifModel articleBreifModel = articles.get(i);
            if (articleBreifModel.docID.equals(body.docID)) {
                articleBreifModel.favorited = body.favorited;
                notifyItemChanged(i);
            }
        }
    }
}
