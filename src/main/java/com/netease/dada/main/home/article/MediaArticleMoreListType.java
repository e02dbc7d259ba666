/*
 * Gson TypeToken for List<ArticleBreifModel>, used by MediaArticleMoreCallback to parse each
 * appended page.
 */
package com.netease.dada.main.home.article;

import com.google.gson.reflect.TypeToken;
import com.netease.dada.main.home.model.ArticleBreifModel;

import java.util.List;

class MediaArticleMoreListType extends TypeToken<List<ArticleBreifModel>> {
    final MediaArticleMoreCallback callback;

    MediaArticleMoreListType(MediaArticleMoreCallback callback) {
        this.callback = callback;
    }
}
