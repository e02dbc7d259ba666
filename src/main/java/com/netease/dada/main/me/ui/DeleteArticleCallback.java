/*
 * Finishes a favorite removal: on success it drops the stored article id from the fragment's list,
 * redraws the adapter and shows a success toast; on failure it only shows a failure toast.
 */
package com.netease.dada.main.me.ui;

import com.netease.dada.network.ApiCallback;
import com.netease.dada.util.ToastUtil;

import org.json.JSONObject;

import retrofit2.Call;

class DeleteArticleCallback extends ApiCallback {
    final String articleId;
    final FavoriteArticlesFragment owner;

    DeleteArticleCallback(FavoriteArticlesFragment fragment, String articleId) {
        owner = fragment;
        this.articleId = articleId;
    }

    @Override
    public void onResponse(Call<JSONObject> call, JSONObject jsonObject) {
        owner.removeFromList(articleId);
        // The check skips the redraw when no adapter has been built yet.
        if (owner.adapter != null) {
            owner.adapter.notifyDataSetChanged();
        }
        ToastUtil.showToastShort("删除成功");
    }

    @Override
    public void onFailure(Call<JSONObject> call, String s) {
        ToastUtil.showToastShort("删除失败");
    }
}
