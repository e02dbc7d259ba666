/*
 * Shows replies to the signed-in user by plugging getReplyMeList requests into CommentFragment's
 * refresh and load-more hooks. initData asks for the first page with score "0", and
 * ReplyMeLoadCallback builds the adapter. loadMoreData sends the shared cursor, and
 * ReplyMeMoreCallback appends the results. Both callbacks rewrite cursor, with "-1" marking the
 * last page.
 */
package com.netease.dada.main.me.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.dada.comment.ui.CommentFragment;
import com.netease.dada.network.ApiClient;
import com.netease.dada.util.LogUtils;

public class ReplyMeFragment extends CommentFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logDebugTag("ReplyMeFragment","onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.logDebugTag("ReplyMeFragment","onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void init(View v) {
        super.init(v);
    }

    @Override
    public void initData() {
        super.initData();

        ApiClient.getInstance().getService().getReplyMeList(buildScoreParams("0")).enqueue(new ReplyMeLoadCallback(this));

    }


    @Override
    protected void refreshData() {
        super.refreshData();
        // A pull-to-refresh reruns the first-page request, so the list and cursor restart from the
        // top.
        initData();
    }

    @Override
    protected void loadMoreData() {
        super.loadMoreData();
        // Relies on cursor and meAdapter being set by an earlier first-page response.
        ApiClient.getInstance().getService().getReplyMeList(buildScoreParams(cursor)).enqueue(new ReplyMeMoreCallback(ReplyMeFragment.this));
    }

}
