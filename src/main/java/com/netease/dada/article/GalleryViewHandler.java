/*
 * Handles the page's galleryView bridge call. It logs the payload and passes it, cast to a
 * JSONObject, to the activity's showImagePreview, which opens the image preview. No reply goes
 * back to the page.
 */
package com.netease.dada.article;

import com.airymiao.android.webviewjavascriptbridge.WebViewJavascriptBridgeClient;
import com.netease.dada.util.LogUtils;

import org.json.JSONObject;

class GalleryViewHandler implements WebViewJavascriptBridgeClient.WVJBHandler {

    final ArticleDetailActivity activity;

    GalleryViewHandler(ArticleDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void request(Object data, WebViewJavascriptBridgeClient.WVJBResponseCallback callback) {
        LogUtils.logDebugTag("ArticleDetailActivity", "galleryView:" + data.toString());
        activity.showImagePreview((JSONObject) data);
    }
}
