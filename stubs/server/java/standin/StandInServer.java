package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for the app's servers, for tests and manual runs: one loopback HTTP server that is
 * also the JVM's HTTP proxy, so plain-http URLs on other hosts reach it too. Requests are sent by
 * host: "reg.example" to {@link UrsHandler}, "m.analytics.example" and "analytics.example" to
 * {@link AnalyticsHandler}, anything else to the app API ({@link AppApiHandler}).
 * <p>
 * System properties: standin.seed (a seed JSON file replacing the bundled
 * standin/seed.json), standin.publicBase (base URL written into the seed's image and video URLs,
 * default http://127.0.0.1:PORT). start() sets dada.baseUrl, http.proxyHost and http.proxyPort.
 */
public class StandInServer implements HttpHandler {

    private static volatile StandInServer current;

    /** URS token -> URS account, filled by the URS stand-in when it issues a token. */
    static final Map<String, String> ursTokens = new ConcurrentHashMap<String, String>();

    private final HttpServer server;
    private HttpServer direct;
    private final ExecutorService executor;
    private final HttpHandler urs;
    private final HttpHandler analytics;
    /** The app API; its state can be read and changed by tests. */
    public final AppApiHandler api;

    private StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        String base = System.getProperty("standin.publicBase",
                "http://127.0.0.1:" + server.getAddress().getPort());
        api = new AppApiHandler(base);
        urs = new UrsHandler(api);
        analytics = new AnalyticsHandler();
        server.createContext("/", this);
        executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "standin-http");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
    }

    /** Starts a server on a free loopback port and points the app (and the JVM's proxy) at it. */
    public static synchronized StandInServer start() {
        return start(0);
    }

    static StandInServer start(int port) {
        try {
            StandInServer s = new StandInServer(port);
            s.server.start();
            System.setProperty("dada.baseUrl", "http://127.0.0.1:" + s.getPort());
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(s.getPort()));
            // Clients that ignore the JVM's proxy settings (the analytics SDK's Apache client) reach the
            // code's http hosts through the hosts file (stubs/hosts) on port 80, where this machine allows it.
            try {
                s.direct = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
                s.direct.createContext("/", s);
                s.direct.setExecutor(s.executor);
                s.direct.start();
            } catch (IOException e) {
                System.err.println("stand-in: port 80 not available: " + e);
            }
            current = s;
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server failed to start", e);
        }
    }

    /** This JVM's (or Robolectric sandbox's) stand-in, started on first use. */
    public static synchronized StandInServer current() {
        if (current == null) {
            start();
        }
        return current;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        if (direct != null) {
            direct.stop(0);
        }
        executor.shutdownNow();
        if (current == this) {
            current = null;
        }
    }

    /** Puts the app API back to the seed state and drops every session. */
    public void reset() {
        api.load();
    }

    /** Opens a session for a user without the sign-in flow; returns the cookie value. */
    public String signIn(String userId) {
        return api.openSession(userId);
    }

    /** The user's JSON as /api/initLogin returns it (what the app stores as "spUserinfo"). */
    public String userJson(String userId) {
        return api.userJson(userId);
    }

    /**
     * Records which URS account a token belongs to, so /api/initLogin with that ursToken signs in
     * the seed user with that "urs" account (or a new user). Unknown tokens sign in the first
     * seed user.
     */
    public static void bindUrsToken(String token, String account) {
        ursTokens.put(token, account);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost();
        if (host == null) {
            host = exchange.getRequestHeaders().getFirst("Host");
        }
        if (host != null) {
            int colon = host.lastIndexOf(':');
            if (colon > 0 && host.indexOf(']') < colon) {
                host = host.substring(0, colon);
            }
            host = host.toLowerCase();
        }
        try {
            if ("reg.example".equals(host)) {
                urs.handle(exchange);
            } else if ("m.analytics.example".equals(host) || "analytics.example".equals(host)) {
                analytics.handle(exchange);
            } else {
                api.handle(exchange);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            byte[] b = "{\"code\":0,\"apiErrorMessage\":\"stand-in error\"}".getBytes("UTF-8");
            exchange.sendResponseHeaders(500, b.length);
            exchange.getResponseBody().write(b);
        } finally {
            exchange.close();
        }
    }

    /** Runs the server on the port given as the first argument (default 8080) until killed. */
    public static void main(String[] args) throws InterruptedException {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in server on http://127.0.0.1:" + s.getPort());
        Thread.sleep(Long.MAX_VALUE);
    }
}
