/*
 * Lays out the follow screen as one flat RecyclerView list built from three topic lists: followed,
 * hot and recommended. Each section has a fixed header, and an empty section shows one placeholder
 * row. The followed section may end in a more row when hasMore is set, and a single footer row
 * closes the list. getItemViewType derives a row type from section sizes alone, and
 * onCreateViewHolder picks a layout for each type. onBindViewHolder turns the position back into a
 * list index. Inner holders keep a reference to the adapter so click callbacks can change its
 * lists and refresh it.
 */
package com.netease.dada.main.follow.ui.model;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.dada.R;
import com.netease.dada.util.CacheManager;
import com.netease.dada.util.GlideImageLoader;
import com.netease.dada.util.LogUtils;
import com.netease.dada.util.StringUtil;

import java.util.Iterator;
import java.util.List;

public class TopicFollowAdapter extends RecyclerView.Adapter {

    /**
     * Row types share one number space with the private header types 1 to 3; HOT and RECOMMEND are
     * public because click listeners compare against them.
     */
    public static final int FOLLOWED = 4;

    public static final int HOT = 5;
    public static final int RECOMMEND = 6;
    public static final int EMPTY_FOLLOWED = 7;
    public static final int EMPTY_HOT = 8;
    public static final int EMPTY_RECOMMEND = 9;
    public static final int MORE_FOLLOW = 10;
    public static final int MORE_ALL_RECOMMEND = 11;

    private static final int HEAD_FOLLOWED = 1;
    private static final int HEAD_HOT = 2;
    private static final int HEAD_RECOMMMEND = 3;



    /**
     * Cached by getItemCount and read by getItemViewType to find the footer, so it is only as
     * current as the last count.
     */
    private int itemCount;
    /**
     * The three lists are the caller's own references, not copies; addMyFollow and the follow
     * callback change them in place.
     */
    List<FollowTopicItem> followedTopics;
    List<FollowTopicItem> hotTopics;
    List<FollowTopicItem> recommendTopics;
    private Context context;
    /**
     * When true, one MORE_FOLLOW row follows the followed topics, shifting every later position by
     * one.
     */
    private boolean hasMore;

    public TopicFollowAdapter(Context context, List<FollowTopicItem> followedTopics, List<FollowTopicItem> hotTopics, List<FollowTopicItem> recommendTopics, boolean hasMore) {
        this.context = context;
        this.followedTopics = followedTopics;
        this.hotTopics = hotTopics;
        this.recommendTopics = recommendTopics;
        this.hasMore = hasMore;

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        switch (viewType) {
            // Header, empty and more holders set their icon and text once from viewType in their
            // constructors; onBindViewHolder does nothing for them.
            case HEAD_FOLLOWED:
            case HEAD_HOT:
            case HEAD_RECOMMMEND:
                vh = new HeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.item_follow_head, parent, false), context, viewType);
                break;
            case FOLLOWED:
                // Followed rows use the TopicViewHolder from the ui package, not this adapter's
                // inner one, and onBindViewHolder casts to match.
                vh = new com.netease.dada.main.follow.ui.TopicViewHolder(LayoutInflater.from(context).inflate(R.layout.item_followed, parent, false), context);
                break;
            case HOT:
                // Hot and recommended rows share one layout; the stored viewType later decides
                // which list a follow removes the topic from and which tracking event a row tap
                // sends.
                vh = new TopicViewHolder(LayoutInflater.from(context).inflate(R.layout.item_follow_hot_recommend, parent, false), context, HOT);
                break;
            case RECOMMEND:
                vh = new TopicViewHolder(LayoutInflater.from(context).inflate(R.layout.item_follow_hot_recommend, parent, false), context, RECOMMEND);
                break;
            case EMPTY_FOLLOWED:
            case EMPTY_HOT:
            case EMPTY_RECOMMEND:
                vh = new EmptyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_follow_empty_hit, parent, false), context, viewType);
                break;
            case MORE_FOLLOW:
            case MORE_ALL_RECOMMEND:
                vh = new MoreViewHolder(LayoutInflater.from(context).inflate(R.layout.item_topic_more, parent, false), context, viewType);
                break;
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case FOLLOWED:
                // Position 0 is the followed header, so followed topic i sits at position i + 1.
                FollowTopicItem model = followedTopics.get(position - 1);
                ((com.netease.dada.main.follow.ui.TopicViewHolder) holder).bindModel(model);
                break;
            case HOT:
                // Offset from the section header: with the hot header at 4, position 5 binds
                // hotTopics index 0.
                int hotPos = position - getHotHeadPosition() - 1;
                FollowTopicItem hotModel = hotTopics.get(hotPos);
                ((TopicViewHolder) holder).bindModel(hotModel);
                break;
            case RECOMMEND:
                int recommendPos = position - getRecommendHeadPosition() - 1;
                FollowTopicItem recommendModel = recommendTopics.get(recommendPos);
                ((TopicViewHolder) holder).bindModel(recommendModel);
                break;
            case EMPTY_FOLLOWED:
                break;
            case EMPTY_HOT:
                break;

        }

    }

    @Override
    public int getItemCount() {
        LogUtils.logDebugTag("FollowAdapter", "count:" + (getFixedHeaderCount() + getFollowedCount() + getHotTopicCount() + getRecommendCount()));
        // Three headers, each section's row count (at least 1 because of placeholders) and the
        // footer. For example, 2 followed with hasMore, 3 hot and 0 recommended give 3 + 3 + 3 + 1
        // + 1 = 11.
        itemCount = getFixedHeaderCount() + getFollowedCount() + getHotTopicCount() + getRecommendCount() + getFooterCount();
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        int viewtype = 0;
        // Checks run in order: headers first, then empty placeholders, then item ranges, then the
        // footer. In the 11-row example the hot header is at 4, hot rows at 5 to 7 and the
        // recommend header at 8. Position 9 is EMPTY_RECOMMEND and 10 is the footer. A position
        // that matches none stays 0.
        if (position == 0) {
            viewtype = HEAD_FOLLOWED;
        } else if (position == getHotHeadPosition()) {
            viewtype = HEAD_HOT;
        } else if (position == getRecommendHeadPosition()) {
            viewtype = HEAD_RECOMMMEND;
        } else if (followedTopics.size() == 0 && position == getFollowedCount()) {
            viewtype = EMPTY_FOLLOWED;
        } else if (hotTopics.size() == 0 && position == getHotHeadPosition() + 1) {
            viewtype = EMPTY_HOT;
        } else if (recommendTopics.size() == 0 && position == getRecommendHeadPosition() + 1) {
            viewtype = EMPTY_RECOMMEND;
        } else if (followedTopics.size() != 0 && position <= getFollowedCount()) {
            // The last slot of the followed range is the more row when hasMore is set; 2 followed
            // topics put MORE_FOLLOW at 3.
            if (position == getFollowedCount() && hasMore) {
                viewtype = MORE_FOLLOW;
            } else
                viewtype = FOLLOWED;
        } else if (hotTopics.size() != 0 && isHotTopicPosition(position)) {
            viewtype = HOT;
        } else if (recommendTopics.size() != 0 && isRecommendPosition(position)) {
            viewtype = RECOMMEND;
        } else if (position == itemCount - 1) {
            viewtype = MORE_ALL_RECOMMEND;
        }

        return viewtype;
    }

    private int getFixedHeaderCount() {
        return 3; //关注 热门 推荐 3个头
    }

    private int getFooterCount() {
        return 1; // 列表底部的全部话题入口
    }

    private int getFollowedCount() {
        // Rows under the followed header: 1 placeholder when empty, otherwise the topics plus one
        // more row if hasMore is set. For example, 5 topics give 6 with hasMore and 5 without.
        return followedTopics.size() == 0 ? 1 : hasMore ? followedTopics.size() + 1 : followedTopics.size();
    }

    /**
     * An empty hot or recommended section still takes one row for its placeholder.
     */
    private int getHotTopicCount() {
        return hotTopics.size() == 0 ? 1 : hotTopics.size();
    }

    private int getRecommendCount() {
        return recommendTopics.size() == 0 ? 1 : recommendTopics.size();
    }


    private int getHotHeadPosition() {
        // One past the followed section, counting the header at 0: 3 followed rows put the hot
        // header at 4.
        return getFollowedCount() + 1;
    }

    private int getRecommendHeadPosition() {
        // Skips the hot header and its rows, placeholder included.
        return getHotHeadPosition() + getHotTopicCount() + 1;
    }

    private boolean isHotTopicPosition(int position) {
        LogUtils.logDebugTag("FollowAdapter", "isHotTopic--" + position + "hotTopicHeadPos--" + getHotHeadPosition() + "--rowHotsize--" + hotTopics.size());
        // True for the rows strictly after the hot header, up to hotTopics.size() of them.
        return position > getHotHeadPosition() && position <= getHotHeadPosition() + hotTopics.size();
    }

    private boolean isRecommendPosition(int position) {
        LogUtils.logDebugTag("FollowAdapter", "isRecommandTopic--" + position + "recommandTopicHeadPos--" + getHotHeadPosition() + "--rowRecommandsize--" + recommendTopics.size());
        return position > getRecommendHeadPosition() && position <= getRecommendHeadPosition() + recommendTopics.size();
    }

    /**
     * Appends another page of followed topics to the caller's list and updates hasMore. A full
     * refresh is needed because a changed hasMore adds or removes the more row and shifts every
     * later position.
     */
    public void addMyFollow(List<FollowTopicItem> moreTopic, boolean hasMore) {
        followedTopics.addAll(moreTopic);
        this.hasMore = hasMore;
        notifyDataSetChanged();
    }

    /**
     * Holder for hot and recommended rows; it keeps its viewType, the adapter and the bound topic
     * so FollowClickListener, FollowSubmitCallback and TopicItemClickListener can act on them.
     */
    class TopicViewHolder extends RecyclerView.ViewHolder {
        Context context;
        TextView nameView;
        TextView detailView;
        ImageButton followButton;
        ImageView avatar;
        int viewType;
        TopicFollowAdapter adapter;
        FollowTopicItem topic;

        public TopicViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.iv_topic);
            nameView = (TextView) itemView.findViewById(R.id.tv_title);
            detailView = (TextView) itemView.findViewById(R.id.tv_detail);
            followButton = (ImageButton) itemView.findViewById(R.id.ib_add_follow);
        }

        public TopicViewHolder(View itemView, Context context, int viewType) {
            this(itemView);
            this.context = context;
            this.viewType = viewType;
            // Outer instance of this inner class, which the follow callback uses to reach the
            // three lists and notifyDataSetChanged.
            this.adapter = TopicFollowAdapter.this;
        }

        public void bindModel(FollowTopicItem model) {
            this.topic = model;
            GlideImageLoader.loadImageWithContext(context, model.info.imageURL, avatar);
            nameView.setText(model.info.name.trim());
            String article = StringUtil.formatBigInt(model.info.articleCount);
            String followerCount = StringUtil.formatBigInt(model.info.followerCount);
            detailView.setText(String.format("%1$s条内容 | %2$s人关注", article, followerCount));
            // Listeners are created on every bind because recycled holders move between topics;
            // each captures the model bound now.
            followButton.setOnClickListener(new FollowClickListener(this, model));
            itemView.setOnClickListener(new TopicItemClickListener(this, model));
        }


        /**
         * Removes every entry whose topic id equals the model's, matching by tid rather than
         * object identity; the iterator's remove avoids a ConcurrentModificationException during
         * the loop.
         */
        public void removeObject(FollowTopicItem model, List<FollowTopicItem> list) {
            if (!list.isEmpty()) {
                Iterator<FollowTopicItem> iterator = list.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().info.tid.equals(model.info.tid)) {
                        iterator.remove();
                    }
                }
            }
        }

        final void refreshNewTag(FollowTopicItem model) {
            // Only topics with a cached time change; the rest keep their flag. With a cached time
            // of 1000, a lastArticleJoinTime of 900 hides the tag and 1200 shows it.
            if (CacheManager.getCacheManager().getTopicNewTagMap().containsKey(model.info.tid)) {
                long lastTime = (Long) CacheManager.getCacheManager().getTopicNewTagMap().get(model.info.tid);
                model.info.hidNewTag = model.info.lastArticleJoinTime <= lastTime;
            }
        }
    }

    /**
     * Section header; any type other than HEAD_FOLLOWED and HEAD_HOT gets the recommended title
     * and icon.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        int type;
        Context context;
        ImageView icon;
        TextView title;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_head);
            title = (TextView) itemView.findViewById(R.id.tv_head);
        }

        public HeaderViewHolder(View itemView, Context context, int type) {
            this(itemView);
            this.context = context;
            this.type = type;
            if (type == HEAD_FOLLOWED) {
                icon.setImageResource(R.mipmap.icon_topic_me);
                title.setText("我的关注");
            } else if (type == HEAD_HOT) {
                title.setText("热门话题");
                icon.setImageResource(R.mipmap.icon_topic_hot);
            } else {
                title.setText("推荐话题");
                icon.setImageResource(R.mipmap.icon_topic_recommed_);
            }
        }

    }

    /**
     * Placeholder for an empty section, chosen the same way: anything but EMPTY_FOLLOWED or
     * EMPTY_HOT gets the recommended text.
     */
    class EmptyViewHolder extends RecyclerView.ViewHolder {
        int type;
        Context context;
        ImageView icon;
        TextView title;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_empty);
            title = (TextView) itemView.findViewById(R.id.tv_title_hit);
        }

        public EmptyViewHolder(View itemView, Context context, int type) {
            this(itemView);
            this.context = context;
            this.type = type;
            if (type == EMPTY_FOLLOWED) {
                icon.setImageResource(R.drawable.icon_no_follow);
                title.setText("添加你感兴趣的话题吧");
            } else if (type == EMPTY_HOT) {
                icon.setImageResource(R.drawable.icon_hot_topic_all_add);
                title.setText("今天的热门话题已经全部下架");
            } else {
                icon.setImageResource(R.drawable.icon_care_all_recomand);
                title.setText("已关注所有推荐话题啦");
            }
        }
    }

    /**
     * Icon-only row: MORE_FOLLOW gets the more icon, and any other type gets the all-topics icon
     * used by the footer.
     */
    class MoreViewHolder extends RecyclerView.ViewHolder {
        ImageView moreIcon;
        Context context;

        public MoreViewHolder(View itemView) {
            super(itemView);
            moreIcon = (ImageView) itemView.findViewById(R.id.iv_more);
        }

        public MoreViewHolder(View itemview, Context context, int type) {
            this(itemview);
            this.context = context;
            if (type == MORE_FOLLOW)
                moreIcon.setImageResource(R.drawable.icon_topic_more);
            else
                moreIcon.setImageResource(R.mipmap.icon_all_topic);
        }
    }

}
