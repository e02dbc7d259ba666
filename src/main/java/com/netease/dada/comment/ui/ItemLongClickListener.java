/*
 * Opens a long-press menu for a comment row in CommentFragment's list. The menu is the reply menu
 * or the own-comment menu, depending on the row's replyLevel. The choice is handed to
 * ItemMenuClickListener together with that level and the row's comment, so the selected index is
 * read against the list that was shown.
 */
package com.netease.dada.comment.ui;

import android.support.v7.widget.RecyclerView;

import com.netease.dada.common.CommonConstants;
import com.netease.dada.common.UI.customView.DialogTool;
import com.netease.dada.common.UI.recyclerView.OnRecyclerItemClickListener;
import com.netease.dada.main.me.ui.CommentItemHolder;
import com.netease.dada.util.LogUtils;

class ItemLongClickListener extends OnRecyclerItemClickListener {

    final CommentFragment fragment;

    ItemLongClickListener(CommentFragment commentFragment, RecyclerView recyclerView) {
        super(recyclerView);
        this.fragment = commentFragment;
    }

    /**
     * A plain tap only logs the row's view type.
     */
    public void OnItemClick(RecyclerView.ViewHolder viewHolder) {
        LogUtils.d("viewHolder --" + viewHolder.getItemViewType());
    }

    public void onLongClick(RecyclerView.ViewHolder commentItemHolder) {
        // Only CommentItemHolder rows get a menu, so other view types are ignored.
        if (commentItemHolder instanceof CommentItemHolder) {
            String[] items;
            if (((CommentItemHolder) commentItemHolder).replyLevel == CommonConstants.COMMENT_REPLY_ME) {
                items = fragment.replyOperations;
            } else {
                items = fragment.meOperations;
            }
            DialogTool.getInstance().showDialogList(
                    fragment.activityContext,
                    "",
                    items, new ItemMenuClickListener(this,
                            ((CommentItemHolder) commentItemHolder).replyLevel,
                            ((CommentItemHolder) commentItemHolder).comment
                    )
            );
        }
    }
}
