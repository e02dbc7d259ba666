/*
 * Video-article tab: a pull-to-refresh, load-more list backed by VideoAdapter, fetched 15 items
 * per request. When offline, loadData first shows the JSON cached under "sp_home_media_article",
 * then requests the first page with score "0". MediaArticleCallback feeds the reply to
 * setCurrentArticleData and caches it, and loadMore sends lastScore so MediaArticleMoreCallback
 * can append. EventBus delivers VideoClickEvent, which tracks the playing row through
 * playingArticle and currentPosition (also read by MediaArticleScrollListener), and ShareEvent,
 * which updates saved state.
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
import com.netease.dada.common.UI.videoPlayer.widget.MediaHelp;
import com.netease.dada.event.ShareEvent;
import com.netease.dada.event.VideoClickEvent;
import com.netease.dada.main.home.adapter.VideoAdapter;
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
 * 文章页
 */
public class MediaArticleFragment extends BaseFragment {
    /**
     * Package-private so MediaArticleMoreCallback can append to it; replaced each time
     * setCurrentArticleData runs.
     */
    VideoAdapter adapter;

    private RecyclerView recyclerView;
    private RecyclerAdapterWithHF headerAdapter;
    /**
     * Package-private because the callbacks close its refresh header and load-more footer.
     */
    PtrClassicFrameLayout refreshLayout;
    private View rootView;
    /**
     * Model of the row last clicked to play; null until the first VideoClickEvent.
     */
    private ArticleBreifModel playingArticle;

    /**
     * Position from the VideoClickEvent that last changed playingArticle. It is used to redraw
     * that row when another row starts, and MediaArticleScrollListener reads it.
     */
    int currentPosition;

    private List<ArticleBreifModel> articleList = new ArrayList<>();
    /**
     * Paging cursor: "" until the first reply, then the server's "score", or "-1" when hasNext is
     * false.
     */
    String lastScore = "";
    private int pageIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept after onDestroyView, so inflation, init and the first load happen once.
        // A reused view is detached from its old parent because a view can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.recyclerview_layout, container, false);
            init(rootView);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribed from onCreate to onDestroy, so click and share events arrive even while the
        // view is torn down.
        EventBus.getDefault().register(this);
    }

    @Override
    public void init(View view) {

        recyclerView = (RecyclerView) view.findViewById(R.id.rc_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));
        refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptr);
        refreshLayout.setKeepHeaderWhenRefresh(true);
        refreshLayout.setPtrHandler(new MediaArticleRefreshHandler(this));
        refreshLayout.setOnLoadMoreListener(new MediaArticleLoadMoreListener(this));

        // refreshLayout is already assigned here, because the offline path applies cached data
        // synchronously and closes the header.
        loadData();

        recyclerView.addOnScrollListener(new MediaArticleScrollListener(this));
    }

    final void loadData() {
        // Unlike the hot tab, the cache is read before the request is queued. When offline, the
        // cached page is shown at once, and the request is still sent afterwards.
        if (!NetworkUtils.netIsConnect()) {
            String data = SpUtil.getString(activityContext, "sp_home_media_article");
            if (!TextUtils.isEmpty(data)) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    setCurrentArticleData(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
        // The first page is requested with score "0".
        ApiClient.getInstance().getService().getVideoArticles(buildParams("0")).enqueue(new MediaArticleCallback(this));
    }

    /**
     * Shared by network and cached replies. Catching every Exception means a "list" that Gson
     * rejects also just closes the header and leaves the old adapter visible. Each call builds a
     * new VideoAdapter, so a refresh drops rows added by load more.
     */
    public void setCurrentArticleData(JSONObject jsonObjec) {
        try {
            articleList = AppContext.getGson().fromJson(jsonObjec.get("list").toString(),
                    new MediaArticleListType(this).getType());
            boolean hasnext = jsonObjec.getBoolean("hasNext");
            if (hasnext) {
                lastScore = jsonObjec.getString("score");
            } else {
                lastScore = "-1";
            }

            adapter = new VideoAdapter(getActivity(), articleList);
            headerAdapter = new RecyclerAdapterWithHF(adapter);
            recyclerView.setAdapter(headerAdapter);
            // Enabled even when lastScore has just become "-1".
            refreshLayout.setLoadMoreEnable(true);
            LogUtils.d("pics really" + articleList.size() + "score :" + lastScore);
            refreshLayout.refreshComplete();

        } catch (Exception e) {
            e.printStackTrace();
            refreshLayout.refreshComplete();
        }
    }

    /**
     * Invoked by MediaArticleLoadMoreListener. It sends the cursor from the last reply, for
     * example "-1" if that reply had hasNext false.
     */
    final void loadMore() {
        ApiClient.getInstance().getService().getVideoArticles(buildParams(lastScore)).enqueue(new MediaArticleMoreCallback(this));
    }

    private HashMap buildParams(String score) {
        HashMap hashMap = new HashMap();
        hashMap.put("score", score);
        hashMap.put("size", "15");
        return hashMap;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs on every view teardown, even though rootView itself is reused later.
        MediaHelp.release();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Keeps track of a single playing row. On the first click it remembers the model and position.
     * If the clicked model equals the current one (by ArticleBreifModel.equals) and is playing,
     * nothing changes. Any other click clears isPlaying on the previous model, redraws its row
     * with payload 1 and records the new one. For example, with row 2 playing, clicking row 5
     * redraws row 2 and sets currentPosition to 5.
     */
    @Subscribe
    public void onEventMainThread(VideoClickEvent event) {
        LogUtils.d("MediaActicleFragment", " video onEventMainThread...." + event.pos);

        if (playingArticle == null) {
            LogUtils.d("MediaActicleFragment", "onEventMainThread....first click" + event.pos);
            playingArticle = event.breifModel;
            currentPosition = event.pos;
        } else if (playingArticle.equals(event.breifModel) && event.breifModel.isPlaying) {
            LogUtils.d("MediaActicleFragment", "onEventMainThread....same click" + event.pos + "--isplaying--" + event.breifModel.isPlaying);
        } else {
            //刷新列表
            LogUtils.d("MediaActicleFragment", "onEventMainThread....currentItem click" + currentPosition);
            playingArticle.isPlaying = false;
            // currentPosition still names the old row here; it is overwritten only after the
            // notify.
            headerAdapter.notifyItemChanged(currentPosition, 1);

            playingArticle = event.breifModel;
            currentPosition = event.pos;
        }

    }

    @Subscribe
    public void onEventMainThread(ShareEvent event) {
        // adapter is null until the first page is set, and events without a share model are
        // skipped.
        if (adapter != null && event.shareModel != null)
            adapter.modifySaveStatus(event.shareModel);
    }
}
