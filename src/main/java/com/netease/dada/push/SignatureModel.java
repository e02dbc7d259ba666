/*
 * Carries the signature, nonce and expiry time that PushUtil.bindUser passes to the push library,
 * all kept as strings.
 */
package com.netease.dada.push;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class SignatureModel implements Serializable {
      /**
       * 过期时间
       */
      @Expose
      public String expire_time;
      /**
       * 加密使用的随机数
       */
      @Expose
      public String nonce;

      /**
       * 签名
       */
      @Expose
      public String signature;
}
