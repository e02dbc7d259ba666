/*
 * Screen listing all topics, with pull-to-refresh and load-more, built on LoadingActivity's
 * overlay. initData asks for the first page with score "0", and TopicListFirstPageCallback handles
 * the reply. loadMoreTopics asks for the page starting at lastScore and hands the reply to
 * TopicListMoreCallback. Both requests ask for pageSize items.
 */
package com.netease.dada.main.follow.ui;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.netease.dada.R;
import com.netease.dada.common.UI.pullRefresh.PtrClassicFrameLayout;
import com.netease.dada.common.UI.pullRefresh.recyclerview.RecyclerAdapterWithHF;
import com.netease.dada.main.LoadingActivity;
import com.netease.dada.main.follow.ui.model.TopicBreifModel;
import com.netease.dada.main.home.adapter.TopicAdapter;
import com.netease.dada.network.ApiClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopicListActivity extends LoadingActivity {

    TopicAdapter adapter;
    RecyclerView recyclerView;
    PtrClassicFrameLayout refreshLayout;
    List<TopicBreifModel> topics;
    /**
     * Paging cursor sent as score by loadMoreTopics. It starts at "0", and initData always sends
     * "0" whatever its value.
     */
    String lastScore = "0";
    private int pageSize = 10;
    RecyclerAdapterWithHF wrapAdapter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recyclerview_layout_loading);
        // initUI runs after setContentView so bindViews finds the overlay views, and before
        // initData, whose showLoadingView needs them.
        initUI();
        initData();


    }

    @Override
    public void initUI() {
        super.initUI();
        setImgActionBar("全部话题", R.drawable.icon_back, -1);
        recyclerView = (RecyclerView) findViewById(R.id.rc_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr);
        refreshLayout.setKeepHeaderWhenRefresh(true);
        refreshLayout.setPtrHandler(new TopicListRefreshHandler(this));
        refreshLayout.setOnLoadMoreListener(new TopicListLoadMoreListener(this));
    }

    public void initData() {
        // Pull-to-refresh also comes through here, so a refresh shows the loading overlay again.
        showLoadingView();
        Map<String, String> params = new HashMap<>();
        params.put("score", "0");
        params.put("size", String.valueOf(pageSize));
        ApiClient.getInstance().getService().getAllTopics(params).enqueue(new TopicListFirstPageCallback(this));
    }
    final void loadMoreTopics() {
        Map<String, String> params = new HashMap<>();
        params.put("score", lastScore);
        params.put("size", String.valueOf(pageSize));
        ApiClient.getInstance().getService().getAllTopics(params).enqueue(new TopicListMoreCallback(this));
    }

}
