/*
 * Hands WeChat's callback intent to the WeChat API instance that NEOauth holds, which calls back
 * onResp, and then closes itself. Successful login responses pass their code on, and share
 * responses pass on whatever their result.
 */
package com.netease.dada.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.netease.dada.share.SocialShare;
import com.netease.dada.util.LogUtils;
import com.netease.oauth.NEOauth;
import com.netease.oauth.OauthLogin;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * WeChat answers here (it starts &lt;package&gt;.wxapi.WXEntryActivity). An accepted login hands its
 * auth code to NEOauth, which trades it for a token and then for the URS login. A share's answer
 * goes to SocialShare.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no NEOauth instance or no WeChat API, the intent is dropped.
        IWXAPI api = NEOauth.getInstance() == null ? null : NEOauth.getInstance().getWechatInstance();
        if (api != null) {
            api.handleIntent(getIntent(), this);
        }
        // The activity finishes on every path, whether or not the intent was handled.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtils.logDebugTag("WXEntryActivity", "resp " + resp.getType() + ", " + resp.errCode);
        // Cancelled or denied logins, which have any non-OK errCode, stop here. Only the OK case
        // carries a usable code.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            NEOauth.getInstance().requestOauthLogin(OauthLogin.TENCENT_WECHAT, this, ((SendAuth.Resp) resp).code);
        }
        // This is not an else branch and has no errCode check, so SocialShare also sees failed and
        // cancelled shares.
        if (resp instanceof SendMessageToWX.Resp) {
            SocialShare.onWxResp(resp);
        }
    }
}
