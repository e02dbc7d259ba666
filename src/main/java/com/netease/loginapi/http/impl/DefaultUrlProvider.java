/*
 * Builds absolute service URLs by joining a fixed prefix with a path part through the static
 * joinUrl helper.
 */
package com.netease.loginapi.http.impl;

import com.netease.loginapi.http.UrlProvider;
import com.netease.loginapi.protocol.NEProtocol;

/**
 * <p>
 * 通行证URL构造
 * </p>
 * @see UrlProvider
 */
public class DefaultUrlProvider implements UrlProvider {

    @Override
    public String buildRegUrl(String part) {
        return joinUrl("http://reg.example", part);
    }

    @Override
    public String buildProtocolUrl(String part) {
        return joinUrl(NEProtocol.SERVICE_URL, part);
    }

    /** 拼接前缀与路径,路径不以"/"开头时补上 */
    public static String joinUrl(String prefix, String part) {
        // Exactly one slash ends up between prefix and path, e.g. prefix "P" with "a/b" gives
        // "P/a/b", and with "/a/b" gives the same.
        return prefix + ((part == null || part.startsWith("/")) ? part : "/" + part);
    }
}
