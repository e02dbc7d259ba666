package com.netease.dada.main.me.ui;

import com.google.gson.reflect.TypeToken;
import com.netease.dada.comment.model.CommentModel;

import java.util.List;

/**
 * Subclass so Gson can read the generic List<CommentModel> type at runtime; callback is only held.
 */
class CommentLoadMoreTypeToken extends TypeToken<List<CommentModel>> {
    final CommentLoadMoreCallback callback;

    CommentLoadMoreTypeToken(CommentLoadMoreCallback commentLoadMoreCallback) {
        callback = commentLoadMoreCallback;
    }
}
