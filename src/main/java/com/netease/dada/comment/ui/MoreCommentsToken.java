/*
 * A Gson TypeToken that captures List<CommentModel>, so LoadMoreCallback can parse a page of extra
 * comments.
 */
package com.netease.dada.comment.ui;

import com.google.gson.reflect.TypeToken;
import com.netease.dada.comment.model.CommentModel;

import java.util.List;

class MoreCommentsToken extends TypeToken<List<CommentModel>> {

	MoreCommentsToken(LoadMoreCallback callback) {
		this.callback = callback;
	}

	final LoadMoreCallback callback;
}
