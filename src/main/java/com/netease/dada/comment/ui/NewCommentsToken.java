/*
 * A Gson TypeToken that captures List<CommentModel>, used by HotAndNewCommentsCallback to parse
 * the newest-comments array.
 */
package com.netease.dada.comment.ui;

import com.google.gson.reflect.TypeToken;
import com.netease.dada.comment.model.CommentModel;

import java.util.List;

class NewCommentsToken extends TypeToken<List<CommentModel>> {

	NewCommentsToken(HotAndNewCommentsCallback callback) {
		this.callback = callback;
	}

	final HotAndNewCommentsCallback callback;
}
