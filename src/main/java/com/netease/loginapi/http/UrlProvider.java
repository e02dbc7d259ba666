/*
 * Turns a part into a full URL in two ways, buildRegUrl and buildProtocolUrl; implementations
 * choose the bases.
 */
package com.netease.loginapi.http;

public interface UrlProvider {

    String buildRegUrl(String part);

    String buildProtocolUrl(String part);
}
