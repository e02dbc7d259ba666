/*
 * Shows the getMycomments feed by reusing CommentFragment's list and swapping in its own requests:
 * initData and refreshData fetch from score "0" through CommentRefreshCallback, and loadMoreData
 * fetches from the inherited cursor through CommentLoadMoreCallback.
 */
package com.netease.dada.main.me.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.dada.comment.ui.CommentFragment;
import com.netease.dada.network.ApiClient;
import com.netease.dada.util.LogUtils;

public class MyCommentFragment extends CommentFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d("MyCommentFragment", "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.d("MyCommentFragment", "onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void init(View view) {
        super.init(view);
    }

    @Override
    public void initData() {
        super.initData();
        // Score "0" asks for the first page; the callback then replaces the list and adapter.
        ApiClient.getInstance().getService().getMycomments(buildScoreParams("0")).enqueue(new CommentRefreshCallback(this));
    }

    @Override
    protected void refreshData() {
        super.refreshData();
        // Refresh re-runs initData, so it always restarts from score "0".
        initData();
    }

    @Override
    protected void loadMoreData() {
        super.loadMoreData();
        ApiClient.getInstance().getService().getMycomments(buildScoreParams(cursor)).enqueue(new CommentLoadMoreCallback(this));
    }
}
