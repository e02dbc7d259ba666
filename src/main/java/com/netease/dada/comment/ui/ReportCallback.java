/*
 * Completes a comment report started by CommentFragment. It dismisses the progress dialog on
 * either outcome, then logs the failure message or shows a success toast.
 */
package com.netease.dada.comment.ui;

import android.app.ProgressDialog;

import com.netease.dada.util.LogUtils;

import org.json.JSONObject;

import retrofit2.Call;

class ReportCallback extends com.netease.dada.network.ApiCallback {

    final CommentFragment fragment;
    final ProgressDialog progress;

    ReportCallback(CommentFragment commentFragment, ProgressDialog progressDialog) {
        fragment = commentFragment;
        progress = progressDialog;
    }

    /**
     * On failure the user sees no message. The error is only logged.
     */
    public void onFailure(Call<JSONObject> call, String msg) {
        progress.dismiss();
        LogUtils.e(msg);
    }

    public void onResponse(Call<JSONObject> call, JSONObject bean) {
        progress.dismiss();
        com.netease.dada.util.ToastUtil.showToastShort("举报成功");
    }
}
