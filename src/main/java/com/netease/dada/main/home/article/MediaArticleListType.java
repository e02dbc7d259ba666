/*
 * TypeToken keeping List<ArticleBreifModel> at runtime so Gson can parse the video tab's "list"
 * array.
 */
package com.netease.dada.main.home.article;

import com.google.gson.reflect.TypeToken;
import com.netease.dada.main.home.model.ArticleBreifModel;

import java.util.List;

class MediaArticleListType extends TypeToken<List<ArticleBreifModel>> {
    final MediaArticleFragment fragment;

    MediaArticleListType(MediaArticleFragment fragment) {
        this.fragment = fragment;
    }
}
