/*
 * Turns a plain-text response of newline-separated fields into a FlatTextResult. The first line is
 * a numeric status, the second a business code and the last line an extra text. The status is
 * checked against the request's accepted codes: accepted responses become a result and others
 * raise HttpStatusException. Every exception inside parse is handed to ApiException.rethrow.
 */
package com.netease.loginapi.http.reader;

import android.text.TextUtils;

import com.netease.loginapi.http.ApiException;
import com.netease.loginapi.http.HttpManager;
import com.netease.loginapi.http.HttpStatusException;
import com.netease.loginapi.http.ResponseParser;
import com.netease.loginapi.library.FlatTextResult;
import com.netease.loginapi.util.CacheGate;
import com.netease.loginapi.util.Trace;
import com.netease.urs.android.http.HttpResponse2;

/**
 * <p>
 * 4行扁平字符串响应处理器
 * </p>
 */
public class FlatTextResponseParser implements ResponseParser {

    private static final String NEWLINE = "\n";

    @Override
    public Object parseResponse(HttpResponse2 response) throws HttpStatusException {
        return null;
    }

    @Override
    public Object parse(HttpManager.RequestBuilder request, HttpResponse2 response) throws ApiException {
        try {
            String content = response.asString("utf-8");
            FlatTextResult result = null;

            if (TextUtils.isEmpty(content)) {
                throw new ApiException(1022, "Response is empty");
            } else {
                String[] lines = content.split(NEWLINE);
                // Four lines are expected, but any other count is only logged here; the hard limit
                // is the check below.
                if (lines.length != 4) {
                    Trace.p(getClass(), "The flat text is not standard 4 lines");
                }

                // 处理响应
                if (lines.length < 3) {
                    // With fewer than three lines there is no status, business code and extra to
                    // read.
                    throw new ApiException(1023, "Response is invalid[ " + content + " ]");
                } else {
                    int statusCode = 0;
                    try {
                        // A non-numeric first line is reported with the same 1023 code as a
                        // too-short response.
                        statusCode = Integer.valueOf(lines[0]);
                    } catch (NumberFormatException ne) {
                        throw new ApiException(1023, "Response is invalid[ " + content + " ]");
                    }

                    String bizStatusCode = lines[1];
                    // Extra is always the last line whatever the count, so with three lines it
                    // directly follows the business code, and with five lines the third and fourth
                    // are skipped.
                    String extra = lines[lines.length-1];

                    if (CacheGate.isAccepted(statusCode, request.getAcceptedCodes())) {
                        result = new FlatTextResult(statusCode, bizStatusCode, extra);
                    } else {
                        // The error message prefers the business code and falls back to the extra
                        // line when the business code is empty.
                        throw new HttpStatusException(statusCode, TextUtils.isEmpty(bizStatusCode) ? extra : bizStatusCode);
                    }
                }
            }

            return result;
        } catch (Exception e) {
            ApiException.rethrow(e);
        }
        return null;
    }

}
