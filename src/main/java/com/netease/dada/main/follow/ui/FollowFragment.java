/*
 * Fragment for the follow tab, listing followed, hot and recommended topics in a RecyclerView with
 * pull-to-refresh. initData requests all three lists in one call, and FollowTopicsCallback writes
 * them into the package fields and builds a new TopicFollowAdapter over them. loadMyFollowTopics
 * fetches further pages of followed topics, which MyFollowTopicsCallback appends. Item taps reach
 * handleItemClick through FollowItemClickListener and branch on the holder's view type. A topic's
 * new badge is hidden by comparing its lastArticleJoinTime with the time stored in CacheManager's
 * topic map when the topic was last opened.
 */
package com.netease.dada.main.follow.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.dada.R;
import com.netease.dada.base.BaseFragment;
import com.netease.dada.common.TrackEvents;
import com.netease.dada.common.UI.pullRefresh.PtrClassicFrameLayout;
import com.netease.dada.event.FollowEvent;
import com.netease.dada.main.follow.ui.model.FollowTopicItem;
import com.netease.dada.main.follow.ui.model.TopicFollowAdapter;
import com.netease.dada.network.ApiClient;
import com.netease.dada.topic.ui.TopicDetailActivity;
import com.netease.dada.util.AppUtils;
import com.netease.dada.util.CacheManager;
import com.netease.dada.util.DadaTrackManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FollowFragment extends BaseFragment {

   
    RecyclerView recyclerView;

    private Toolbar toolbar;
    private TextView titleView;
    List<FollowTopicItem> followTopics;
    List<FollowTopicItem> hotTopics;
    List<FollowTopicItem> recommendTopics;
    TopicFollowAdapter topicAdapter;
    boolean hasNext;
    PtrClassicFrameLayout refreshLayout;

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in rootView, so when the fragment's view is rebuilt, init and
        // the first network load run only once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.recyclerview_toolbar_layout, container, false);
            init(rootView);
        }
        // A reused rootView may still be attached to its old container. It is detached so the
        // returned view has no parent, which the fragment manager requires.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //订阅EventBus总线
        EventBus.getDefault().register(this);
        // Page-stay tracking starts here and ends in onDestroy, so it spans the fragment's whole
        // life, not each visible period.
        DadaTrackManager.onPageStart(activityContext, TrackEvents.FOLLOW_STAY);

    }


    @Override
    protected void init(View rootView) {
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setTitle("");
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        titleView.setText("关注");
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rc_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnItemTouchListener(new FollowItemClickListener(this, recyclerView));

        refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptr);
        refreshLayout.setPtrHandler(new FollowRefreshHandler(this));
        // init ends by starting the first load, so a new view fetches data without waiting for a
        // pull.
        initData();

    }


    /**
     * The callback replaces all three lists and the adapter, so this also serves as the full
     * reload for pull-to-refresh and for FOLLOW_UI_REFRESH events.
     */
    public void initData() {
        ApiClient.getInstance().getService().getFollowTopics().enqueue(new FollowTopicsCallback(this));

    }


    /**
     * FOLLOWED opens the tapped topic after marking it seen. EMPTY_FOLLOWED and MORE_ALL_RECOMMEND
     * open TopicListActivity. MORE_FOLLOW loads the next page of followed topics. Other view types
     * are ignored.
     */
    void handleItemClick(RecyclerView.ViewHolder viewHolder) {
        switch(viewHolder.getItemViewType()) {
            case TopicFollowAdapter.FOLLOWED:
                //统计关注点击事件
                DadaTrackManager.trackEvent(activityContext, TrackEvents.FOLLOW_CLICK_FOLLOWED);
                if (viewHolder instanceof TopicViewHolder) {
                    // The time must be recorded before updateNewTagState runs; that call then
                    // finds the stored time equal to lastArticleJoinTime and hides the badge.
                    recordNewTagTime(((TopicViewHolder) viewHolder).topicModel);
                    //如果有New标识，则点击后取消
                    updateNewTagState(((TopicViewHolder) viewHolder).topicModel);
                    topicAdapter.notifyDataSetChanged();
                    Intent intent = new Intent();
                    intent.putExtra(TopicDetailActivity.TOPIC_ID, ((TopicViewHolder) viewHolder).topicModel.info.tid);
                    AppUtils.skipToActivity(activityContext, TopicDetailActivity.class, intent);

                }
                break;
            case TopicFollowAdapter.EMPTY_FOLLOWED:
            case TopicFollowAdapter.MORE_ALL_RECOMMEND:
                //统计全部话题点击
                DadaTrackManager.trackEvent(activityContext, TrackEvents.FOLLOW_CLICK_ALL);
                AppUtils.skipToActivity(activityContext, TopicListActivity.class, null);
                break;
            case TopicFollowAdapter.MORE_FOLLOW:
                loadMyFollowTopics();
                //统计关注点击更多
                DadaTrackManager.trackEvent(activityContext, TrackEvents.FOLLOW_CLICK_MORE);
                break;
            default:
                break;
        }
    }

    /**
     * 记录单个话题的最新标识时间
     * @param topicModel
     */
    private void recordNewTagTime(FollowTopicItem topicModel) {
        CacheManager.getCacheManager().getTopicNewTagMap().put(topicModel.info.tid,topicModel.info.lastArticleJoinTime);
    }


    /**
     * A topic never opened keeps its hidNewTag as parsed. Otherwise the badge is hidden unless an
     * article joined after the stored time. Example: stored 500 and lastArticleJoinTime 500 hides
     * it, while 600 shows it.
     */
    final void updateNewTagState(FollowTopicItem followTopicItem) {
        //如果该话题的最后一次进入时间被记录，则与缓存中的数据进行判断，决定是否隐藏New标识
        if (CacheManager.getCacheManager().getTopicNewTagMap().containsKey(followTopicItem.info.tid)) {
            long lastJoinTime = (Long) CacheManager.getCacheManager().getTopicNewTagMap().get(followTopicItem.info.tid);
            followTopicItem.info.hidNewTag = followTopicItem.info.lastArticleJoinTime<=lastJoinTime;
        }
    }

    private void loadMyFollowTopics() {
        Map<String,Object> params = new HashMap<>();
        // The offset is the number of followed topics already held, so each request continues
        // after the last one; with 15 held, the offset is 15. followTopics is set by
        // FollowTopicsCallback, so a first load must have completed.
        params.put("offset",followTopics.size());
        params.put("size","15");
        ApiClient.getInstance().getService().getMyFollowTopics(params).enqueue(new MyFollowTopicsCallback(this));
    }

    /**
     * Only a UI refresh event reloads the whole screen.
     */
    @Subscribe
    public void onEventMainThread(FollowEvent event) {
        if (event.type == FollowEvent.FOLLOW_UI_REFRESH) {
            initData();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        DadaTrackManager.onPageEnd(activityContext, TrackEvents.FOLLOW_STAY);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
