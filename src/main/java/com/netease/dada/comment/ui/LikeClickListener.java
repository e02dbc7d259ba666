/*
 * Click handler for a comment row's like area. Logged-out users are sent to login. Otherwise a
 * comment not yet voted gets a praise request with its docId and commentId, and the row is updated
 * at once without waiting for the reply.
 */
package com.netease.dada.comment.ui;

import android.view.View;

import com.netease.dada.network.ApiClient;
import com.netease.dada.util.AppUtils;

import java.util.HashMap;
import java.util.Map;

class LikeClickListener implements View.OnClickListener {

	LikeClickListener(BaseCommentHolder holder) {
		this.holder = holder;

	}

	final BaseCommentHolder holder;


	@Override
	public void onClick(View view) {
		if (!AppUtils.isLogined()) {
			AppUtils.startLoginActivity();
		} else {
			// This check also stops a second vote when the like area is still enabled.
			if (!holder.comment.hasVoted) {
				Map<String, String> params = new HashMap<>();
				params.put("docId", holder.comment.docID);
				params.put("commentId", holder.comment.cid);
				ApiClient.getInstance().getService().praiseCommentWithId(params).enqueue(new LikeCallback(this));
				// The count goes up before any reply arrives. For example, 7 shows as 8 at once,
				// and LikeCallback sets it back to 7 if the request fails.
				holder.comment.voteCount += 1;
				holder.comment.hasVoted = true;
				holder.loveButton.setSelected(true);
				holder.likeLayout.setEnabled(false);
				holder.loveCountView.setText(String.valueOf(holder.comment.voteCount));
			}
		}

	}
}
