/*
 * A standalone reply bottom sheet usable from any Activity context, with the same input layout and
 * the same draft rules as CommentFragment's sheet. showComment sets the target document and parent
 * comment, then posts a task to the UI thread to show the sheet. The send button posts docId,
 * parent and content, and SendCommentCallback later clears that parent's draft and dismisses the
 * sheet. The cancel and show listeners read inputEdit, parentId and docId directly and save
 * drafts.
 */
package com.netease.dada.comment.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.dada.R;
import com.netease.dada.comment.model.CommentModel;
import com.netease.dada.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class SendCommentDialog implements View.OnClickListener {

    protected EditText inputEdit;
    /**
     * Must be an Activity, because showDialogOnUi and ShowDialogTask cast it to one.
     */
    Context context;
    BottomSheetDialog dialog;

    /**
     * Set only by setCommendModel. No other member here reads it.
     */
    private CommentModel comment;
    protected String parentId;
    protected String docId;
    protected TextView sendView;

    public SendCommentDialog(Context context) {
        this.context = context;
        dialog = new BottomSheetDialog(this.context);

        View root = View.inflate(context, R.layout.comment_list_layout, null);
        inputEdit = (EditText) root.findViewById(R.id.et_comment);
        sendView = ((TextView) root.findViewById(R.id.tv_send_comment));
        sendView.setOnClickListener(this);
        dialog.setContentView(root);

        // After setContentView the root's parent is the sheet container, and its behaviour sets
        // the peek height from the root's UNSPECIFIED measurement.
        View parent = ((View) root.getParent());
        BottomSheetBehavior behavior = BottomSheetBehavior.from(parent);
        root.measure(0, 0);
        behavior.setPeekHeight(root.getMeasuredHeight());
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) (parent).getLayoutParams();
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        parent.setLayoutParams(params);

        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(new DialogCancelListener(this));
        dialog.setOnShowListener(new DialogShowListener(this));
    }

    /**
     * Posts the show through runOnUiThread, so showComment can be called from any thread.
     */
    private void showDialogOnUi() {
        ((Activity) context).runOnUiThread(
                new ShowDialogTask(this));
    }

    /**
     * Sets the target from the model, restores a draft for its cid or sets a reply hint naming the
     * author, then shows the sheet.
     */
    public void showComment(CommentModel comment) {
        this.parentId = comment.cid;
        this.docId = comment.docID;
        LogUtils.d("SendCommentDialog", "showComment ID--" + parentId);
        if (inputEdit != null) {
            if (!TextUtils.isEmpty(getDraft(parentId))) {
                inputEdit.setText(getDraft(parentId));
            } else {
                inputEdit.setHint(String.format("回复%s:", comment.user.nickname));
            }
        }
        showDialogOnUi();
    }

    /**
     * Sets only ids. The text, hint and drafts are left untouched. CommentsActivity passes "" as
     * parentId for a top-level comment.
     */
    public void showComment(String docId, String parentId) {
        this.parentId = parentId;
        this.docId = docId;
        this.showDialogOnUi();
    }

    public void hide() {

    }

    public void setCommendModel(CommentModel comment) {
        this.comment = comment;
        this.parentId = comment.cid;
        this.docId = comment.docID;
    }

    public void clear() {
        drafts = null;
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
                // Requires only docId, so an empty parent is sent as-is for a top-level comment.
                if (!TextUtils.isEmpty(docId)) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("docId", docId);
                    params.put("parent", parentId);
                    params.put("content", content);
                    sendComment(params);
                }
                break;
        }
    }

    private void sendComment(Map<String, Object> params) {
        // The parent id is taken from the request map, so the callback clears the draft belonging
        // to this send.
        final String parentTemp = (String) params.get("parent");
        final ProgressDialog progressDialog = ProgressDialog.show(context, "", "发送中......");
        com.netease.dada.network.ApiClient.getInstance()
                .getService()
                .sendComment(params)
                .enqueue(new SendCommentCallback(this, progressDialog, parentTemp));
    }

    /**
     * Maps a parent comment id to unsent text, filled by saveDraft when the sheet is cancelled.
     */
    private HashMap<String, String> drafts = new HashMap<>();


    /**
     * 保存草稿
     */
    final void saveDraft() {
        String draft = "";
        if (inputEdit != null) {
            draft = inputEdit.getText().toString().trim();
        }
        // Saves only non-empty trimmed text under a non-empty parentId, so top-level drafts (empty
        // parent) are never stored.
        if (!TextUtils.isEmpty(draft) && !TextUtils.isEmpty(parentId)) {
            drafts.put(parentId, draft);
        }
    }

    /**
     * Removes the draft for id and always empties the input box.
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
     * Dismisses only a sheet that is showing.
     */
    final void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
