/*
 * Implementations get both methods; SocialShare calls shareResp with its own platform and state
 * constants.
 */
package com.netease.dada.share;

import com.netease.dada.share.model.OpenUserBean;

/**
 * Results from the open platforms. platform: 1 WeChat, 2 Weibo, 3 QQ. state: 1 done, 4 cancelled,
 * anything else failed.
 */
public interface OpenCallback {

    void loginResp(int platform, int state, OpenUserBean user);

    void shareResp(int platform, int state);
}
