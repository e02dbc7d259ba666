/*
 * Holds the notification payload inside a PushBean and is filled by Gson from the push JSON.
 * content is itself JSON text that MessageTransfrom parses for a url field. title and alert become
 * the notification's ticker, title and text.
 */
package com.netease.dada.push;

import com.google.gson.annotations.Expose;

public class Message {
     /**
      * 消息超时策略
      */
     @Expose
     public Integer cutOffPolicy = 0;//类型：number
     /**
      * 消息内容
      */
     @Expose
     public String content = "";// 类型：string
     @Expose
     public Integer count = 0;//类型：number
     /**
      * notification sounds
      */
     @Expose
     public String sound = "";//类型：string
     /**
      * 通知提示后的文本
      */
     @Expose
     public String alert = "";//类型：string
     /**
      * 通知标题
      */
     public String title="";

     @Override
     public String toString() {
          return "Message{" +
                  "cutOffPolicy=" + cutOffPolicy +
                  ", content='" + content + '\'' +
                  ", count=" + count +
                  ", sound='" + sound + '\'' +
                  ", alert='" + alert + '\'' +
                  ", title='" + title + '\'' +
                  '}';
     }
}
