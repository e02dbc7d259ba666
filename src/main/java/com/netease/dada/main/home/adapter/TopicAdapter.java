/*
 * Lists topics in a RecyclerView with one row layout that shows a cover, name, content and
 * follower counts, and a follow button. Binding attaches two listeners. FollowClickListener sends
 * the follow request and, through FollowCallback, marks the topic and redraws the row.
 * TopicOpenListener opens the topic's detail screen. The fromWeb flag, set through setFromWeb, is
 * read by FollowCallback to decide whether to also post an article detail event.
 */
package com.netease.dada.main.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.dada.R;
import com.netease.dada.main.follow.ui.model.TopicBreifModel;
import com.netease.dada.util.GlideImageLoader;
import com.netease.dada.util.StringUtil;

import java.util.List;

public class TopicAdapter extends RecyclerView.Adapter {


    /**
     * Package-private so that FollowCallback can read it through the holder's adapter reference.
     */
    boolean fromWeb = false;
    private Context context;
    private List<TopicBreifModel> topics;
    private LayoutInflater inflater;

    public TopicAdapter(Context context, List<TopicBreifModel> list) {
        this.context = context;
        this.topics = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Uses the two-argument constructor, the only one that stores the context needed for image
        // loading and for opening topics.
        return new TopicViewHolder(inflater.inflate(R.layout.item_follow_hot_recommend, parent, false), context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        TopicBreifModel topic = topics.get(position);
        if (holder instanceof TopicViewHolder) {
            TopicViewHolder topicHoler = (TopicViewHolder) holder;
            topicHoler.bindData(topic, position);
        }
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }

    public void addData(List<TopicBreifModel> list) {
        topics.addAll(list);
        notifyDataSetChanged();
    }

    public void setFromWeb(boolean setWeb) {
        fromWeb = setWeb;
    }

    /**
     * An inner, non-static class, so each holder can reach its enclosing adapter.
     */
    class TopicViewHolder extends RecyclerView.ViewHolder {
        public TopicBreifModel topic;
        ImageView cover;
        TextView title;
        TextView detail;
        ImageButton followButton;
        Context context;
        // Enclosing adapter, reached from the follow callback
        final TopicAdapter adapter = TopicAdapter.this;

        /**
         * Leaves context null; only the two-argument constructor sets it.
         */
        public TopicViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.iv_topic);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            detail = (TextView) itemView.findViewById(R.id.tv_detail);
            followButton = (ImageButton) itemView.findViewById(R.id.ib_add_follow);

        }

        public TopicViewHolder(View itemView, Context context) {
            this(itemView);
            this.context = context;
        }

        public void bindData(TopicBreifModel topic, int position) {
            this.topic = topic;
            GlideImageLoader.loadImageWithContext(context, topic.imageURL, cover);
            title.setText(topic.name.trim());

            String articleCountString = StringUtil.formatBigInt(topic.articleCount);
            String followerString = StringUtil.formatBigInt(topic.followerCount);
            // Both counts go through formatBigInt before being placed in the template, which reads
            // as a content count and a follower count separated by a bar.
            detail.setText(String.format("%1$s条内容 | %2$s人关注", articleCountString, followerString));

            // A new listener is attached on every bind because holders are recycled, and the
            // listener must carry the current topic and position.
            followButton.setOnClickListener(new FollowClickListener(this, topic, position));
            if (topic.followed) {
                followButton.setImageResource(R.drawable.icon_topic_followed);
                // setOnClickListener makes a view clickable, so this call must come after it for a
                // followed topic's button to ignore taps.
                followButton.setClickable(false);
            } else {
                followButton.setImageResource(R.drawable.icon_topic_add);
                followButton.setClickable(true);
            }

            itemView.setOnClickListener(new TopicOpenListener(this, topic));
        }
    }


}
