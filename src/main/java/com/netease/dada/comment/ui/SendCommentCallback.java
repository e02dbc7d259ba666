package com.netease.dada.comment.ui;

import android.app.ProgressDialog;

import com.netease.dada.util.LogUtils;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * Result of a send from SendCommentDialog. The progress dialog is dismissed on both outcomes.
 */
class SendCommentCallback extends com.netease.dada.network.ApiCallback {

    final SendCommentDialog owner;
    final String parentId;
    final ProgressDialog progress;

    SendCommentCallback(SendCommentDialog sendCommentDialog, ProgressDialog sProgressDialog, String s) {
        owner = sendCommentDialog;
        progress = sProgressDialog;
        parentId = s;
    }

    public void onFailure(Call<JSONObject> call, String msg) {
        progress.dismiss();
        // On failure the box stays open with its text, so the user can retry.
        com.netease.dada.util.ToastUtil.showToastShort("发送失败,请重试");
        LogUtils.e(msg);
    }

    public void onResponse(Call<JSONObject> call, JSONObject bean) {
        progress.dismiss();
        // Clears the draft of the parent the request used and empties the input before closing.
        owner.clearDraft(parentId);
        com.netease.dada.util.ToastUtil.showToastShort("发送成功");
        owner.dismissDialog();
    }
}
