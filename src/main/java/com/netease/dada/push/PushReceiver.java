/*
 * Receives push broadcasts and reads their topic and message extras. The message goes through
 * StringUtil.htmlEncode, is parsed by Gson as a JSON array of PushBean, and is handed to
 * PushDataManager.
 */
package com.netease.dada.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.netease.dada.AppContext;
import com.netease.dada.util.LogUtils;
import com.netease.dada.util.StringUtil;

import java.lang.reflect.Type;
import java.util.List;

public class PushReceiver extends BroadcastReceiver {
     @Override
     public void onReceive(Context context, Intent intent) {
          String topic = intent.getStringExtra("topic");
          String message = intent.getStringExtra("message");
          LogUtils.logDebugTag("push","my topic : " + topic + " message : " + message);
          dealPush(StringUtil.htmlEncode(message));
     }

     private void dealPush(String pushBean_json){
          Type listType = new TypeToken<List<PushBean>>() {
          }.getType();
          // The Gson parse sits outside the try, so text that is not a valid PushBean array throws
          // out of onReceive; only exceptions from PushDataManager are caught and logged here.
          List<PushBean> pushBeans = AppContext.getGson().fromJson(pushBean_json, listType);
          try {
               PushDataManager.dealPush(pushBeans);
          } catch (final Exception e) {
               e.printStackTrace();
          }

     }

}
