/*
 * Gson TypeToken for List<ArticleBreifModel>, used by HotArticleMoreCallback to parse each
 * appended page's "list".
 */
package com.netease.dada.main.home.article;

import com.google.gson.reflect.TypeToken;
import com.netease.dada.main.home.model.ArticleBreifModel;

import java.util.List;

class HotArticleMoreListType extends TypeToken<List<ArticleBreifModel>> {
    final HotArticleMoreCallback callback;

    HotArticleMoreListType(HotArticleMoreCallback callback) {
        this.callback = callback;
    }
}
