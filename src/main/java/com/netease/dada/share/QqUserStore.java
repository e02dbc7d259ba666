/*
 * Persists one QQ login through SpUtil under fixed qq_ keys and reads it back. bindUser writes all
 * seven fields only when openid, a positive expiry and a token are present; otherwise nothing
 * changes. unbindUser overwrites every key with an empty string or 0. getUser and isBind treat the
 * stored expiry as an absolute time in milliseconds, and they report a user only while that time
 * lies in the future.
 */
package com.netease.dada.share;

import android.content.Context;
import android.text.TextUtils;

import com.netease.dada.share.model.OpenUserBean;
import com.netease.dada.util.SpUtil;

public class QqUserStore {

    public void bindUser(Context context, OpenUserBean user) {
        if (null != user) {
            String uid = user.getOpenid();
            Long expiresIn = user.getTokenExpirein();
            String token = user.getAccessToken();
            // A partial login is ignored, so any user stored earlier stays in place.
            if (!TextUtils.isEmpty(uid) && expiresIn > 0 && !TextUtils.isEmpty(token)) {
                SpUtil.putString(context, "qq_openid_key", uid);
                SpUtil.putLong(context, "qq_expiresIn_key", expiresIn);
                SpUtil.putString(context, "qq_access_token_key", token);
                // The optional fields are stored without checks and may be null.
                SpUtil.putString(context, "qq_refreshToken_key", user.getRefreshToken());
                SpUtil.putString(context, "qq_uniqueId_key", user.getUniqueId());
                SpUtil.putString(context, "qq_nickname_key", user.getNickname());
                SpUtil.putString(context, "qq_photourl_key", user.getPhotourl());
            }
        }
    }

    /**
     * Resets the keys instead of removing them. The empty openid and 0 expiry then make getUser
     * return null and isBind return false.
     */
    public void unbindUser(Context context) {
        SpUtil.putString(context, "qq_openid_key", "");
        SpUtil.putLong(context, "qq_expiresIn_key", 0);
        SpUtil.putString(context, "qq_access_token_key", "");
        SpUtil.putString(context, "qq_refreshToken_key", "");
        SpUtil.putString(context, "qq_uniqueId_key", "");
        SpUtil.putString(context, "qq_nickname_key", "");
        SpUtil.putString(context, "qq_photourl_key", "");
    }

    public OpenUserBean getUser(Context context) {
        OpenUserBean openUserModel = null;
        String mOpenId = SpUtil.getString(context, "qq_openid_key", null);
        Long expiresIn = SpUtil.getLong(context, "qq_expiresIn_key", 0);
        String accessToken = SpUtil.getString(context, "qq_access_token_key", null);
        String refreshToken = SpUtil.getString(context, "qq_refreshToken_key", null);
        String uniqueId = SpUtil.getString(context, "qq_uniqueId_key", null);
        String nickname = SpUtil.getString(context, "qq_nickname_key", null);
        String photourl = SpUtil.getString(context, "qq_photourl_key", null);
        if (!TextUtils.isEmpty(mOpenId) && expiresIn > 0 && !TextUtils.isEmpty(accessToken)) {
            // seconds left until the stored expiry time
            Long interval = (expiresIn - System.currentTimeMillis()) / 1000;
            // Integer division truncates: an expiry 90,500 ms ahead gives 90, while one 900 ms
            // ahead gives 0 and the user counts as expired.
            if (interval > 0) {
                openUserModel = new OpenUserBean();
                // Expires carries the remaining seconds as text, while TokenExpirein keeps the
                // absolute stored value.
                openUserModel.setExpires(interval + "");
                openUserModel.setAccessToken(accessToken);
                openUserModel.setOpenid(mOpenId);
                openUserModel.setRefreshToken(refreshToken);
                openUserModel.setUniqueId(uniqueId);
                openUserModel.setNickname(nickname);
                openUserModel.setPhotourl(photourl);
                openUserModel.setTokenExpirein(expiresIn);
            }
        }
        return openUserModel;
    }


    public boolean isBind(Context context) {
        String mOpenId = SpUtil.getString(context, "qq_openid_key", null);
        Long expiresIn = SpUtil.getLong(context, "qq_expiresIn_key", 0);
        String accessToken = SpUtil.getString(context, "qq_access_token_key", null);
        // No separate expiresIn > 0 check is needed: an expiry of 0 gives a negative interval, so
        // reset data returns false. Unlike getUser, no bean is built.
        Long intervalTime = (expiresIn - System.currentTimeMillis()) / 1000;
        return intervalTime > 0 && !TextUtils.isEmpty(mOpenId) && !TextUtils.isEmpty(accessToken);
    }

}
