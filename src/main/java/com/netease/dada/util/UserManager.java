/*
 * Holds a single process-wide UserManager that sends login and logout requests through ApiClient
 * and keeps the logged-in user's JSON in SpUtil under spUserinfo. Login merges device and account
 * fields from DeviceUtils and NEConfig with the caller's parameters. The callbacks call back into
 * saveUserInfo, clearCookie and clearUserCache to update stored state.
 */
package com.netease.dada.util;

import android.app.Activity;

import com.netease.dada.AppContext;
import com.netease.dada.network.ApiClient;
import com.netease.loginapi.NEConfig;

import java.util.HashMap;

public class UserManager {

    /**
     * volatile lets the unlocked first check in getInstance see a fully built instance.
     */
    private volatile static UserManager instance = null;

    private UserManager() {}

    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }

        return instance;
    }

    // 退出登录
    public void logoutAction(final Activity activity) {

        // When offline, no logout request is sent and stored login state is left as it is.
        if (!NetworkUtils.netIsConnect()) {
            ToastUtil.showToastShort("网络连接失败");
            return;
        }

        ApiClient.getInstance().getService().logout()
                .enqueue(new LogoutCallback(this, activity));
    }

    public void saveUserInfo(String user) {
        SpUtil.putString(AppContext.appContext, "spUserinfo", user);
    }

    public void clearUserCache() {
        SpUtil.remove(AppContext.appContext, "spUserinfo");
    }

    public void clearCookie() {
        AppUtils.clearCookie();
    }

    public void loginAction(final Activity activity, HashMap params) {

        params = mergeParams(params);
        ApiClient.getInstance().getService().loginService(params)
                .enqueue(new LoginCallback(this, activity));
    }

    private HashMap mergeParams(HashMap params) {
        HashMap baseParams = buildBaseParams();
        if (params != null) {
            // Caller values are put last, so they win on key clashes. For example, a params map
            // with deviceType set to 3 sends 3, not 2.
            baseParams.putAll(params);
        }

        return baseParams;
    }

    private HashMap buildBaseParams() {
        HashMap params = new HashMap();
        params.put("uniqueId", DeviceUtils.getImei());
        params.put("ursToken", NEConfig.getToken());
        params.put("deviceType", "2");
        params.put("ursId", NEConfig.getId());
        params.put("ursKey", NEConfig.getKey());
        params.put("deviceSystem", DeviceUtils.getSystemVersion());
        params.put("deviceSource", "");

        return params;
    }
}
