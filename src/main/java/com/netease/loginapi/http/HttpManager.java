/*
 * Builds HttpRequester instances, each around a RequestBuilder that fixes the result class, the
 * accepted reply codes and a log trace. create names the log after the result class's simple name,
 * while newService followed by resultAs names it after the service, so one service can yield
 * invokers for several result types, each with its own new log.
 */
package com.netease.loginapi.http;

import com.netease.loginapi.util.LogBuilder;

/**
 * Hands out HttpInvokers whose replies are parsed into a given result class.
 */
public class HttpManager {

    private static HttpManager instance;

    /**
     * Created lazily under the class lock, so concurrent first calls get the same instance.
     */
    public static synchronized HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    /** A named service; resultAs gives its invoker. */
    public Object newService(String name) {
        // Returned as Object, so callers cast it to ServiceProxy before calling resultAs.
        return new ServiceProxy(name);
    }

    /** An HttpInvoker whose replies are parsed into resultType. */
    public Object create(Class resultType) {
        return new HttpRequester(new RequestBuilder(resultType.getSimpleName(), resultType));
    }

    public static class ServiceProxy {
        private final String name;

        ServiceProxy(String name) {
            this.name = name;
        }

        public Object resultAs(Class resultType) {
            return new HttpRequester(new RequestBuilder(name, resultType));
        }
    }

    /**
     * Settings of one request: result type, accepted reply codes and its log.
     */
    public static class RequestBuilder {
        private final Class resultType;
        private final RequestTrace trace;

        RequestBuilder(String name, Class resultType) {
            this.resultType = resultType;
            this.trace = new RequestTrace(new LogBuilder(name));
        }

        public Class getResultType() {
            return resultType;
        }

        public Object getEntityConfig() {
            return null;
        }

        public Object getClientOptions() {
            return null;
        }

        /**
         * Format and arguments go straight to the trace's LogBuilder; nothing is formatted here.
         */
        public void log(String format, Object... args) {
            trace.log.add(format, args);
        }

        public RequestTrace getRequestTrace() {
            return trace;
        }

        public void onError(ApiException e) {
            // Records the exception in the same log as the request's other lines, so the trace
            // shows where the request failed.
            trace.log.addException(e);
        }

        /** null: the default JSON reader is used. */
        public ResponseParser getResponseParser() {
            return null;
        }

        public int[] getAcceptedCodes() {
            // A new array on every call, so changing the returned array does not affect the next
            // request.
            return new int[]{200, 201};
        }
    }

    public static class RequestTrace {
        final LogBuilder log;

        RequestTrace(LogBuilder log) {
            this.log = log;
        }

        public void finish() {
            log.end();
        }

        @Override
        public String toString() {
            // Gives the log's text, so printing a trace prints the whole request log.
            return log.toString();
        }
    }
}
