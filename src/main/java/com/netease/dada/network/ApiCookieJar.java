/*
 * Connects OkHttp's cookie hooks to the cookie store in AppUtils. Cookies from each response go to
 * AppUtils.addCookie, and each outgoing request carries whatever AppUtils.getCookie returns for
 * its URL. Both hooks log the URL and the number of cookies.
 */
package com.netease.dada.network;

import com.netease.dada.util.AppUtils;
import com.netease.dada.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

class ApiCookieJar implements CookieJar {

      final ApiClient apiClient;

      ApiCookieJar(ApiClient apiClient) {
           this.apiClient = apiClient;
      }

      @Override
      public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
           LogUtils.logDebug("saveFromResponse"+url+"cookies--" +(cookies==null ? 0 : cookies.size()));
           AppUtils.addCookie(url, cookies);
      }

      @Override
      public List<Cookie> loadForRequest(HttpUrl url) {
           List<Cookie> cookies=AppUtils.getCookie(url);
           LogUtils.logDebug("loadForRequest"+url+"cookies--" +(cookies==null ? 0 : cookies.size()));
           // OkHttp expects a list here, so a null lookup becomes an empty list and the request
           // goes out with no cookies.
           if(cookies==null)
           {
                cookies=new ArrayList<Cookie>();
           }
           return cookies;
      }
}
