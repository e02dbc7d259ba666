/*
 * Hot-article tab of the home screen: a pull-to-refresh, load-more list of ArticleBreifModel rows,
 * fetched 15 at a time. init wires the refresh handler, the load-more listener and the click
 * tracker, then calls loadData, which queues the first-page request and, when offline, draws the
 * JSON cached in shared preferences. HotArticleCallback hands the reply to setCurrentArticleData,
 * which rebuilds the adapter and stores the paging cursor in lastScore. getMore sends that cursor
 * so HotArticleMoreCallback can append the next page, and share results arriving over EventBus
 * update the saved state of the matching row.
 */
package com.netease.dada.main.home.article;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.dada.AppContext;
import com.netease.dada.R;
import com.netease.dada.base.BaseFragment;
import com.netease.dada.common.TrackEvents;
import com.netease.dada.common.UI.pullRefresh.PtrClassicFrameLayout;
import com.netease.dada.common.UI.pullRefresh.recyclerview.RecyclerAdapterWithHF;
import com.netease.dada.common.UI.recyclerView.DividerItemDecoration;
import com.netease.dada.event.ShareEvent;
import com.netease.dada.main.home.adapter.ArticleAdapter;
import com.netease.dada.main.home.model.ArticleBreifModel;
import com.netease.dada.network.ApiClient;
import com.netease.dada.util.DadaTrackManager;
import com.netease.dada.util.LogUtils;
import com.netease.dada.util.NetworkUtils;
import com.netease.dada.util.SpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home-热点文章页面
 */
public class HotArticleFragment extends BaseFragment implements View.OnClickListener {

    public RecyclerView recyclerView;
    public PtrClassicFrameLayout refreshLayout;
    public ArticleAdapter adapter;
    /**
     * Reassigned to the freshly parsed list on every first-page load rather than grown in place.
     */
    public List<ArticleBreifModel> articleList = new ArrayList<>();
    public RecyclerAdapterWithHF headerAdapter;
    /**
     * Paging cursor sent as the "score" parameter. It is empty before the first reply, holds the
     * server's "score" while the server reports hasNext, and becomes "-1" once it reports no more.
     */
    public String lastScore = "";
    protected View rootView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so share events are received for
        // the fragment's whole life, even while its view is detached.
        EventBus.getDefault().register(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView outlives onDestroyView, so inflation, init and the first load run once per
        // fragment instance, and later calls reuse the same tree and adapter.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.recyclerview_layout, container, false);
            init(rootView);
        }
        // A reused rootView may still sit in the previous container, and an Android view can have
        // only one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Starts the HOME_HOT_STAY page timer on every view creation; onDestroyView ends it, which
        // keeps the two calls paired.
        DadaTrackManager.getDadaTrackManager().onPageStart(activityContext, TrackEvents.HOME_HOT_STAY);

        return rootView;
    }

    @Override
    protected void init(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rc_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));
        refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptr);
        refreshLayout.setKeepHeaderWhenRefresh(true);
        refreshLayout.setPtrHandler(new HotArticleRefreshHandler(this));
        refreshLayout.setOnLoadMoreListener(new HotArticleLoadMoreListener(this));

        // The offline path in loadData calls setCurrentArticleData synchronously, and that method
        // uses recyclerView and refreshLayout, so both must already be assigned.
        loadData();

        recyclerView.addOnItemTouchListener(new HotArticleItemClickListener(this, recyclerView));
    }

    protected void loadData() {
        // Queued with an empty score to ask for the first page. enqueue returns at once, so when
        // offline the cached page below is drawn while this request is still pending.
        ApiClient.getInstance().getService().getHotArticles(buildParams("")).enqueue(new HotArticleCallback(this));
        //如果没网，从sharedPref加载数据
        if (!NetworkUtils.checkNetwork(activityContext)) {
            String data = SpUtil.getString(activityContext, "sp_home_hot_article");
            if (!TextUtils.isEmpty(data)) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    setCurrentArticleData(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }


    /**
     * Serves both network and cached replies. It expects "list" (an array of articles), "hasNext"
     * (a boolean) and, when hasNext is true, "score". For example,
     * {"list":[...],"hasNext":true,"score":"88"} sets lastScore to "88", while hasNext false sets
     * it to "-1".
     */
    public void setCurrentArticleData(JSONObject jsonObject) {
        try {
            String list = jsonObject.get("list").toString();
            articleList = AppContext.getGson().fromJson(list,
                    new HotArticleListType(this).getType());
            boolean hasnext = jsonObject.getBoolean("hasNext");
            if (hasnext) {
                lastScore = jsonObject.getString("score");
            } else {
                lastScore = "-1";
            }
            // A new adapter and header wrapper are built on each call, so a refresh replaces the
            // whole list, including rows that load more had added.
            adapter = new ArticleAdapter(getActivity(), articleList, 12);
            headerAdapter = new RecyclerAdapterWithHF(adapter);
            recyclerView.setAdapter(headerAdapter);
            // Load more is enabled even when hasNext was false; the next getMore then sends score
            // "-1".
            refreshLayout.setLoadMoreEnable(true);
            refreshLayout.refreshComplete();
            LogUtils.d("hotArticles really" + articleList.size() + "score :" + lastScore);
        } catch (JSONException e) {
            e.printStackTrace();
            refreshLayout.refreshComplete();
        }

    }

    /**
     * Query map used for both the first page and load more: "score" is the cursor and "size" asks
     * for 15 items. For example, buildParams("") yields {score=, size=15}.
     */
    protected HashMap buildParams(String score) {
        HashMap hashMap = new HashMap();
        hashMap.put("score", score);
        hashMap.put("size", "15");
        return hashMap;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Called by HotArticleLoadMoreListener. It requests the page after lastScore, and
     * HotArticleMoreCallback appends the reply.
     */
    public void getMore() {
        ApiClient.getInstance().getService().getHotArticles(buildParams(lastScore)).enqueue(new HotArticleMoreCallback(this));
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DadaTrackManager.getDadaTrackManager().onPageEnd(activityContext, TrackEvents.HOME_HOT_STAY);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Subscribe
    public void onEventMainThread(ShareEvent event) {
        if (adapter != null && event.shareModel != null)
            adapter.modifySaveStatus(event.shareModel);
    }
}
