/*
 * Static helpers that render a collection of NameValuePair2 parameters as a query string and
 * attach it to a base URL.
 */
package com.netease.loginapi.http.tool;

import com.netease.urs.android.http.NameValuePair2;
import com.netease.urs.android.http.RequestOption;
import com.netease.urs.android.http.utils.HttpStringUtils;

import java.util.Collection;

/**
 * <p>
 * QUrl工具方法
 * </p>
 *
 */
public class QueryUtils {

    public static void applyOption(RequestOption option, String name, Object value) {
        switch (option.getType()) {
        }
    }

    /**
     * Uses "&" when the base URL already contains "?" and "?" otherwise, e.g. "a?x=1" with [y=2]
     * gives "a?x=1&y=2". If the built query is empty, the base URL is returned as is.
     */
    public static String appendQuery(String baseUrl, Collection params) {
        String paramString = buildQuery(params);
        String url = baseUrl;
        if (!HttpStringUtils.isEmpty(paramString)) {
            if (baseUrl.contains("?")) {
                url = baseUrl + "&" + paramString;
            } else {
                url = baseUrl + "?" + paramString;
            }
        }
        return url;
    }

    public static String buildQuery(Collection params) {
        // Returns null for a null collection. Each element must be a NameValuePair2 or the cast
        // fails. Each pair becomes name=value exactly as getName and getValue return them.
        String paramString = null;
        if (params != null) {
            String[] pairs = new String[params.size()];
            int c = 0;
            for (Object p : params) {
                NameValuePair2 param = (NameValuePair2) p;
                pairs[c] = param.getName() + "=" + param.getValue();
                c++;
            }
            paramString = HttpStringUtils.join("&", pairs);
        }
        return paramString;
    }
}
