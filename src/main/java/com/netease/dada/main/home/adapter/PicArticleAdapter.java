/*
 * Shows picture articles in a RecyclerView using two layouts: articles of type 11 get the
 * animated-pictures holder, and every other type gets the plain picture holder. The holder class
 * picked at creation decides how the row is bound. The list passed in is kept by reference, so
 * addAll grows the caller's list. modifySaveStatus updates the favorite flag of matching rows in
 * place, and the attach and detach callbacks only log.
 */
package com.netease.dada.main.home.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.netease.dada.R;
import com.netease.dada.main.home.article2.PictureItemHolder;
import com.netease.dada.main.home.article2.PictureViewHolder;
import com.netease.dada.main.home.model.ArticleBreifModel;
import com.netease.dada.share.model.ShareModel;
import com.netease.dada.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class PicArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private List<ArticleBreifModel> articles = new ArrayList<>();
    private LayoutInflater inflater;

    public PicArticleAdapter(Activity activity, List<ArticleBreifModel> articles) {
        this.activity = activity;
        this.articles = articles;
        // The inflater is built once from the activity and reused for every row.
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Only type 11 is treated specially; types such as 1 or 20 fall through to a
        // PictureItemHolder instead of failing.
        if (viewType == 11) {
            holder = new PictureViewHolder(inflater.inflate(R.layout.item_animation_pics, parent, false), activity);
        } else {
            holder = new PictureItemHolder(inflater.inflate(R.layout.item_pics, parent, false), activity);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ArticleBreifModel model = articles.get(position);
        LogUtils.logDebug("model：" + model.toString());

        // Binding checks the holder's class rather than the view type, so it stays consistent with
        // the fallback in onCreateViewHolder; only PictureViewHolder also receives the position.
        if (holder instanceof PictureItemHolder) {
            PictureItemHolder itemHolder = (PictureItemHolder) holder;
            itemHolder.bindData(model);
        }
        if (holder instanceof PictureViewHolder) {
            PictureViewHolder viewHolder = (PictureViewHolder) holder;
            viewHolder.bindData(model, position);
        }

    }

    @Override
    public int getItemCount() {
        LogUtils.logDebug("pics size：" + articles.size());
        return articles.size();
    }

    @Override
    public int getItemViewType(int position) {

        return articles.get(position).type;
    }

    public void addAll(List<ArticleBreifModel> list) {
        articles.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        LogUtils.logDebugTag("PicArticleAdapter", "PicArticleAdapter  onDetachedFromRecyclerView");
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        LogUtils.logDebugTag("PicArticleAdapter", "PicArticleAdapter  onDetachedFromRecyclerView");
    }

    /**
     * Skips a null body or an empty docID; otherwise every row whose docID matches gets the new
     * favorite flag and its own change notification.
     */
    public void modifySaveStatus(ShareModel body) {
        if (body == null || TextUtils.isEmpty(body.docID))
            return;

        for (int i = 0; i < articles.size(); i++) {
            ArticleBreifModel articleBreifModel = articles.get(i);
            if (articleBreifModel.docID.equals(body.docID)) {
                articleBreifModel.favorited = body.favorited;
                notifyItemChanged(i);
            }
        }
    }
}
