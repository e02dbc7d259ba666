/*
 * Long-pressing a row in the favorite-articles list offers to delete that favorite: the listener
 * checks that the list is not empty, records the article's doc id on the fragment and opens a
 * one-item dialog whose ConfirmDeleteListener later reads that id. Plain clicks are ignored.
 */
package com.netease.dada.main.me.ui;

import android.support.v7.widget.RecyclerView;

import com.netease.dada.common.TrackEvents;
import com.netease.dada.common.UI.customView.DialogTool;
import com.netease.dada.common.UI.recyclerView.OnRecyclerItemClickListener;
import com.netease.dada.main.home.article2.ArticleViewHolder;
import com.netease.dada.main.home.article2.ArticleItemHolder;
import com.netease.dada.main.home.article2.BigImageViewHolder;
import com.netease.dada.main.home.article2.PictureItemHolder;
import com.netease.dada.main.home.article2.PictureViewHolder;
import com.netease.dada.main.home.article2.TextArticleHolder;
import com.netease.dada.main.home.article2.ThreeImageViewHolder;
import com.netease.dada.main.home.article2.VideoItemHolder;
import com.netease.dada.main.home.model.ArticleBreifModel;
import com.netease.dada.util.DadaTrackManager;

class ArticleLongClickListener extends OnRecyclerItemClickListener {
    final FavoriteArticlesFragment owner;

    ArticleLongClickListener(FavoriteArticlesFragment fragment, RecyclerView recyclerView) {
        super(recyclerView);
        owner = fragment;
    }

    /**
     * Short clicks do nothing; only long presses act.
     */
    @Override
    public void OnItemClick(RecyclerView.ViewHolder vh) {
    }

    @Override
    public void onLongClick(RecyclerView.ViewHolder vh) {
        // With an adapter set, at most one footer row and no articles, there is nothing to delete,
        // so the long press ends here without a dialog.
        if (owner.headerAdapter != null && owner.headerAdapter.getFootSize() <= 1 && owner.articleList.size() == 0) {
            return;
        }
        // Only these holder types carry an article; for them the event is tracked and the doc id
        // is stored for the confirm step. Any other row clears it, so an earlier row's id is not
        // deleted.
        owner.selectedDocId = null;
        if (vh instanceof BigImageViewHolder || vh instanceof ThreeImageViewHolder || vh instanceof ArticleItemHolder || vh instanceof TextArticleHolder
                || vh instanceof PictureItemHolder || vh instanceof PictureViewHolder || vh instanceof VideoItemHolder) {
            DadaTrackManager.getDadaTrackManager().trackEvent(owner.activityContext, TrackEvents.PERSONCENTER_FAV_DELETE);
            ArticleViewHolder holder = (ArticleViewHolder) vh;
            ArticleBreifModel articleModel = holder.article;
            if (articleModel != null) {
                owner.selectedDocId = articleModel.docID;
            }
        }
        // The dialog opens for every row that passes the guard, even when selectedDocId stayed
        // null; ConfirmDeleteListener passes whatever the field holds when its item is chosen.
        DialogTool.getInstance().showDialogList(owner.activityContext, "", new String[]{"删除该条收藏"}, new ConfirmDeleteListener(this));
    }
}
