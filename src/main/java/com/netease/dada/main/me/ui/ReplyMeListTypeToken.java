/*
 * Passed to Gson as the target type for the reply list, so elements come out as CommentModel; the
 * given ReplyMeLoadCallback is stored in a final field.
 */
package com.netease.dada.main.me.ui;

import com.google.gson.reflect.TypeToken;
import com.netease.dada.comment.model.CommentModel;

import java.util.List;

/**
 * Subclass keeps List<CommentModel> visible at runtime so Gson knows the element type.
 */
class ReplyMeListTypeToken extends TypeToken<List<CommentModel>> {
    final ReplyMeLoadCallback callback;

    ReplyMeListTypeToken(ReplyMeLoadCallback callback) {
        this.callback = callback;
    }
}
