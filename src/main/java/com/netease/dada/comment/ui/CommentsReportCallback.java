/*
 * Handles the result of a report request. The progress dialog is dismissed either way. A response
 * shows a short success toast, and a failure only logs the message.
 */
package com.netease.dada.comment.ui;

import android.app.ProgressDialog;

import com.netease.dada.network.ApiCallback;
import com.netease.dada.util.LogUtils;
import com.netease.dada.util.ToastUtil;

import org.json.JSONObject;

import retrofit2.Call;

class CommentsReportCallback extends ApiCallback {
	CommentsReportCallback(CommentsActivity activity, ProgressDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	final CommentsActivity activity;
	final ProgressDialog dialog;

	@Override
	public void onResponse(Call<JSONObject> call, JSONObject response) {
		dialog.dismiss();
		ToastUtil.showToastShort("举报成功");
	}

	@Override
	public void onFailure(Call<JSONObject> call, String msg) {
		dialog.dismiss();
		LogUtils.logError(msg);
	}
}
