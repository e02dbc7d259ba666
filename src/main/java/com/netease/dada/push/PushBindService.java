/*
 * Each start command runs push initialisation and then registration on the main thread. It returns
 * START_NOT_STICKY, so a killed service is not restarted until it is started again. Binding is
 * refused by returning null.
 */
package com.netease.dada.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by PushUtil.startPushService: sets up the push connection, then registers the device.
 */
public class PushBindService extends Service {

     @Override
     public int onStartCommand(Intent intent, int flags, int startId) {
          PushUtil.initPushService(getApplicationContext());
          PushUtil.registerPushService();
          return START_NOT_STICKY;
     }

     @Override
     public IBinder onBind(Intent intent) {
          return null;
     }
}
