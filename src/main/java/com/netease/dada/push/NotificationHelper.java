/*
 * Shows push notifications through a singleton built on the NotificationManager of the application
 * context. PushDataManager calls showBroadcase with the action and id from MessageTransfrom.
 * showBroadcase puts them on an Intent for the app's main action, builds a notification from
 * message.title and message.alert, and posts it under a random id. The cancel methods remove one
 * notification by id, or all of them.
 */
package com.netease.dada.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.netease.dada.AppContext;
import com.netease.dada.R;
import com.netease.dada.util.LogUtils;

import java.util.Random;

public class NotificationHelper {
     private static final String TAG = "NotificationHelper";

     /**
      * Volatile, so the double-checked locking in getInstance publishes a fully constructed helper
      * to other threads.
      */
     private static volatile NotificationHelper mInstance = null;
     private Context mContext;
     private Notification notification;
     private static final Object mNotifyLock = new Object();
     private NotificationManager manager;
     //消息通知类型
     public static final Integer MSG_NEW = 1;
     public static final Integer CMT_NEW = 2;
     public static final Integer UP_NEW = 3;
     public static final Integer SYS_NTF_NEW = 4;
     public static final Integer NOTICE_MSG = 5;

     /**
      * AppContext.appContext must be set before the first getInstance call, or getSystemService
      * throws NullPointerException.
      */
     private NotificationHelper() {
          mContext = AppContext.appContext;
          manager = (NotificationManager) mContext
                  .getSystemService(Context.NOTIFICATION_SERVICE);
     }

     public static NotificationHelper getInstance() {
          if (mInstance == null) {
               synchronized (NotificationHelper.class) {
                    if (mInstance == null) {
                         mInstance = new NotificationHelper();
                    }
               }
          }
          return mInstance;
     }

    public void showBroadcase(final String action,final String id,final Message message) {
        // mNotifyLock lets only one thread post at a time, including writes to the shared notification
        // field.
        synchronized (mNotifyLock) {
            Intent intent = new Intent("com.netease.dada.main");
            intent.putExtra("action",action);
            intent.putExtra("id",id);

            LogUtils.logDebugTag(TAG, "push showBroadcase--"+intent.getStringExtra("action")+"--id--"+intent.getStringExtra("id"));
            // The random value, from 0 to 9999, is both the PendingIntent request code and the
            // notification id. Separate pushes therefore usually get separate notifications, and
            // FLAG_UPDATE_CURRENT does not overwrite another push's action and id extras. Two
            // pushes that draw the same number replace each other.
            int reqCode = new Random().nextInt(10000);
            PendingIntent pendingIntent = PendingIntent.getActivity(mContext,
                    reqCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);// 设置PendingIntent
            NotificationCompat.Builder builder = new NotificationCompat.Builder(
                    mContext);
            LogUtils.logDebugTag(TAG, "push showBroadcase--"+pendingIntent);
            builder.setContentIntent(pendingIntent)
                    .setWhen(System.currentTimeMillis())// 设置时间发生时间
                    .setSmallIcon(R.mipmap.ic_launcher)// 设置小图标
                    .setLargeIcon(
                            BitmapFactory.decodeResource(
                                    mContext.getResources(),
                                    R.mipmap.ic_launcher)).setTicker(message.title) // 该通知要显示给用户看的信息
                    .setAutoCancel(true).setContentTitle(message.title)
                    .setContentText(message.alert)
                    .setDefaults(Notification.DEFAULT_SOUND);// 通知默认的声音
            notification = builder.build();// 获取构建好的Notification

            manager.notify(reqCode, notification);
        }
    }



     /**
      * id must match the one a notification was posted under, and showBroadcase picks that id at
      * random without returning it.
      */
     public void cancleNotification(int id) {
          manager.cancel(id);
     }

     public void cancleAll() {
          manager.cancelAll();
     }
}
