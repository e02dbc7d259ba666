/*
 * Stand-in for the URS Android HTTP library (com.netease.urs.android.http), which is not
 * available from a public repository. Written from the calls in com.netease.loginapi; requests go
 * through HttpURLConnection, so the JVM proxy settings (http.proxyHost/http.proxyPort) apply.
 */
package com.netease.urs.android.http.entity;

import com.netease.urs.android.http.HttpEntity;
import com.netease.urs.android.http.NameValuePair2;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.List;

/** An application/x-www-form-urlencoded body of NameValuePair2 items. */
public class FormEntity implements HttpEntity {

    private final List params;
    private final String charset;

    public FormEntity(List params, String charset) {
        this.params = params;
        this.charset = charset;
    }

    @Override
    public String getContentType() {
        return "application/x-www-form-urlencoded; charset=" + charset;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Object item : params) {
            NameValuePair2 pair = (NameValuePair2) item;
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(pair.getName(), charset)).append('=')
                    .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), charset));
        }
        out.write(form.toString().getBytes(charset));
    }
}
