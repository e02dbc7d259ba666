/*
 * Records every HTTP exchange in static lists and answers the analytics and feedback paths from
 * in-memory maps, so a test can drive the app and then read received(...) and feedback(...) and
 * queue staff answers with addReply. handle reads the body and merges query and form parameters,
 * with body values overwriting query values of the same name. It stores the request, dispatches on
 * the path and writes JSON or plain text; unknown paths get 404 with {}. All state is static and
 * guarded by the class lock, so every instance shares it and tests call clear() between runs.
 * feedbackStatus covers one /fb/feedback answer, then resets to 200, and clear() leaves the fid
 * counter running.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the analytics server (hosts m.analytics.example and analytics.example), reached
 * through {@link StandInServer}. Every request is kept in memory ({@link #received()}).
 * <ul>
 * <li>GET /data/d/a?d=... : activation (galaxy Tools.ActiveTask); 200.</li>
 * <li>POST /data/d/s, body a JSON array of sessions (galaxy SendData); 200.</li>
 * <li>POST /fb/feedback : a new feedback (no fid; from the SDK's form body or the app's query
 * string) answers {"fid":"<16 chars>"}; with fid it adds to that feedback and answers {"s":"ok"}
 * or {"s":"err"} for an unknown fid.</li>
 * <li>POST /fb/reply fids=a,b : JSON array [{"t":"yyyy-MM-dd HH:mm:ss","fid":..,"c":..}] of the
 * replies a run added with {@link #addReply} and not yet received.</li>
 * <li>POST /fb/receive fids=a,b : marks those replies received; {"s":"ok"}.</li>
 * </ul>
 */
public class AnalyticsHandler implements HttpHandler {

    /** One request as the server saw it. params merges query string and form body. */
    public static class Received {
        public final String method;
        public final String host;
        public final String path;
        public final Map<String, String> params;
        public final String body;

        Received(String method, String host, String path, Map<String, String> params, String body) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.params = params;
            this.body = body;
        }

        public String param(String name) {
            return params.get(name);
        }

        @Override
        public String toString() {
            return method + " " + host + path + " " + params + (body.isEmpty() ? "" : " body=" + body);
        }
    }

    private static final List<Received> RECEIVED = new ArrayList<>();
    /** fid -> feedback texts (first the new feedback, then additions). */
    private static final Map<String, List<String>> FEEDBACKS = new LinkedHashMap<>();
    /** Replies not yet received, each {t, fid, c}. */
    private static final List<JsonObject> REPLIES = new ArrayList<>();
    private static int sFeedbackCount;
    /** The HTTP status the next /fb/feedback answers with (then 200 again): a run's server error. */
    public static int feedbackStatus = 200;

    public AnalyticsHandler() {
    }

    /** Every request received so far, oldest first (a copy). */
    public static synchronized List<Received> received() {
        return new ArrayList<>(RECEIVED);
    }

    /** The requests received on that path, oldest first. */
    public static synchronized List<Received> received(String path) {
        List<Received> list = new ArrayList<>();
        for (Received r : RECEIVED) {
            if (r.path.equals(path)) {
                list.add(r);
            }
        }
        return list;
    }

    /** Texts of one feedback (new text first, then additions), or an empty list. */
    public static synchronized List<String> feedback(String fid) {
        List<String> texts = FEEDBACKS.get(fid);
        return texts == null ? Collections.<String>emptyList() : new ArrayList<>(texts);
    }

    /** The staff's answer to a feedback, handed out by /fb/reply until received. */
    public static synchronized void addReply(String fid, String content) {
        JsonObject reply = new JsonObject();
        reply.addProperty("t", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        reply.addProperty("fid", fid);
        reply.addProperty("c", content);
        REPLIES.add(reply);
    }

    public static synchronized void clear() {
        RECEIVED.clear();
        FEEDBACKS.clear();
        REPLIES.clear();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String body = readBody(exchange.getRequestBody());
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(body, params);
            }
            String host = exchange.getRequestURI().getHost();
            if (host == null) {
                host = exchange.getRequestHeaders().getFirst("Host");
            }
            String path = exchange.getRequestURI().getPath();
            int code = 200;
            String reply;
            synchronized (AnalyticsHandler.class) {
                RECEIVED.add(new Received(exchange.getRequestMethod(), host, path, params, body));
                if ("/data/d/a".equals(path) || "/data/d/s".equals(path)) {
                    reply = "ok";
                } else if ("/fb/feedback".equals(path)) {
                    reply = feedback(params);
                    code = feedbackStatus;
                    feedbackStatus = 200;
                } else if ("/fb/reply".equals(path)) {
                    reply = replies(params.get("fids"), false);
                } else if ("/fb/receive".equals(path)) {
                    replies(params.get("fids"), true);
                    reply = "{\"s\":\"ok\"}";
                } else {
                    code = 404;
                    reply = "{}";
                }
            }
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", reply.startsWith("{") || reply.startsWith("[")
                    ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
            exchange.sendResponseHeaders(code, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        } finally {
            exchange.close();
        }
    }

    private static String feedback(Map<String, String> params) {
        JsonObject json = new JsonObject();
        String fid = params.get("fid");
        if (fid == null) {
            fid = String.format("fb%014d", ++sFeedbackCount);
            List<String> texts = new ArrayList<>();
            texts.add(params.get("c"));
            FEEDBACKS.put(fid, texts);
            json.addProperty("fid", fid);
        } else if (FEEDBACKS.containsKey(fid)) {
            FEEDBACKS.get(fid).add(params.get("c"));
            json.addProperty("s", "ok");
        } else {
            json.addProperty("s", "err");
        }
        return json.toString();
    }

    /** The pending replies of those fids; with remove they are marked received. */
    private static String replies(String fids, boolean remove) {
        JsonArray array = new JsonArray();
        List<String> wanted = new ArrayList<>();
        if (fids != null) {
            Collections.addAll(wanted, fids.split(","));
        }
        Iterator<JsonObject> it = REPLIES.iterator();
        while (it.hasNext()) {
            JsonObject reply = it.next();
            if (wanted.contains(reply.get("fid").getAsString())) {
                array.add(reply);
                if (remove) {
                    it.remove();
                }
            }
        }
        return array.toString();
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void parseForm(String text, Map<String, String> params) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }
}
