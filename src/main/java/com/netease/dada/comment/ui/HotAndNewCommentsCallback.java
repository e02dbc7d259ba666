package com.netease.dada.comment.ui;

import com.netease.dada.AppContext;
import com.netease.dada.comment.ui.adapter.CommentAdapter;
import com.netease.dada.common.UI.pullRefresh.recyclerview.RecyclerAdapterWithHF;
import com.netease.dada.network.ApiCallback;
import com.netease.dada.util.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

class HotAndNewCommentsCallback extends ApiCallback {
	final CommentsActivity activity;

	HotAndNewCommentsCallback(CommentsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(Call<JSONObject> call, JSONObject response) {
		try {
			JSONObject hotList = response.getJSONObject("hotList");
			JSONArray hotCommentArray = null;
			if (hotList != null) {
				hotCommentArray = hotList.getJSONArray("comments");
				if (hotCommentArray.length() != 0) {
					String hotCommentsJson = hotCommentArray.toString();
					activity.hotComments = AppContext.getGson().fromJson(hotCommentsJson,
							new HotCommentsToken(this).getType());
				}
			}
			JSONObject newList = response.getJSONObject("newList");
			boolean hasMore = false;
			if (newList != null) {
				JSONArray newCommentsArray = newList.getJSONArray("comments");
				if (newCommentsArray.length() != 0) {
					String newCommentsJson = newCommentsArray.toString();
					activity.allComments = AppContext.getGson().fromJson(newCommentsJson,
							new NewCommentsToken(this).getType());
					if (activity.allComments.size() != 0) {
						// totalCount comes from the server, not the number of items
						// parsed. For example, 20 parsed out of 57 gives 57. It changes
						// only when the page is non-empty.
						activity.totalCount = newList.getLong("totalCount");
						// Decides below whether load-more is enabled. It stays false when the new
						// list is empty.
						hasMore = newList.getBoolean("hasNext");
					}
				}
			}
			// The empty state appears only when both lists are empty. Both hotComments and
			// allComments must be non-null at this point.
			if (activity.hotComments.size() == 0 && activity.allComments.size() == 0) {
				activity.emptyText.setText("就是你，别走，快来消灭零回复");
				activity.showNoData();
			} else {
				activity.hideLoadingView();
				// A fresh adapter is built on every refresh, replacing the old one together with
				// its header wrapper.
				activity.commentAdapter = new CommentAdapter(activity, activity.hotComments,
						activity.allComments, activity.totalCount);
				activity.adapter = new RecyclerAdapterWithHF(activity.commentAdapter);
				activity.recyclerView.setAdapter(activity.adapter);
				activity.refreshLayout.setLoadMoreEnable(hasMore);
			}
			// Runs in both branches, so the pull header collapses after any response that parses.
			activity.refreshLayout.refreshComplete();
		} catch (Exception e) {
			e.printStackTrace();
			// A reply that does not parse ends the refresh as a failed request does.
			activity.hideLoadingView();
			activity.refreshLayout.refreshComplete();
		}

	}

	@Override
	public void onFailure(Call<JSONObject> call, String msg) {
		// The loading view goes as well, so the list shows again and can be pulled to retry.
		activity.hideLoadingView();
		activity.refreshLayout.refreshComplete();
		LogUtils.logError(msg);
	}
}
