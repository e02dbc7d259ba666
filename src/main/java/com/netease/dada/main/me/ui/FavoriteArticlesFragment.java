/*
 * Lists the signed-in user's favourited articles, reusing HotArticleFragment's list, refresh and
 * paging machinery with favourite-specific requests. loadData fetches the first page with score
 * "0", and getMore continues from lastScore, each through its article callback. Long presses on
 * rows go to ArticleLongClickListener. removeFavorite sends a delete request whose
 * DeleteArticleCallback carries the docId, and removeFromList drops matching entries from the
 * cached articleList. A lazily built empty view supplies the empty-state text.
 */
package com.netease.dada.main.me.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.dada.R;
import com.netease.dada.main.home.article.HotArticleFragment;
import com.netease.dada.main.home.model.ArticleBreifModel;
import com.netease.dada.network.ApiClient;
import com.netease.dada.util.DeviceUtils;
import com.netease.dada.util.ToastUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FavoriteArticlesFragment extends HotArticleFragment {

    private static String TAG = "FavSaveFragment";

    private View rootView2;
    String selectedDocId;
    private View emptyView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The inherited view is kept and given a white background before it is returned.
        rootView2 = super.onCreateView(inflater, container, savedInstanceState);
        rootView2.setBackgroundColor(getResources().getColor(R.color.white));
        return rootView2;
    }

    @Override
    protected void init(View view) {
        super.init(view);
        //get or init emptyView
        getEmptyView();
        recyclerView.addOnItemTouchListener(new ArticleLongClickListener(this,recyclerView));
    }


    @Override
    protected void loadData() {

        // A score of "0" asks for the first page, the same start value the reply list uses.
        ApiClient.getInstance().getService()
                .getMyfavArticles(buildParams("0"))
                .enqueue(new ArticleRefreshCallback(this));
    }

    @Override
    public void getMore() {
        // lastScore comes from the parent class and serves as the paging cursor from the previous
        // response.
        ApiClient.getInstance().getService().getMyfavArticles(buildParams(lastScore)).enqueue(new ArticleLoadMoreCallback(this));
    }

    /**
     * 删除收藏文章条目
     */
    final void removeFavorite(String docId) {
        // A null or empty id sends nothing and asks the user to choose the row again.
        if (!TextUtils.isEmpty(docId)){
            Map<String, String> params = new HashMap<>();
            params.put("docId", docId);
            ApiClient.getInstance().getService().
                    removeFavoriteArticle(params)
                    .enqueue(new DeleteArticleCallback(this,docId));
        }else {
            ToastUtil.showToastShort("请重新选择删除条目");
        }

    }


    /**
     * 删除本地缓存列表中的条目
     */
    final void removeFromList(String docId){

        if (!articleList.isEmpty()){
            // Removing through the iterator avoids a ConcurrentModificationException. The loop
            // runs to the end, so every entry with that docID is dropped, not only the first.
            Iterator<ArticleBreifModel> iterator = articleList.iterator();
            while (iterator.hasNext()){
                ArticleBreifModel model = iterator.next();
                if (model.docID.equals(docId)){
                    iterator.remove();
                }
            }
        }

    }

    /**获取EmptyView*/
    final View getEmptyView() {
        // Created once and cached, so later calls return the same view.
        if (emptyView == null) {
            //新建EmptyView
            emptyView = LayoutInflater.from(activityContext).inflate(R.layout.empty_layout,null);
            // The minimum height is the screen height minus one me_item_height. For a 1920 px
            // screen and a 160 px item, that gives 1760 px.
            emptyView.setMinimumHeight(DeviceUtils.getScreenHeight() - getResources().getDimensionPixelSize(R.dimen.me_item_height));
            ((TextView)emptyView.findViewById(R.id.tv_empty)).setText("把感兴趣的内容收集起来吧!");
            // Neither clickable nor enabled, so touches on the empty state do not act as taps.
            emptyView.setClickable(false);
            emptyView.setEnabled(false);
        }
        return emptyView;
    }
}
