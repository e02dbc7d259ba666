package com.netease.dada.comment.ui;

import android.app.ProgressDialog;

import com.netease.dada.util.LogUtils;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * Result of a send from SendCommentDialog or from a CommentFragment's reply box; whichever owner
 * built it handles the reply. The progress dialog is dismissed on both outcomes.
 */
class SendCommentCallback extends com.netease.dada.network.ApiCallback {

    final SendCommentDialog owner;
    final CommentFragment fragment;
    final String parentId;
    final ProgressDialog progress;

    SendCommentCallback(SendCommentDialog sendCommentDialog, ProgressDialog progressDialog, String parentId) {
        owner = sendCommentDialog;
        fragment = null;
        progress = progressDialog;
        this.parentId = parentId;
    }

    /**
     * parentId is the parent comment id the request used, the key of the draft cleared on success.
     */
    SendCommentCallback(CommentFragment fragment, ProgressDialog dialog, String parentId) {
        this.owner = null;
        this.fragment = fragment;
        this.progress = dialog;
        this.parentId = parentId;
    }

    public void onFailure(Call<JSONObject> call, String msg) {
        progress.dismiss();
        if (fragment != null) {
            com.netease.dada.util.ToastUtil.showToastShort(msg);
            LogUtils.logError(msg);
            return;
        }
        // On failure the box stays open with its text, so the user can retry.
        com.netease.dada.util.ToastUtil.showToastShort("发送失败,请重试");
        LogUtils.e(msg);
    }

    public void onResponse(Call<JSONObject> call, JSONObject bean) {
        progress.dismiss();
        if (fragment != null) {
            fragment.clearDraft(parentId);
            com.netease.dada.util.ToastUtil.showToastShort("发送成功");
            fragment.hideSendDialog();
            return;
        }
        // Clears the draft of the parent the request used and empties the input before closing.
        owner.clearDraft(parentId);
        com.netease.dada.util.ToastUtil.showToastShort("发送成功");
        owner.dismissDialog();
    }
}
