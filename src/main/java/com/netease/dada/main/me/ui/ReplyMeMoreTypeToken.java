/*
 * Gives Gson the List<CommentModel> type for the load-more reply page; the given
 * ReplyMeMoreCallback is stored in a final field.
 */
package com.netease.dada.main.me.ui;

import com.google.gson.reflect.TypeToken;
import com.netease.dada.comment.model.CommentModel;

import java.util.List;

/**
 * Same runtime type capture as ReplyMeListTypeToken, for the load-more response.
 */
class ReplyMeMoreTypeToken extends TypeToken<List<CommentModel>> {
    final ReplyMeMoreCallback callback;

    ReplyMeMoreTypeToken(ReplyMeMoreCallback callback) {
        this.callback = callback;
    }
}
