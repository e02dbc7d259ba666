/*
 * Handles the reply to the add or remove request from ArticleDetailActivity.updateFavorite. On
 * success it shows the message it was given. On failure it writes the state from before the
 * request back to the article and redraws the save button, undoing the immediate flip.
 */
package com.netease.dada.article;

import com.netease.dada.network.ApiCallback;
import com.netease.dada.util.ToastUtil;

import org.json.JSONObject;

import retrofit2.Call;

class FavoriteCallback extends ApiCallback {

    final ArticleDetailActivity activity;
    final String title;
    final boolean favorited;

    FavoriteCallback(ArticleDetailActivity activity, String title, boolean favorited) {
        super();
        this.activity = activity;
        this.title = title;
        this.favorited = favorited;
    }

    @Override
    public void onResponse(Call<JSONObject> call,
                           JSONObject object) {
        ToastUtil.showToastShort(title);

    }

    @Override
    public void onFailure(Call<JSONObject> call, String errorInfo) {

        activity.articleBrief.favorited = favorited;
        activity.refreshSaveButton();
    }
}
