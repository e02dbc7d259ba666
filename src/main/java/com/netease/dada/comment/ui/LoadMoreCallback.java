/*
 * Adds the next page of comments after a load-more request. A non-empty "comments" array is parsed
 * into CommentModel objects. The page is appended to activity.allComments and to the adapter, and
 * then the load-more state is completed.
 */
package com.netease.dada.comment.ui;

import com.netease.dada.AppContext;
import com.netease.dada.comment.model.CommentModel;
import com.netease.dada.network.ApiCallback;
import com.netease.dada.util.LogUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

class LoadMoreCallback extends ApiCallback {


	LoadMoreCallback(CommentsActivity activity) {
		this.activity = activity;
	}

	final CommentsActivity activity;

	@Override
	public void onResponse(Call<JSONObject> call, JSONObject response) {
		try{
			JSONArray commentArr = response.getJSONArray("comments");
			// An empty page is the only path that passes false to loadMoreComplete.
			if (commentArr.length() == 0) {
				activity.refreshLayout.loadMoreComplete(false);
			} else {
				String commentsJson = commentArr.toString();
				List<CommentModel> moreComments = AppContext.getGson().fromJson(commentsJson,
						new MoreCommentsToken(this).getType());
				// The activity's list and the adapter both receive the same new page, so the two
				// stay in step for later pages.
				activity.allComments.addAll(moreComments);
				activity.commentAdapter.addData(moreComments);
				activity.refreshLayout.loadMoreComplete(true);
			}
		}catch (Exception e){
			e.printStackTrace();
			LogUtils.logError(e.getMessage());
			// A reply that fails to parse finishes with true, the same as a non-empty page, so
			// loading can be tried again.
			activity.refreshLayout.loadMoreComplete(true);
		}
	}

	@Override
	public void onFailure(Call<JSONObject> call, String msg) {
		LogUtils.logError(msg);
		// A failed request also finishes with true.
		activity.refreshLayout.loadMoreComplete(true);
	}
}
