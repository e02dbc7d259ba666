/*
 * Finishes a favorite add or remove started by ShareDialog.toggleFavorite. Success updates the
 * dialog's model, broadcasts it on the default EventBus and shows the prepared message, while
 * failure shows the error text passed in.
 */
package com.netease.dada.share;

import com.netease.dada.event.ShareEvent;
import com.netease.dada.network.ApiCallback;
import com.netease.dada.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit2.Call;

class FavoriteCallback extends ApiCallback {

    final ShareDialog shareDialog;
    final boolean removing;
    final String message;

    FavoriteCallback(ShareDialog shareDialog, boolean removing, String message) {
        this.shareDialog = shareDialog;
        this.removing = removing;
        this.message = message;
    }

    @Override
    public void onResponse(Call<JSONObject> call, JSONObject response) {
        // removing is true when the article was just unfavorited, so the flag becomes false.
        shareDialog.shareModel.favorited = !removing;
        ShareEvent shareEvent = new ShareEvent(shareDialog.shareModel);
        EventBus.getDefault().post(shareEvent);
        ToastUtil.showToastShort(message);
    }

    @Override
    public void onFailure(Call<JSONObject> call, String msg) {
        ToastUtil.showToastShort(msg);
    }
}
