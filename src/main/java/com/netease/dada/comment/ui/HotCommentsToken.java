/*
 * A Gson TypeToken subclass that captures List<CommentModel>, so getType() yields the generic list
 * type used to parse the hot-comments array.
 */
package com.netease.dada.comment.ui;

import com.google.gson.reflect.TypeToken;
import com.netease.dada.comment.model.CommentModel;

import java.util.List;

/**
 * declare class for gson
 */
 class HotCommentsToken extends TypeToken<List<CommentModel>> {
	final HotAndNewCommentsCallback callback;

	HotCommentsToken(HotAndNewCommentsCallback callback) {
		this.callback = callback;
	}

}
