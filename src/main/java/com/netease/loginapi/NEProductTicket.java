/*
 * Immutable value object: all seven fields are public final and set once in the constructor, in
 * the same order as its parameters, so callers read them directly; null values are stored as
 * given.
 */
package com.netease.loginapi;

/**
 * A product login ticket of this device, as returned by the tickets request.
 */
public class NEProductTicket {
    public final String logo;
    public final String product;
    public final String productName;
    public final String scheme;
    public final String ticket;
    public final String uico;
    public final String username;

    public NEProductTicket(String logo, String product, String productName, String scheme, String ticket, String uico, String username) {
        this.logo = logo;
        this.product = product;
        this.productName = productName;
        this.scheme = scheme;
        this.ticket = ticket;
        this.uico = uico;
        this.username = username;
    }
}
