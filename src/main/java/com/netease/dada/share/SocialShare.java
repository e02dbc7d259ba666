/*
 * Collects the message fields through setters; each send method then builds that platform's
 * request from them and hands it to the platform SDK. Every outcome goes through report, which
 * either calls the listener or, when none is set, keeps the latest result for setListener. QQ and
 * Weibo answer through listener objects bound to this instance. WeChat answers arrive in a
 * separate activity, so the waiting instance is held in the static wxWaiting until onWxResp.
 */
package com.netease.dada.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.oauth.NEOauth;
import com.netease.oauth.OauthConfig;
import com.netease.oauth.sina.AccessTokenKeeper;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

/**
 * Shares one link (title, content, url, image) to WeChat, QQ/QZone or Weibo through their SDKs,
 * using the clients and app ids NEOauth was configured with. Results go to OpenCallback.shareResp
 * with platform 1 WeChat, 2 Weibo, 3 QQ and state 1 done, 4 cancelled, 2 failed. A result that
 * arrives while no listener is set is kept and handed over by setListener.
 */
public class SocialShare {

    public static final int PLATFORM_WX = 1;
    public static final int PLATFORM_WB = 2;
    public static final int PLATFORM_QQ = 3;

    public static final int STATE_OK = 1;
    public static final int STATE_FAIL = 2;
    public static final int STATE_CANCEL = 4;

    /** The share waiting for WeChat's answer, which WXEntryActivity passes to onWxResp. */
    private static SocialShare wxWaiting;

    private final Activity activity;
    private OpenCallback callback;
    /**
     * Holds {platform, state} of the last undelivered result. A newer result overwrites it, and
     * setListener clears it once delivered.
     */
    private int[] pendingResult;

    private String title;
    private String content;
    private String url;
    private String imageUrl;
    /**
     * 0 means no thumbnail: defaultThumb returns null, and the WeChat and Weibo messages go
     * without one.
     */
    private int defaultImgResid;

    SocialShare(Activity activity, OpenCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setDefaultImgResid(int defaultImgResid) {
        this.defaultImgResid = defaultImgResid;
    }

    public void setListener(OpenCallback callback) {
        this.callback = callback;
        if (callback != null && pendingResult != null) {
            int[] result = pendingResult;
            // Cleared before the call, so a callback that triggers another report cannot receive
            // the same result twice.
            pendingResult = null;
            callback.shareResp(result[0], result[1]);
        }
    }

    /**
     * timeline true shares to Moments, false to a chat. WeChat answers a sent request through
     * WXEntryActivity, which hands the answer to onWxResp.
     */
    public void sendWx(boolean timeline) {
        NEOauth oauth = NEOauth.getInstance();
        IWXAPI api = oauth == null ? null : oauth.getWechatInstance();
        // If no API is configured or WeChat is not installed, the share fails at once without
        // contacting WeChat.
        if (api == null || !api.isWXAppInstalled()) {
            report(PLATFORM_WX, STATE_FAIL);
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = content;
        Bitmap thumb = defaultThumb();
        if (thumb != null) {
            msg.setThumbImage(thumb);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A millisecond timestamp used as the request's transaction string.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // Set before sendReq so the answer can find this instance. Only one WeChat share can wait
        // at a time; a newer send replaces the older one, which then never receives a result.
        wxWaiting = this;
        if (!api.sendReq(req)) {
            // When sendReq returns false WeChat never got the request, so no answer will come and
            // the failure is reported here.
            wxWaiting = null;
            report(PLATFORM_WX, STATE_FAIL);
        }
    }

    /**
     * WeChat's answer to a share (SendMessageToWX.Resp), from WXEntryActivity.
     */
    public static void onWxResp(BaseResp resp) {
        SocialShare share = wxWaiting;
        // Taken and cleared, so each answer is delivered once; an answer with no waiting share is
        // dropped.
        wxWaiting = null;
        if (share != null) {
            // ERR_OK maps to done, ERR_USER_CANCEL to cancelled, and every other code to failed.
            share.report(PLATFORM_WX, resp.errCode == BaseResp.ErrCode.ERR_OK ? STATE_OK
                    : resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? STATE_CANCEL : STATE_FAIL);
        }
    }

    /**
     * toFriend true shares to a QQ friend, false to QZone.
     */
    public void sendQQ(boolean toFriend) {
        NEOauth oauth = NEOauth.getInstance();
        Tencent tencent = oauth == null ? null : oauth.getTencentInstance();
        if (tencent == null) {
            report(PLATFORM_QQ, STATE_FAIL);
            return;
        }
        Bundle params = new Bundle();
        // A new listener for each share, bound to this instance, so its result goes through this
        // share's callback.
        IUiListener listener = new QQShareListener();
        if (toFriend) {
            params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
            params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
            params.putString(QQShare.SHARE_TO_QQ_SUMMARY, content);
            params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
            // For a friend the image is optional and is only sent when set; QZone takes a list
            // instead, left empty when there is no image.
            if (!TextUtils.isEmpty(imageUrl)) {
                params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);
            }
            tencent.shareToQQ(activity, params, listener);
        } else {
            params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
            params.putString(QzoneShare.SHARE_TO_QQ_TITLE, title);
            params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, content);
            params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, url);
            ArrayList<String> images = new ArrayList<>();
            if (!TextUtils.isEmpty(imageUrl)) {
                images.add(imageUrl);
            }
            params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, images);
            tencent.shareToQzone(activity, params, listener);
        }
    }

    /**
     * Shares one web page message to Weibo (the client if there is one, else Weibo's web page).
     */
    public void sendWbSingle() {
        // Without Sina configuration the share fails at once.
        if (!OauthConfig.isSinaEnabled()) {
            report(PLATFORM_WB, STATE_FAIL);
            return;
        }
        IWeiboShareAPI api = WeiboShareSDK.createWeiboAPI(activity, OauthConfig.SINA_APP_ID);
        // registerApp runs on every send, before the request is built.
        api.registerApp();
        WebpageObject webpage = new WebpageObject();
        webpage.identify = String.valueOf(System.currentTimeMillis());
        webpage.title = title;
        webpage.description = content;
        webpage.actionUrl = url;
        Bitmap thumb = defaultThumb();
        if (thumb != null) {
            webpage.setThumbImage(thumb);
        }
        WeiboMessage message = new WeiboMessage();
        message.mediaObject = webpage;
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = message;
        AuthInfo authInfo = new AuthInfo(activity, OauthConfig.SINA_APP_ID,
                OauthConfig.SINA_REDIRECT_URL, OauthConfig.SINA_SCOPE);
        // The stored Weibo token is read on every send and passed with the auth info and the
        // listener.
        String token = AccessTokenKeeper.readAccessToken(activity).getToken();
        api.sendRequest(activity, request, authInfo, token, new WeiboShareListener());
    }

    private Bitmap defaultThumb() {
        // Decoded again on every call; 0 skips decoding.
        return defaultImgResid == 0 ? null : BitmapFactory.decodeResource(activity.getResources(), defaultImgResid);
    }

    private void report(int platform, int state) {
        // Without a listener only the newest result survives, in pendingResult.
        if (callback != null) {
            callback.shareResp(platform, state);
        } else {
            pendingResult = new int[]{platform, state};
        }
    }

    /**
     * Maps the QQ SDK's three outcomes to done, failed and cancelled for PLATFORM_QQ.
     */
    private final class QQShareListener implements IUiListener {
        @Override
        public void onComplete(Object obj) {
            report(PLATFORM_QQ, STATE_OK);
        }

        @Override
        public void onError(UiError e) {
            report(PLATFORM_QQ, STATE_FAIL);
        }

        @Override
        public void onCancel() {
            report(PLATFORM_QQ, STATE_CANCEL);
        }
    }

    /**
     * Maps the Weibo SDK's outcomes the same way for PLATFORM_WB; the returned Bundle is not read.
     */
    private final class WeiboShareListener implements WeiboAuthListener {
        @Override
        public void onComplete(Bundle values) {
            report(PLATFORM_WB, STATE_OK);
        }

        @Override
        public void onWeiboException(WeiboException e) {
            report(PLATFORM_WB, STATE_FAIL);
        }

        @Override
        public void onCancel() {
            report(PLATFORM_WB, STATE_CANCEL);
        }
    }
}
