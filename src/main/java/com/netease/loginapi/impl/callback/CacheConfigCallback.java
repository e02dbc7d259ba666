/*
 * Callback that, when handed a LocalConfig, saves it under the key "local_config" and applies it
 * to the LogDump for the callback's context. Any other payload is only logged.
 */
package com.netease.loginapi.impl.callback;

import com.netease.loginapi.BaseCallback;
import com.netease.loginapi.http.ApiException;
import com.netease.loginapi.library.vo.LocalConfig;
import com.netease.loginapi.util.FileUtil;
import com.netease.loginapi.util.LogDump;
import com.netease.loginapi.util.Trace;

/**
 * 缓存配置项
 */
public class CacheConfigCallback extends BaseCallback {

    @Override
    public void onCallback(Object configInfo, int requestCode, Object extra) {
        super.onCallback(configInfo, requestCode, extra);

        // Stays false when the payload is not a LocalConfig, so the log line shows whether a save
        // happened.
        boolean success = false;
        if (configInfo instanceof LocalConfig) {
            success = FileUtil.LocalStorage.saveObjectByKey(getContext(), "local_config", configInfo);
            LogDump.of(getContext()).applyConfig((LocalConfig) configInfo);
        }

        Trace.p(getClass(), "缓存配置:%s, %s", success, configInfo);
    }

    @Override
    public void onError(ApiException error, int requestCode, Object extra) {
        // Errors get only the base handling; nothing is cached.
        super.onError(error, requestCode, extra);
    }
}
