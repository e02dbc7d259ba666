/*
 * Handles the page's toWemedia bridge call. It builds an account model from the payload with the
 * activity's parseWeMedia and opens WeMediaActivity with it under the "wemedia_model" extra.
 */
package com.netease.dada.article;

import android.content.Intent;

import com.airymiao.android.webviewjavascriptbridge.WebViewJavascriptBridgeClient;
import com.netease.dada.Wemedia.model.WeMediaModel;
import com.netease.dada.Wemedia.ui.WeMediaActivity;
import com.netease.dada.util.AppUtils;
import com.netease.dada.util.LogUtils;

import org.json.JSONObject;

class ToWeMediaHandler implements WebViewJavascriptBridgeClient.WVJBHandler {

    final ArticleDetailActivity activity;

    ToWeMediaHandler(ArticleDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void request(Object data, WebViewJavascriptBridgeClient.WVJBResponseCallback callback) {
        LogUtils.logDebugTag("ArticleDetailActivity", "toWemedia:" + data);

        // When any expected field is missing, this is null, and the screen is still opened with a
        // null extra.
        WeMediaModel weMediaModel = activity.parseWeMedia((JSONObject) data);
        Intent intent = new Intent();
        intent.putExtra("wemedia_model", weMediaModel);
        AppUtils.skipToActivity(activity.context, WeMediaActivity.class, intent);
    }
}
