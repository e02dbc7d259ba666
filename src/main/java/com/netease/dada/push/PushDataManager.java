/*
 * Goes through a list of received PushBeans. Each bean whose type is 1 has its message content
 * parsed by MessageTransfrom and shown through NotificationHelper, and beans of any other type are
 * skipped.
 */
package com.netease.dada.push;

import com.netease.dada.util.LogUtils;

import java.util.List;

public class PushDataManager {
     public static final int PUSH_ACTION_BROCAST_POST = 1 ;

     public static void dealPush(List<PushBean> msgs) {
          dealPushData(msgs);
     }

     /**
      * A null list, a null type, or a type-1 bean with a null message throws NullPointerException.
      * PushReceiver catches and logs it, and the rest of the batch is dropped.
      */
     public static void dealPushData(List<PushBean> msgs ) {
          for (PushBean bean : msgs ) {
               switch (bean.type) {
                    case PUSH_ACTION_BROCAST_POST:
                    {
                         LogUtils.logDebug("push message--"+bean.message.content);
                         MessageTransfrom messageTransform=new MessageTransfrom(bean.message.content);
                         LogUtils.logDebug("push message1----"+messageTransform.toString() );
                         NotificationHelper.getInstance().showBroadcase (messageTransform.action,messageTransform.id,bean.message);

                         break;
                    }
               }
          }

     }
}
