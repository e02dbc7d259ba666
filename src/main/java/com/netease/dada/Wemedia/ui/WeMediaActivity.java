/*
 * Shows a publisher's profile above a paged list of its articles. onCreate reads the profile and
 * bails out without one. initUI builds the header from it, wires pull-to-refresh to loadArticles
 * and load-more to loadMoreArticles, then loads the first page. loadArticles always requests score
 * "0" and rebuilds the adapter around the shared header view, while loadMoreArticles sends
 * lastScore and appends. Both callbacks update lastScore, the only state the two paths share, and
 * it decides whether load-more stays enabled.
 */
package com.netease.dada.Wemedia.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.dada.AppContext;
import com.netease.dada.R;
import com.netease.dada.Wemedia.model.WeMediaModel;
import com.netease.dada.base.BaseActivity;
import com.netease.dada.common.UI.pullRefresh.PtrClassicFrameLayout;
import com.netease.dada.common.UI.pullRefresh.PtrDefaultHandler;
import com.netease.dada.common.UI.pullRefresh.PtrFrameLayout;
import com.netease.dada.common.UI.pullRefresh.loadmore.OnLoadMoreListener;
import com.netease.dada.common.UI.pullRefresh.recyclerview.RecyclerAdapterWithHF;
import com.netease.dada.main.home.adapter.ArticleAdapter;
import com.netease.dada.main.home.model.ArticleBreifModel;
import com.netease.dada.network.ApiCallback;
import com.netease.dada.network.ApiClient;
import com.netease.dada.util.GlideImageLoader;
import com.netease.dada.util.LogUtils;
import com.netease.dada.util.StringUtil;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * A we-media source's page, opened from an article ("wemedia_model", a WeMediaModel): its profile
 * as a list header, then its articles from getWemediaList, paged by a score cursor like the other
 * article lists ("-1" = no further page).
 */
public class WeMediaActivity extends BaseActivity {

    WeMediaModel weMedia;
    PtrClassicFrameLayout refreshLayout;
    RecyclerView recyclerView;
    View headView;
    List<ArticleBreifModel> articles = new ArrayList<>();
    ArticleAdapter articleAdapter;
    RecyclerAdapterWithHF adapterWithHeader;
    /**
     * Cursor for the next page. It stays "-1" until a first page reports hasNext, and the
     * first-page callback disables load-more while it is "-1".
     */
    String lastScore = "-1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        weMedia = (WeMediaModel) getIntent().getSerializableExtra("wemedia_model");
        // The page may send a profile that does not parse; there is then nothing to show.
        if (weMedia == null) {
            finish();
            return;
        }
        setContentView(R.layout.recyclerview_layout);
        initUI();
    }

    @Override
    protected void initUI() {
        setImgActionBar(weMedia.name, R.drawable.icon_back, -1);
        initHeadView();
        recyclerView = (RecyclerView) findViewById(R.id.rc_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr);
        refreshLayout.setKeepHeaderWhenRefresh(true);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadArticles();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                loadMoreArticles();
            }
        });
        // The first page is fetched directly, without a pull gesture, so the list fills as soon as
        // the screen opens.
        loadArticles();
    }

    private void initHeadView() {
        // Inflated once without a parent. The same view becomes the header of every adapter that
        // loadArticles builds, so a refresh shows it again without reloading its images.
        headView = inflater.inflate(R.layout.item_wemedia_head, null);
        GlideImageLoader.loadImageWithContext(this, weMedia.bgImgeURL, (ImageView) headView.findViewById(R.id.iv_bg));
        GlideImageLoader.loadCircleImage(this, weMedia.avatarURL, R.mipmap.icon_person_head_default,
                (ImageView) headView.findViewById(R.id.iv_head));
        ((TextView) headView.findViewById(R.id.tv_name)).setText(weMedia.name);
        ((TextView) headView.findViewById(R.id.tv_count)).setText(
                String.format("%s篇文章", StringUtil.formatBigInt(weMedia.articleCount)));
        // Each contact line is hidden when its value is null or empty, so a source with only an
        // email shows just one line.
        showContact((TextView) headView.findViewById(R.id.tv_weixin), "微信: ", weMedia.weixin);
        showContact((TextView) headView.findViewById(R.id.tv_weibo), "微博: ", weMedia.weibo);
        showContact((TextView) headView.findViewById(R.id.tv_email), "邮箱: ", weMedia.email);
    }

    private void showContact(TextView view, String label, String value) {
        if (TextUtils.isEmpty(value)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(label + value);
        }
    }

    /**
     * Query for one page of ten. score is "0" for the first page and the server's cursor for later
     * ones; size is sent as a string, like the score.
     */
    private Map<String, Object> buildParams(String score) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", weMedia.wid);
        params.put("score", score);
        params.put("size", "10");
        return params;
    }

    /**
     * First page: replaces the list and the adapter.
     */
    final void loadArticles() {
        ApiClient.getInstance().getService().getWemediaList(buildParams("0")).enqueue(new ApiCallback() {
            @Override
            public void onResponse(Call<JSONObject> call, JSONObject response) {
                try {
                    // Replaces the list wholesale with the response's articles array, which Gson
                    // parses into ArticleBreifModel items.
                    articles = AppContext.getGson().fromJson(response.get("articles").toString(),
                            new TypeToken<List<ArticleBreifModel>>() {
                            }.getType());
                    // A false hasNext turns the cursor into "-1", which ends paging. For example,
                    // hasNext true with score "12345" makes the next loadMoreArticles ask for
                    // "12345".
                    lastScore = response.getBoolean("hasNext") ? response.getString("score") : "-1";
                    // A fresh adapter per refresh discards any pages that loadMoreArticles
                    // appended to the old one.
                    articleAdapter = new ArticleAdapter(WeMediaActivity.this, articles, 13);
                    adapterWithHeader = new RecyclerAdapterWithHF(articleAdapter);
                    adapterWithHeader.addHeader(headView);
                    recyclerView.setAdapter(adapterWithHeader);
                } catch (Exception e) {
                    LogUtils.e(e.getMessage());
                }
                // Runs after the try block, so the refresh indicator stops even when parsing
                // failed.
                refreshLayout.refreshComplete();
                refreshLayout.setLoadMoreEnable(!lastScore.equals("-1"));
            }

            @Override
            public void onFailure(Call<JSONObject> call, String msg) {
                // On failure, lastScore and the list are left as they were.
                refreshLayout.refreshComplete();
                LogUtils.logError(msg);
            }
        });
    }

    /**
     * Next page from lastScore, appended to the adapter.
     */
    final void loadMoreArticles() {
        // Continues from the cursor left by the last successful response.
        ApiClient.getInstance().getService().getWemediaList(buildParams(lastScore)).enqueue(new ApiCallback() {
            @Override
            public void onResponse(Call<JSONObject> call, JSONObject response) {
                try {
                    List<ArticleBreifModel> list = AppContext.getGson().fromJson(response.get("articles").toString(),
                            new TypeToken<List<ArticleBreifModel>>() {
                            }.getType());
                    lastScore = response.getBoolean("hasNext") ? response.getString("score") : "-1";
                    // articleAdapter is null when no first page has parsed yet. The page is then
                    // discarded, although lastScore has already moved past it.
                    if (articleAdapter != null) {
                        articleAdapter.addData(list);
                    }
                } catch (Exception e) {
                    LogUtils.e(e.getMessage());
                }
                // Tells the layout whether more pages remain; "-1" ends load-more.
                refreshLayout.loadMoreComplete(!lastScore.equals("-1"));
            }

            @Override
            public void onFailure(Call<JSONObject> call, String msg) {
                // Passes true, the same value used above when more pages remain, so one failed
                // request does not end paging.
                refreshLayout.loadMoreComplete(true);
                LogUtils.logError(msg);
            }
        });
    }
}
