/*
 * Answers the page's getValidShareChannel bridge call with the app's share-channel model from
 * AppUtils. Gson serializes the model and the text is parsed back into a JSONObject, so the bridge
 * sends a JSON object rather than a string. If that parsing fails, the error is printed and the
 * page gets no reply.
 */
package com.netease.dada.article;

import com.airymiao.android.webviewjavascriptbridge.WebViewJavascriptBridgeClient;
import com.netease.dada.AppContext;
import com.netease.dada.share.model.ShareAppModel;
import com.netease.dada.util.AppUtils;
import com.netease.dada.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

class ValidShareChannelHandler implements WebViewJavascriptBridgeClient.WVJBHandler {
    final ArticleDetailActivity activity;

    ValidShareChannelHandler(ArticleDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void request(Object data, WebViewJavascriptBridgeClient.WVJBResponseCallback callback) {
        ShareAppModel shareAppModel = AppUtils.getShareModel();

        String result = AppContext.getGson().toJson(shareAppModel, ShareAppModel.class);

        try {
            JSONObject jsonObject = new JSONObject(result);
            LogUtils.logDebug("getValidShareChannel :" + result);
            callback.callback(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
