/*
 * A Gson type token for List<PictureModel>. Subclassing TypeToken keeps the generic list type,
 * which showImagePreview needs to read the page's pictures.
 */
package com.netease.dada.article;

import com.google.gson.reflect.TypeToken;
import com.netease.dada.main.home.model.PictureModel;

import java.util.List;

class PictureListTypeToken extends TypeToken<List<PictureModel>> {

    final ArticleDetailActivity activity;
    PictureListTypeToken(ArticleDetailActivity activity) {
        this.activity = activity;
    }
}
