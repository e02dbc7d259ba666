/*
 * RecyclerView adapter for the comment lists that shows CommentItemHolder rows, or a single
 * empty-state row when the list has no entries. getItemCount and getItemViewType both key off
 * comments.size(), so an empty list yields one item of viewTypeEmpty and onCreateViewHolder
 * inflates the empty layout for it. The list object passed to the constructor is kept and grown in
 * place by addData.
 */
package com.netease.dada.main.me.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.netease.dada.R;
import com.netease.dada.comment.model.CommentModel;

import java.util.List;

public class CommentListAdapter extends RecyclerView.Adapter {
    private List<CommentModel> comments;
    private Context context;
    /**
     * View type ids. Any two distinct ints work, as long as getItemViewType and onCreateViewHolder
     * compare against the same fields.
     */
    private int viewTypeItem = 11;
    private int viewTypeEmpty = 12;
    private boolean showParent;
    private LayoutInflater inflater;
    private int replyLevel;

    public CommentListAdapter(Context context, List<CommentModel> comments, boolean isShowParent, int level) {
        this.context = context;
        this.comments = comments;
        this.showParent = isShowParent;
        inflater = LayoutInflater.from(context);
        replyLevel = level;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == viewTypeEmpty){
            return new EmptyViewHolder(inflater.inflate(R.layout.empty_layout,parent,false),context,replyLevel);
        }else {
            return new CommentItemHolder(inflater.inflate(R.layout.item_comment_layout, parent, false), context,replyLevel);
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // instanceof routes each holder type, so the empty holder never indexes comments, which
        // would throw on an empty list.
        if (holder instanceof CommentItemHolder){
            CommentModel comment = comments.get(position);
            ((CommentItemHolder)holder).bindData(comment);
        }
        if (holder instanceof EmptyViewHolder){
            ((EmptyViewHolder) holder).bindData();
        }
    }

    @Override
    public int getItemCount() {
        // With zero comments one slot is reserved for the empty view: 0 comments gives 1 item, 5
        // comments give 5.
        return comments.size() == 0 ? 1 : comments.size();
    }

    @Override
    public int getItemViewType(int position) {
        return comments.size() == 0 ? viewTypeEmpty : viewTypeItem;
    }

    /**
     * 追加数据
     */
    public void addData(List<CommentModel> list){
        // addAll writes into the same list object given to the constructor, so any other holder of
        // that list sees the new rows. A null page is skipped, but the full refresh still fires.
        if (list!=null){
            comments.addAll(list);
        }
        this.notifyDataSetChanged();
    }


}
