/*
 * onParsed does nothing here; a subclass overrides it to derive its own fields. headers is null
 * until setHeaders runs, and the map is stored as given.
 */
package com.netease.loginapi.library;

import java.util.List;
import java.util.Map;

/**
 * A parsed reply that also keeps the reply headers.
 */
public class ResponseResult {

    private Map<String, List<String>> headers;

    public void setHeaders(Map<String, List<String>> headers) {
        this.headers = headers;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    /** Called once the result and its headers are set. */
    public void onParsed() {
    }
}
