package com.netease.dada.push;

import com.google.gson.annotations.Expose;

/**
 * 业务数据传输对象 message:对应msg type:对应client Intentions
 */
public class PushBean {
     // 广播

     public static final int ACTION_BROACAST = 1;

     /**
      * 时间戳
      */
     @Expose
     public Long timestamp = 0L;// 类型：number
     /**
      * 业务应用域
      */
     @Expose
     public String domain = "";// 类型：string
     /**
      * 消息ID
      */
     @Expose
     public String msgId = "";// 类型：string
     /**
      * 自定义消息类型
      */
     @Expose
     public Integer type = 0; // 类型：number
     /**
      * 账号名称
      */
     public String user= "";
     /**
      * 消息内容
      */
     @Expose
     public Message message = null;
}
