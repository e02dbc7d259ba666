/*
 * parse reads the whole reply as text in CHARSET, a constant from the ResponseParser interface,
 * and has JsonMapper map it onto the result type set in the request's RequestBuilder.
 */
package com.netease.loginapi.http.reader;

import com.netease.loginapi.http.ApiException;
import com.netease.loginapi.http.HttpManager;
import com.netease.loginapi.http.HttpStatusException;
import com.netease.loginapi.http.ResponseParser;
import com.netease.loginapi.util.json.JsonMapper;
import com.netease.urs.android.http.HttpResponse2;

/**
 * Reads a JSON reply into the request's result type.
 */
public class DefaultResponseReader implements ResponseParser {

    @Override
    public Object parseResponse(HttpResponse2 response) throws HttpStatusException {
        return null;
    }

    @Override
    public Object parse(HttpManager.RequestBuilder config, HttpResponse2 response) throws ApiException {
        try {
            String content = response.asString(CHARSET);
            if (content == null || content.length() == 0) {
                // An empty body gets its own code, 1022, instead of being passed to JsonMapper.
                throw new ApiException(1022, "Response is empty");
            }
            return JsonMapper.fromJson(content, config.getResultType());
        } catch (Exception e) {
            // Every failure, including the 1022 above and any JsonMapper error, leaves as an
            // ApiException: rethrow passes an ApiException through and wraps anything else by its
            // class.
            ApiException.rethrow(e);
        }
        // Never reached, since rethrow always throws; the statement is there only because the
        // compiler cannot see that.
        return null;
    }
}
