/*
 * An activity that lists a document's comments, taking the document id from the intent extra
 * "comment__doc_ID". initUI wires the list, pull-to-refresh and load-more, then starts
 * loadHotComments. That call requests hot and all comments together, and loadAllComments pages
 * further. The edit button in the action bar opens a SendCommentDialog for a top-level comment,
 * and long-press rows can be reported. The comment lists and the count are fields the separate
 * callback and listener classes read and update.
 */
package com.netease.dada.comment.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.netease.dada.R;
import com.netease.dada.comment.model.CommentModel;
import com.netease.dada.comment.ui.adapter.CommentAdapter;
import com.netease.dada.common.UI.pullRefresh.PtrClassicFrameLayout;
import com.netease.dada.common.UI.pullRefresh.recyclerview.RecyclerAdapterWithHF;
import com.netease.dada.main.LoadingActivity;
import com.netease.dada.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentsActivity extends LoadingActivity {

    RecyclerView recyclerView;
    PtrClassicFrameLayout refreshLayout;
    CommentAdapter commentAdapter;
    RecyclerAdapterWithHF adapter;

    private String docId;

    /**
     * Filled by the callbacks. allComments.size() also serves as the paging offset for
     * loadAllComments.
     */
    List<CommentModel> hotComments = new ArrayList<>();
    List<CommentModel> allComments = new ArrayList<>();
    long totalCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(CommentsActivity.class.getSimpleName(), "onCreate");
        setContentView(R.layout.recyclerview_layout_loading);
        docId = getIntent().getStringExtra("comment__doc_ID");
        initUI();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.d(CommentsActivity.class.getSimpleName(), "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d(CommentsActivity.class.getSimpleName(), "onResume");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtils.d(CommentsActivity.class.getSimpleName(), "onRestart");
    }

    String[] operationItems;

    TextView emptyText;

    SendCommentDialog sendDialog;

    @Override
    protected void initUI() {
        bindViews();
        // noDataLayout comes from LoadingActivity, so bindViews must run before this lookup.
        emptyText = (TextView) noDataLayout.findViewById(R.id.tv_no_data);
        setActionBar("", R.drawable.icon_back, R.mipmap.icon_edit_comment);
        // The same onClick handles the right-side parent view and the right button. Only
        // rl_right_parent is matched in the switch here.
        rightParent.setOnClickListener(this);

        operationItems = getResources().getStringArray(R.array.comment_operation_array);
        rightButton.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.rc_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addOnItemTouchListener(new CommentsLongClickListener(this, recyclerView));
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr);
        // Keeps the pull header visible while a refresh is running.
        refreshLayout.setKeepHeaderWhenRefresh(true);
        refreshLayout.setPtrHandler(new CommentsRefreshHandler(this));
        refreshLayout.setOnLoadMoreListener(new CommentsLoadMoreListener(this));
        loadHotComments();
        sendDialog = new SendCommentDialog(this);
    }

    /**
     * 加载热门/最新评论
     */
    final void loadHotComments() {
        // Shows the loading view before the first combined request, and the callback is then
        // responsible for leaving it.
        showLoadingView();
        Map<String, String> params = new HashMap<>();
        params.put("docId", docId);
        com.netease.dada.network.ApiClient.getInstance()
                .getService()
                .getHotAndAllComments(params)
                .enqueue(new HotAndNewCommentsCallback(this));
    }

    /**
     * 加载更多评论
     */
    final void loadAllComments() {
        Map<String, Object> params = new HashMap<>();
        params.put("docId", docId);
        // The offset is the count already loaded, so each page follows the last one. With 20
        // comments loaded the next request is offset 20, size "20".
        params.put("offset", allComments.size());
        params.put("size", "20");
        com.netease.dada.network.ApiClient.getInstance()
                .getService()
                .getAllComments(params)
                .enqueue(new LoadMoreCallback(this));
    }

    /**
     * 举报评论
     *
     * @param comment 对应评论
     */
    final void reportComment(CommentModel comment) {
        ProgressDialog progressDialog = ProgressDialog.show(mContext, "", "举报中...");
        Map<String, String> params = new HashMap<>();
        params.put("id", comment.dadaID);
        params.put("type", "0");
        params.put("content", "");
        com.netease.dada.network.ApiClient.getInstance()
                .getService()
                .reportComment(params)
                .enqueue(new CommentsReportCallback(this, progressDialog));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Opens the dialog with an empty parent id, which makes a new top-level comment on the
            // document. Nothing happens without a docId.
            case R.id.rl_right_parent:
                if (!android.text.TextUtils.isEmpty(docId)) {
                    sendDialog.showComment(docId, "");
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.d(CommentsActivity.class.getSimpleName(), "onDestroy");
        // Drops the dialog reference on destroy.
        if (sendDialog != null) {
            sendDialog = null;
        }
    }
}
