/*
 * Immutable: the three fields are public final and set once, and data is kept as raw text, not
 * parsed here.
 */
package com.netease.loginapi.jsbridge;

/**
 * A call from the page: JSON-RPC id, method and params text.
 */
public class JsMessage {

    public final int id;
    public final String method;
    public final String data;

    public JsMessage(int id, String method, String data) {
        this.id = id;
        this.method = method;
        this.data = data;
    }
}
