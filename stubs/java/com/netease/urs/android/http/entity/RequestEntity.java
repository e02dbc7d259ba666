/*
 * Stand-in for the URS Android HTTP library (com.netease.urs.android.http), which is not
 * available from a public repository. Written from the calls in com.netease.loginapi; requests go
 * through HttpURLConnection, so the JVM proxy settings (http.proxyHost/http.proxyPort) apply.
 */
package com.netease.urs.android.http.entity;

import com.netease.urs.android.http.HttpEntity;
import com.netease.urs.android.http.HttpLogger;
import com.netease.urs.android.http.utils.parameter.ParameterParser;
import com.netease.urs.android.http.utils.parameter.library.ParameterBean;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/** A form body built from a parameter object (its public fields), or the object's text. */
public class RequestEntity implements HttpEntity {

    private final Object params;
    private HttpLogger logger;

    public RequestEntity(Object params) {
        this.params = params;
    }

    public void setLogger(HttpLogger logger) {
        this.logger = logger;
    }

    @Override
    public String getContentType() {
        return params instanceof ParameterBean ? "application/x-www-form-urlencoded; charset=UTF-8" : "text/plain; charset=UTF-8";
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        if (params instanceof ParameterBean) {
            List pairs = ParameterParser.parse((ParameterBean) params);
            if (logger != null) {
                logger.log("RequestEntity: " + pairs.size() + " parameters");
            }
            new FormEntity(pairs, "UTF-8").writeTo(out);
        } else {
            out.write(String.valueOf(params).getBytes("UTF-8"));
        }
    }
}
