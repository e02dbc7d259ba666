package com.netease.dada.main.me.ui;

import com.google.gson.reflect.TypeToken;
import com.netease.dada.comment.model.CommentModel;

import java.util.List;

/**
 * Subclass so Gson can read the generic List<CommentModel> type at runtime; parent is only held.
 */
class CommentListTypeToken2 extends TypeToken<List<CommentModel>> {
    final CommentRefreshCallback parent;

    CommentListTypeToken2(CommentRefreshCallback commentRefreshCallback) {
        parent = commentRefreshCallback;
    }
}
