/*
 * Reports the result of a social share started by ArticleDetailActivity.share in a short toast.
 * shareResp maps the platform to its display name and the result state to one of three messages.
 * loginResp does nothing.
 */
package com.netease.dada.article;

import com.netease.dada.R;
import com.netease.dada.share.OpenCallback;
import com.netease.dada.share.SocialShare;
import com.netease.dada.share.model.OpenUserBean;
import com.netease.dada.util.ToastUtil;

class ShareResultListener implements OpenCallback {

    final ArticleDetailActivity activity;

    ShareResultListener(ArticleDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void loginResp(int platform, int state, OpenUserBean userBean) {

    }

    @Override
    public void shareResp(int platform, int state) {
        // Zero means "no name". Weibo, QQ and WeChat each replace it with their string resource.
        int nameRes = 0;
        if (platform == SocialShare.PLATFORM_WB) {
            nameRes = R.string.wb;
        } else if (platform == SocialShare.PLATFORM_QQ) {
            nameRes = R.string.qq;
        } else if (platform == SocialShare.PLATFORM_WX) {
            nameRes = R.string.wx;
        }
        // an unknown platform has no name (there is no string 0)
        String name = nameRes == 0 ? "" : activity.context.getString(nameRes);
        // STATE_OK gives the success message and STATE_CANCEL the cancel message. Every other
        // state counts as an error. Each message takes the platform name as its format argument,
        // so a cancelled QQ share formats share_cancle with the qq string.
        if (state == SocialShare.STATE_OK) {
            ToastUtil.showToastShort(activity.context.getString(R.string.share_ok, name));
        } else if (state == SocialShare.STATE_CANCEL) {
            ToastUtil.showToastShort(activity.context.getString(R.string.share_cancle, name));
        } else {
            ToastUtil.showToastShort(activity.context.getString(R.string.share_error, name));
        }

    }

}
