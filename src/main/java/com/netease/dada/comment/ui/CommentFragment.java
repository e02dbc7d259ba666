/*
 * A base fragment that shows comments in a pull-to-refresh list and lets the user reply to a
 * comment or report it from a long-press menu. init wires the list, the refresh and load-more
 * listeners, the reply bottom sheet and the long-press listener, then calls the initData hook.
 * Subclasses fill that hook and refreshData and loadMoreData. Replies go through showComment,
 * which records parentId and docId. The send button then builds the request from those fields.
 * Drafts are kept per parent comment id, so text typed for one comment comes back when that
 * comment is reopened.
 */
package com.netease.dada.comment.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.dada.R;
import com.netease.dada.comment.model.CommentModel;
import com.netease.dada.common.UI.pullRefresh.PtrClassicFrameLayout;
import com.netease.dada.common.UI.pullRefresh.recyclerview.RecyclerAdapterWithHF;
import com.netease.dada.main.me.ui.CommentListAdapter;
import com.netease.dada.util.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentFragment extends com.netease.dada.base.BaseFragment implements View.OnClickListener {

    public RecyclerView recyclerView;
    public PtrClassicFrameLayout refreshLayout;

    static String TAG = "CommentFragment";

    protected EditText inputEdit;
    protected TextView sendView;
    public CommentListAdapter meAdapter;
    public RecyclerAdapterWithHF adapter;

    public List<CommentModel> comments;//所有评论集合

    private View rootView;

    protected String docId;
    protected String parentId;

    public String cursor = "-1";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is cached, so init runs only on the first call, even if the fragment's
        // view is created again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.recyclerview_layout, container, false);
            rootView.setBackgroundColor(getResources().getColor(R.color.white));
            init(rootView);
        }
        // A cached view may still be attached to its old container, and a view with a parent
        // cannot be returned for reattachment.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void init(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rc_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The two menu arrays are read by ItemLongClickListener, which picks one by the row's
        // reply level.
        replyOperations = getResources().getStringArray(R.array.reply_me_array);
        meOperations = getResources().getStringArray(R.array.me_comment_array);

        refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptr);
        refreshLayout.setPtrHandler(new RefreshHandler(this));
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener(this));
        initSendDialog();
        // Called last, so subclasses can rely on the list, the refresh layout and the reply sheet
        // already existing.
        initData();

        recyclerView.addOnItemTouchListener(new ItemLongClickListener(this, recyclerView));
    }

    public void initData() {

    }

    protected String[] replyOperations;
    protected String[] meOperations;

    /**
     * Maps a parent comment id to the text typed for it and not yet sent.
     */
    private HashMap<String, String> drafts = new HashMap<>();

    protected BottomSheetDialog sendDialog;

    /**
     * 举报评论
     */
    void reportComment(CommentModel comment) {
        // A guest is sent to login and no request is made.
        if (!com.netease.dada.util.AppUtils.isLogined()) {
            com.netease.dada.util.AppUtils.startLoginActivity();
            return;
        }
        ProgressDialog progressDialog = ProgressDialog.show(activityContext, "", "举报中...");
        Map<String, String> params = new HashMap<>();
        // The report uses dadaID (JSON "id"), not cid, with type "0" and empty content.
        params.put("id", comment.dadaID);
        params.put("type", "0");
        params.put("content", "");
        com.netease.dada.network.ApiClient.getInstance()
                .getService()
                .reportComment(params)
                .enqueue(new ReportCallback(this, progressDialog));
    }

    protected void initSendDialog() {
        sendDialog = new BottomSheetDialog(activityContext);
        View root = View.inflate(activityContext, R.layout.comment_list_layout, null);
        inputEdit = (EditText) root.findViewById(R.id.et_comment);
        sendView = ((TextView) root.findViewById(R.id.tv_send_comment));
        sendView.setOnClickListener(this);
        sendDialog.setContentView(root);

        // After setContentView the inflated root sits inside the sheet's container, and
        // BottomSheetBehavior is attached to that container.
        View parent = ((View) root.getParent());
        BottomSheetBehavior behavior = BottomSheetBehavior.from(parent);
        // measure(0, 0) measures with UNSPECIFIED specs, so the peek height equals the input row's
        // natural height and the whole row shows at once.
        root.measure(0, 0);
        behavior.setPeekHeight(root.getMeasuredHeight());
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) (parent).getLayoutParams();
        // The container is set to hang from the top, centered horizontally.
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        parent.setLayoutParams(params);

        sendDialog.setCanceledOnTouchOutside(true);
        sendDialog.setOnCancelListener(new SendDialogCancelListener(this));
        sendDialog.setOnShowListener(new SendDialogShowListener(this));
    }

    /**
     * 保存草稿
     */
    final void saveDraft() {
        // Trimmed text is stored only if both it and parentId are non-empty. Empty input never
        // removes an earlier draft for that id.
        String draft = "";
        if (inputEdit != null) {
            draft = inputEdit.getText().toString().trim();
        }
        if (!TextUtils.isEmpty(draft) && !TextUtils.isEmpty(parentId)) {
            drafts.put(parentId, draft);
        }
    }

    /**
     * Removes the stored draft for id and empties the input box, whether or not a draft existed.
     */
    void clearDraft(String id) {
        if (drafts.containsKey(id)) {
            drafts.remove(id);
        }

        inputEdit.setText("");
    }

    private String getDraft(String id) {
        if (drafts.containsKey(id)) {
            return drafts.get(id);
        }
        return "";
    }

    /**
     * Sets the reply target first, so saveDraft, getDraft and onClick all use this comment's cid.
     * A saved draft is restored. With no draft, only the hint changes to name the author.
     */
    protected void showComment(CommentModel comment) {
        this.parentId = comment.cid;
        this.docId = comment.docID;
        LogUtils.d(TAG, "showComment ID--" + parentId);
        if (inputEdit != null) {
            if (!TextUtils.isEmpty(getDraft(parentId))) {
                inputEdit.setText(getDraft(parentId));
            } else {
                inputEdit.setHint(String.format("回复%s:", comment.user.nickname));
            }
        }
        if (sendDialog != null) {
            sendDialog.show();
        }
    }

    protected void hideSendDialog() {
        if (sendDialog != null && sendDialog.isShowing()) {
            sendDialog.dismiss();
        }
    }

    protected void refreshData() {

    }

    protected void loadMoreData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send_comment:
                if (!com.netease.dada.util.AppUtils.isLogined()) {
                    com.netease.dada.util.AppUtils.startLoginActivity();
                    return;
                }
                String content = inputEdit.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    com.netease.dada.util.ToastUtil.showToastLong("评论不可以为空");
                    return;
                }
                // Sends only when both a parent comment and a document are known. Otherwise the
                // click does nothing, with no message.
                if (!TextUtils.isEmpty(parentId) && !TextUtils.isEmpty(docId)) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("docId", docId);
                    params.put("parent", parentId);
                    params.put("content", content);
                    sendComment(params);
                }
                break;
        }
    }

    public void sendComment(Map<String, Object> params) {
        // Captures the parent id now, so the callback clears the draft this request was made for,
        // even if parentId changes before the reply arrives.
        final String parentTemp = (String) params.get("parent");
        final ProgressDialog progressDialog = ProgressDialog.show(activityContext, "", "发送中......");
        com.netease.dada.network.ApiClient.getInstance()
                .getService()
                .sendComment(params)
                .enqueue(new SendCommentCallback(this, progressDialog, parentTemp));
    }

    /**
     * Builds paging parameters from a score cursor with a fixed page size of 10. For example,
     * "123" gives {score=123, size=10}.
     */
    protected Map<String, String> buildScoreParams(String score) {
        Map<String, String> params = new HashMap<>();
        params.put("score", score);
        params.put("size", "10");
        return params;
    }
}
