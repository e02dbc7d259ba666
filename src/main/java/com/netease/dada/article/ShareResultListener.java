package com.netease.dada.article;

import com.netease.dada.R;
import com.netease.dada.share.OpenCallback;
import com.netease.dada.share.model.OpenUserBean;
import com.netease.dada.util.ToastUtil;

class ShareResultListener implements OpenCallback {

    final ArticleDetailActivity activity;

    ShareResultListener(ArticleDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void loginResp(int type, int state, OpenUserBean userBean) {

    }

    @Override
    public void shareResp(int type, int state) {
        int content = 0;
        // 2 = Weibo, 3 = QQ, 1 = WeChat
        if (type == 2) {
            content = R.string.wb;
        } else if (type == 3) {
            content = R.string.qq;
        } else if (type == 1) {
            content = R.string.wx;
        }
        // an unknown type has no name (there is no string 0)
        String name = content == 0 ? "" : activity.context.getString(content);
        // 1 = success, 4 = cancelled
        if (state == 1) {
            ToastUtil.showToastShort(activity.context.getString(R.string.share_ok, name));
        } else if (state == 4) {
            ToastUtil.showToastShort(activity.context.getString(R.string.share_cancle, name));
        } else {
            ToastUtil.showToastShort(activity.context.getString(R.string.share_error, name));
        }

    }

}
