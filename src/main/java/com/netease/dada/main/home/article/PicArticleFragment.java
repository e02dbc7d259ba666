/*
 * Image-article tab built like the other home tabs: a pull-to-refresh list backed by
 * PicArticleAdapter that asks for 15 items at a time. loadData queues the first-page request with
 * score "0" and, when offline, shows the JSON stored under "sp_home_pic_article".
 * setCurrentArticleData rebuilds the adapter and sets the lastScore cursor, which getMore sends
 * for the next page. Unlike the other two tabs, it subscribes to EventBus in onCreateView and
 * unsubscribes in onDestroyView, so PicClickEvent and ShareEvent are handled only while the view
 * exists.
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
import com.netease.dada.common.UI.pullRefresh.PtrClassicFrameLayout;
import com.netease.dada.common.UI.pullRefresh.recyclerview.RecyclerAdapterWithHF;
import com.netease.dada.common.UI.recyclerView.DividerItemDecoration;
import com.netease.dada.event.PicClickEvent;
import com.netease.dada.event.ShareEvent;
import com.netease.dada.main.home.adapter.PicArticleAdapter;
import com.netease.dada.main.home.model.ArticleBreifModel;
import com.netease.dada.network.ApiClient;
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
 * HOME-图片文章页面
 */
public class PicArticleFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private RecyclerAdapterWithHF headerAdapter;
    PicArticleAdapter adapter;
    PtrClassicFrameLayout refreshLayout;
    private View rootView;

    /**
     * Model of the row last clicked; null until the first PicClickEvent.
     */
    private ArticleBreifModel playingArticle;
    private int currentPosition;

    private List<ArticleBreifModel> articleList = new ArrayList<>();
    /**
     * Paging cursor: "" before the first reply, then the server's "score", or "-1" once hasNext is
     * false.
     */
    String lastScore = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is reused across view recreations, so init and the first load run once. A
        // reused view is first detached from its old parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.recyclerview_layout, container, false);
            init(rootView);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // This must stay paired with the unregister in onDestroyView, since EventBus refuses to
        // register the same subscriber twice.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void init(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rc_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));
        refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptr);
        refreshLayout.setKeepHeaderWhenRefresh(true);
        refreshLayout.setPtrHandler(new PicArticleRefreshHandler(this));
        refreshLayout.setOnLoadMoreListener(new PicArticleLoadMoreListener(this));
        // refreshLayout is already assigned here, because a cached page may be applied
        // synchronously inside loadData.
        loadData();

        // setOnScrollListener replaces any earlier scroll listener rather than adding another.
        recyclerView.setOnScrollListener(new PicScrollListener(this));
    }

    final void loadData() {
        // The request is queued before the offline check, and enqueue returns immediately, so a
        // cached page can be drawn while the request is pending.
        ApiClient.getInstance().getService().getImageArticles(buildParams("0")).enqueue(
                new PicArticleCallback(this));
        // Offline: the cached reply is parsed and shown. An empty or missing entry shows nothing,
        // and bad JSON is only printed.
        if (!NetworkUtils.netIsConnect()) {
            String data = SpUtil.getString(activityContext, "sp_home_pic_article");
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

    //第一次设置和刷新数据
    public void setCurrentArticleData(JSONObject jsonObject) {
        // Expects "list", "hasNext" and, when hasNext is true, "score"; for example, hasNext false
        // sets lastScore to "-1". Any Exception, including a Gson parse error, is caught, so the
        // header still closes and the previous adapter stays.
        try {
            articleList = AppContext.getGson().fromJson(jsonObject.get("list").toString(),
                    new PicArticleListType(this).getType());
            boolean hasnext = jsonObject.getBoolean("hasNext");
            if (hasnext) {
                lastScore = jsonObject.getString("score");

            } else {
                lastScore = "-1";
            }
            // A new adapter per call means a refresh discards rows that getMore had added.
            adapter = new PicArticleAdapter(getActivity(), articleList);
            headerAdapter = new RecyclerAdapterWithHF(adapter);
            recyclerView.setAdapter(headerAdapter);

            refreshLayout.setLoadMoreEnable(true);
            LogUtils.d("pics really" + articleList.size() + "score :" + lastScore);
            refreshLayout.refreshComplete();

        } catch (Exception e) {
            e.printStackTrace();
            refreshLayout.refreshComplete();
        }
    }

    /**
     * "score" is the cursor and "size" asks for 15 items; for example, buildParams("0") yields
     * {score=0, size=15}.
     */
    private HashMap buildParams(String score) {
        HashMap hashMap = new HashMap();
        hashMap.put("score", score);
        hashMap.put("size", "15");
        return hashMap;
    }


    /**
     * Called by PicArticleLoadMoreListener. It requests the page after lastScore, and
     * PicArticleMoreCallback receives the reply.
     */
    public void getMore() {
        LogUtils.d("PicAritcleFragment", "getMore");
        ApiClient.getInstance().getService().getImageArticles(buildParams(lastScore)).enqueue(
                new PicArticleMoreCallback(this));
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Tracks the last clicked row. The first click records its model and position. A click on an
     * equal model only swaps in the event's instance and keeps currentPosition. A different model
     * clears isPlaying on the old one, redraws its row with payload 1, then records the new model
     * and position; for example, clicking row 1 then row 4 redraws row 1 and leaves
     * currentPosition at 4.
     */
    @Subscribe
    public void onEventMainThread(PicClickEvent event) {
        LogUtils.d("PicAritcleFragment", "onEventMainThread...." + event.pos);
        if (playingArticle == null) {
            LogUtils.d("PicAritcleFragment", "onEventMainThread....first click" + event.pos);
            playingArticle = event.breifModel;
            currentPosition = event.pos;
        } else if (playingArticle.equals(event.breifModel)) {
            LogUtils.d("PicAritcleFragment", "onEventMainThread....same click" + event.pos + "--isplaying--"
                    + event.breifModel.isPlaying);
            playingArticle = event.breifModel;

        } else {
            //刷新列表
            LogUtils.d("PicAritcleFragment", "onEventMainThread....currentItem click" + currentPosition);
            playingArticle.isPlaying = false;
            headerAdapter.notifyItemChanged(currentPosition, 1);
            playingArticle = event.breifModel;
            currentPosition = event.pos;
        }
    }

    @Subscribe
    public void onEventMainThread(ShareEvent event) {
        // adapter is null before the first page is set, and events without a share model are
        // skipped.
        if (adapter != null && event.shareModel != null)
            adapter.modifySaveStatus(event.shareModel);
    }
}
