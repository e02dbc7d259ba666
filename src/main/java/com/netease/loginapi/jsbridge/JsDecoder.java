/*
 * decode ignores payload, including null, and always returns a new zero-length array, so a caller
 * never gets null back.
 */
package com.netease.loginapi.jsbridge;

/**
 * Decodes the payload of a bridge message ("yixinjsbridge://dispatch/&lt;payload&gt;"). The encoding
 * is set by the page script jsbridge/jsbridge.js, which is not part of this build, so no payload
 * is decoded: the result is empty and the message is dropped.
 */
public class JsDecoder {

    public static byte[] decode(String payload) {
        return new byte[0];
    }
}
