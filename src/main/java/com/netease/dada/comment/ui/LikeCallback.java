/*
 * Handles the reply to a like request. Success needs no work because LikeClickListener has already
 * updated the row. Failure undoes that update on the holder's comment and views.
 */
package com.netease.dada.comment.ui;

import com.netease.dada.network.ApiCallback;

import org.json.JSONObject;

import retrofit2.Call;

class LikeCallback extends ApiCallback {

	LikeCallback(LikeClickListener listener) {
		this.listener = listener;
	}

	final LikeClickListener listener;

	@Override
	public void onResponse(Call<JSONObject> call, JSONObject response) {

	}

	@Override
	public void onFailure(Call<JSONObject> call, String msg) {
		// Reverses every step of the optimistic update. For example, a count raised from 7 to 8
		// goes back to 7, and the like area can be pressed again.
		listener.holder.comment.voteCount -= 1;
		listener.holder.comment.hasVoted = false;
		listener.holder.loveButton.setSelected(false);
		listener.holder.likeLayout.setEnabled(true);
		listener.holder.loveCountView.setText(String.valueOf(listener.holder.comment.voteCount));
	}
}
