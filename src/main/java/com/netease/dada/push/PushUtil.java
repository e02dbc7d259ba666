/*
 * Wraps the push library's ServiceManager singleton. initPushService starts the library on a
 * background thread, registerPushService registers this device, and bindUser and unBindUser attach
 * or detach an account using a SignatureModel's signature, nonce and expiry. Registration waits on
 * the initDone latch, so it can be requested before or after init, but its body runs only after an
 * init has finished. The domain, key and version are read from ServiceManager properties and
 * passed with each of these calls.
 */
package com.netease.dada.push;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.netease.dada.AppContext;
import com.netease.dada.common.CommonConstants;
import com.netease.dada.config.UrlConfig;
import com.netease.dada.util.AppUtils;
import com.netease.dada.util.LogUtils;
import com.netease.pushservice.core.ServiceManager;
import com.netease.pushservice.event.Event;
import com.netease.pushservice.event.EventHandler;

import java.util.concurrent.CountDownLatch;

public class PushUtil {
      private static final String TAG = "PushUtil";
      /**
       * Init and register share this lock, so their bodies never run at the same time. Register
       * waits for initDone, so init always goes first.
       */
      static  Object lock= new Object();
      /**
       * The latch has a count of one: the first init thread to finish opens it, it never closes
       * again, and later registrations do not wait.
       */
      static final CountDownLatch initDone = new CountDownLatch(1);

      /**
       * 获取注册域名
       */
      public static String getDomain() {
           return ServiceManager.getInstance().getProperty("NETEASE_DOMAIN");
      }

      /**
       * 获取应用Key
       */
      public static String getProductKey() {
           return ServiceManager.getInstance().getProperty("NETEASE_PRODUCT_KEY");
      }

      /**
       * 获取应用版本号
       */

      public static String getVersion() {
           return ServiceManager.getInstance().getProperty("NETEASE_PRODUCT_VERSION");
      }
      /**
       * Starts PushBindService with the application context, so AppContext.appContext must already
       * be set.
       */
      public static void startPushService(){
           LogUtils.logDebug("startPushService");
           Intent intent=new Intent(AppContext.appContext,PushBindService.class);
           AppContext.appContext.startService(intent);
      }
      /**
       * Returns at once; init runs on a new thread that keeps a reference to the given context
       * until it finishes.
       */
      public static void initPushService(final Context context) {
           new Thread() {
                @Override
                public void run() {
                     // 同步锁防止多次执行
                     synchronized (lock) {
                          ServiceManager instance = ServiceManager.getInstance();
                          // 统一初始化推送服务
                          instance.init(CommonConstants.PUSH_SERVER_HOST, 6002, context);
                          // 手动调用startservice
                          instance.startService(context);
                     }
                     // The count-down comes after the lock is released. If init or startService
                     // throws, the thread ends before this line and every waiting register thread
                     // stays blocked.
                     initDone.countDown();
                }
           }.start();
      }

      /**
       * 向推送服务注册设备
       */
      public static void registerPushService() {
           // Each call starts one thread that blocks until init has finished and then registers
           // under the shared lock.
           new Thread() {
                @Override
                public void run() {
                     // An interrupt while waiting ends the thread without registering.
                     try { initDone.await(); } catch (InterruptedException e) { return; }
                     // 同步锁防止多次执行
                     synchronized (lock) {
                          ServiceManager instance = ServiceManager.getInstance();
                          try {

                               LogUtils.logDebugTag(TAG,"getDomain--"+getDomain()+"getkey--"+getProductKey()+"getvierson--"+getVersion());
                               // The result arrives later through the EventHandler; in debug
                               // builds a toast reports whether registration failed or succeeded.
                               instance.register(AppContext.appContext,getDomain(),getProductKey(),getVersion(),
                                       null,new EventHandler() {
                                            @Override
                                            public void processEvent(final Event event) {
                                                 if (!event.isSuccess()) {
                                                      if (UrlConfig.debug) {
                                                           Toast.makeText(AppContext.appContext, "PUSH注册失败", Toast.LENGTH_SHORT).show();

                                                      }
                                                 } else {
                                                      if (UrlConfig.debug) {
                                                           Toast.makeText(AppContext.appContext, "PUSH注册成功"+event.getError(), Toast.LENGTH_SHORT).show();
                                                      }

                                                 }
                                            }
                                       });
                          } catch (Exception e1) {
                               // Exceptions thrown synchronously by register are only logged; the
                               // thread then leaves the lock and ends.
                               e1.printStackTrace();
                          }
                     }
                }
           }.start();
      }

      /**
       * 向推送服务绑定用户账号
       */

      public static void bindUser(final String account,final SignatureModel signatureModel) {
           // 调用绑定账号接口
           ServiceManager.getInstance().bindAccount(AppContext.appContext,
                   account, // 账号名称
                   getDomain()/*domain*/,// 注册域名
                   getProductKey()/*productKey*/,// 应用Key
                   getVersion()/*productVersion*/,// 应用版本号
                   signatureModel.signature/*signature*/,// 签名信息
                   signatureModel.nonce/*nonce*/,// 随机数标识
                   signatureModel.expire_time/*expireTime*/,// 过期时间
                   true,// 是否使用压缩
                   null,
                   null);
      }

      /**
       * Calls cancelBind only when AppUtils has a user model; otherwise nothing is sent. Unlike
       * registration, this and bindUser call the library directly on the caller's thread without
       * waiting for init.
       */
      public static void unBindUser(final String account) {
           if(AppUtils.getUserModel()!=null) {
                // 调用解绑账号接口
                ServiceManager.getInstance().cancelBind(AppContext.appContext,
                        getDomain()/*domain*/,// 注册域名
                        account,// 账号名称
                        null);
           }
      }
}
