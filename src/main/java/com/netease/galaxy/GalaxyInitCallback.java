/*
 * Hooks that the host app supplies. GalaxyImpl reads the channel, app id and send interval once at
 * construction and asks for user info on each call. PendingEndAction calls onSessionFinish.
 */
package com.netease.galaxy;

import android.content.Context;
import android.os.Handler;

import java.util.Map;

public interface GalaxyInitCallback {
    String getMetaData(Context ctx, String name);
    void getUserInfo(Context ctx, Map<String, Object> map);
    long getDataSendInterval();
    void onSessionFinish(Context ctx);
    Handler getHandler();
}
