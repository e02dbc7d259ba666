package com.netease.dada.comment.ui;

import android.app.ProgressDialog;

import com.netease.dada.network.ApiCallback;
import com.netease.dada.util.LogUtils;
import com.netease.dada.util.ToastUtil;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * Callback for posting a comment. content is the text that was sent, and it is handed to
 * clearDraft on success.
 */
class SendCommentCallback extends ApiCallback {

	SendCommentCallback(CommentFragment fragment, ProgressDialog dialog, String content) {
		this.fragment = fragment;
		this.dialog = dialog;
		this.content = content;
	}

	final CommentFragment fragment;
	final ProgressDialog dialog;
	final String content;

	@Override
	public void onResponse(Call<JSONObject> call, JSONObject response) {
		dialog.dismiss();
		fragment.clearDraft(content);
		ToastUtil.showToastShort("发送成功");
		fragment.hideSendDialog();
	}

	@Override
	public void onFailure(Call<JSONObject> call, String msg) {
		dialog.dismiss();
		ToastUtil.showToastShort(msg);
		LogUtils.logError(msg);
	}
}
