/*
 * Sends HTTP requests through one HttpClient shared by every instance and turns the replies into
 * parsed results. The high-level execute(method, url, params) checks and normalizes params, then
 * routes GET to requestWithParams (query string) and POST to requestWithEntity (body). Both of
 * those end in execute(RequestOption), which checks connectivity and rejects any status other than
 * 200. The reply then goes to the builder's ResponseParser or to a DefaultResponseReader, and any
 * response received is released afterwards. The RequestBuilder passed to the constructor supplies
 * client options, entity config, parser, logging, trace and error callback.
 */
package com.netease.loginapi.http;

import android.content.Context;

import com.netease.loginapi.NELog;
import com.netease.loginapi.NELoginAPIFactory;
import com.netease.loginapi.http.reader.DefaultResponseReader;
import com.netease.loginapi.http.tool.QueryUtils;
import com.netease.loginapi.library.ResponseResult;
import com.netease.loginapi.util.DeviceUtil;
import com.netease.loginapi.util.Trace;
import com.netease.urs.android.http.HttpClient;
import com.netease.urs.android.http.HttpEntity;
import com.netease.urs.android.http.HttpInterceptor;
import com.netease.urs.android.http.HttpMethod;
import com.netease.urs.android.http.HttpRequest;
import com.netease.urs.android.http.HttpResponse2;
import com.netease.urs.android.http.NameValuePair2;
import com.netease.urs.android.http.QueryRequest;
import com.netease.urs.android.http.RequestOption;
import com.netease.urs.android.http.entity.ConfigurableEntity;
import com.netease.urs.android.http.entity.FormEntity;
import com.netease.urs.android.http.protocol.StatusLine;
import com.netease.urs.android.http.utils.parameter.ParameterParser;
import com.netease.urs.android.http.utils.parameter.library.ParameterBean;

import java.net.HttpURLConnection;
import java.util.List;

public class HttpRequester implements HttpInvoker {


    /**
     * Static, so interceptors added through addInterceptor and the charset read for form bodies
     * apply to requests from every HttpRequester.
     */
    private static HttpClient httpClient = new HttpClient();

    /**
     * Supplies per-request settings; requestWithEntity and both execute methods read it without a
     * null check, so they need an instance built with a RequestBuilder.
     */
    private HttpManager.RequestBuilder config;

    public HttpRequester(HttpManager.RequestBuilder requestBuilder) {
        config = requestBuilder;
    }

    public HttpRequester() {

    }

    /**
     * Issues a QueryRequest whose URL comes from appending params to url via
     * QueryUtils.appendQuery; any exception, including one from execute, goes through
     * ApiException.rethrow.
     */
    @Override
    public HttpResponse2 requestWithParams(String url, List params) throws ApiException {
        HttpResponse2 resp = null;
        try {
            resp = execute(new QueryRequest(QueryUtils.appendQuery(url, params)));
        } catch (Exception e) {
            ApiException.rethrow(e);
        }
        return resp;
    }

    /**
     * A ConfigurableEntity is first configured with the builder's entity config when one is set,
     * so the body picks up shared settings before it is attached to the request.
     */
    @Override
    public HttpResponse2 requestWithEntity(String url, HttpEntity entity) throws ApiException {
        HttpResponse2 resp = null;
        try {
            HttpRequest request = new HttpRequest(url);
            if (entity instanceof ConfigurableEntity && null != config.getEntityConfig()) {
                ((ConfigurableEntity) entity).configure(config.getEntityConfig());
            }
            request.setEntity(entity);
            resp = execute(request);
        } catch (Exception e) {
            ApiException.rethrow(e);
        }
        return resp;
    }

    /**
     * Lowest level of the request path: logs the request, fails fast with code 1012 when the
     * device reports no network, otherwise builds the request and runs it with the builder's
     * client options.
     */
    @Override
    public HttpResponse2 execute(RequestOption request) throws ApiException {
        HttpResponse2 resp = null;
        try {
            Trace.p(getClass(), "Requesting %s", request);
            // 1，判断网络环境
            Context context = NELoginAPIFactory.getInstance().getApplicationContext();
            if (!DeviceUtil.isNetworkAvailable(context)) {
                throw new ApiException(1012, "\u65e0\u7f51\u7edc");
            }
            // 2，发起请求
            resp = getClient().withOptions(config.getClientOptions()).execute(request.buildRequest());
            StatusLine status = resp.getStatusLine();
            // Only 200 counts as success; for example a 404 with reason Not Found becomes
            // ApiException 1020 with message "[404]Not Found" and the integer 404 as extra, so
            // callers can branch on the status.
            if (status.getStatusCode() != HttpURLConnection.HTTP_OK) {
                throw new ApiException(1020, "[" + status.getStatusCode() + "]" + status.getReasonPhrase())
                        .setExtra(Integer.valueOf(status.getStatusCode()));
            }
        } catch (Exception e) {
            ApiException.rethrow(e);
        }
        return resp;
    }

    /**
     * Entry point used with a RequestBuilder: validates params, dispatches by method, parses the
     * reply, and reports an ApiException raised in the try block to config.onError before throwing
     * it again.
     */
    @Override
    public Object execute(HttpMethod method, String url, Object params) throws ApiException {
        HttpResponse2 response = null;
        Object result = null;
        config.log("URL:%s", url);
        try {
            // 构建请求参数类型
            if (params != null) {
                // Accepted params are a ParameterBean (converted by ParameterParser), a List of
                // NameValuePair2, an HttpEntity or null; anything else fails with code 1003.
                if (params instanceof ParameterBean) {
                    // 将参数对象转换为网络请求参数
                    params = ParameterParser.parse((ParameterBean) params);
                } else if (params instanceof List) {
                    // 参数示例直接放入网络请求
                    List parameters = (List) params;
                    // An empty list is treated as no params, so a GET then sends the bare url and
                    // a POST sends a null entity.
                    if (parameters.size() == 0) {
                        params = null;
                    } else {
                        // Only the first element's type is checked before the list is used as
                        // parameters.
                        Object item = parameters.get(0);
                        if (!(item instanceof NameValuePair2)) {
                            throw new ApiException(1003,
                                    "String parameter must be instanceof List<NameValuePair>");
                        }
                    }
                } else if (!(params instanceof HttpEntity)) {
                    throw new ApiException(1003, "Request parameter must be instanceof List<NameValuePair> or HttpEntity");
                }
            }
            try {
                // 请求网络
                switch (method) {
                    // GET
                    case GET:
                        // GET uses params only when they are a List, so an HttpEntity is ignored
                        // here. A method other than GET or POST matches no case, leaves response
                        // null and makes the call return null.
                        response = this.requestWithParams(url, (params instanceof List) ? (List) params : null);
                        break;
                    // POST
                    case POST:
                        // A parameter list becomes a form body encoded with the shared client's
                        // charset; otherwise params itself is used as the entity.
                        HttpEntity entity = (params instanceof List) ? (new FormEntity((List) params, httpClient.getConfig().getCharset())) : (HttpEntity) params;
                        response = this.requestWithEntity(url, entity);
                        break;
                }
                if (response != null) {
                    /** 解析响应 */
                    ResponseParser parser = selectParser(response, config);
                    result = parser.parse(config, response);
                    // ResponseResult objects receive the reply headers before onParsed, so that
                    // hook can read them.
                    if (result instanceof ResponseResult) {
                        ((ResponseResult) result).setHeaders(response.getHeaders());
                        ((ResponseResult) result).onParsed();
                    }
                    config.log("RP OK");
                    // The trace is finished only after a successful parse; on failure it is still
                    // logged in the finally block.
                    if (null != config.getRequestTrace()) {
                        config.getRequestTrace().finish();
                    }
                }
            } catch (Exception e) {
                ApiException.rethrow(e);
                result = null;
            }
        } catch (ApiException e) {
            // Lets the builder react to network, status, validation and parse failures before the
            // exception propagates to the caller.
            config.onError(e);
            throw e;
        } finally {
            // Released whether parsing succeeded or failed, as long as a response was obtained.
            if (null != response) {
                response.release();
            }
            // 打印日志
            if (null != config.getRequestTrace()) {
                Trace.p("HTTP COMMS", config.getRequestTrace());
                NELog.e("HTTP COMMS", config.getRequestTrace().toString());
            }
        }
        return result;
    }

    /**
     * 选择处理流程策略
     */
    private ResponseParser selectParser(HttpResponse2 resp, HttpManager.RequestBuilder config) {
        // The builder's parser wins and DefaultResponseReader is the fallback when none is set;
        // resp is not consulted.
        ResponseParser parser = config.getResponseParser();
        if (null == parser) {
            parser = new DefaultResponseReader();
        }
        return parser;
    }

    @Override
    public HttpClient getClient() {
        return httpClient;
    }

    /**
     * Adds to the static client, so the interceptor affects later requests from all HttpRequester
     * instances.
     */
    @Override
    public void addInterceptor(HttpInterceptor interceptor) {
        httpClient.addInterceptor(interceptor);
    }

}
