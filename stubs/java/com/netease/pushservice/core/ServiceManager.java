/*
 * STAND-IN for the NetEase push SDK (com.netease.pushservice), which is not publicly available.
 * Written from the app's calls only (push/PushUtil), not from the vendor's code.
 *
 * startService opens a socket to the host and port given to init. Each request (register,
 * bindAccount, cancelBind) is one JSON line {"cmd":...,...}; the server answers each with one
 * line {"reply":cmd,"success":bool,"error":...}, in order, which is handed to the request's
 * EventHandler on the main thread. Any other line {"topic":...,"message":...} is a push message:
 * it becomes a broadcast ACTION_MESSAGE to the app's own package with String extras "topic" and
 * "message".
 */
package com.netease.pushservice.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.netease.pushservice.event.Event;
import com.netease.pushservice.event.EventHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ServiceManager {
    public static final String ACTION_MESSAGE = "com.netease.pushservice.action.MESSAGE";
    private static final String TAG = "PushService";

    private static ServiceManager sInstance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Requests are written off the caller's thread, one at a time. */
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    /** Handlers of the requests sent and not yet answered, oldest first (null entries allowed). */
    private final LinkedList<EventHandler> waiting = new LinkedList<EventHandler>();

    private String host;
    private int port;
    private Context context;
    private Socket socket;
    private Writer writer;

    public static synchronized ServiceManager getInstance() {
        if (sInstance == null) {
            sInstance = new ServiceManager();
        }
        return sInstance;
    }

    public synchronized void init(String host, int port, Context context) {
        this.host = host;
        this.port = port;
        this.context = context.getApplicationContext();
    }

    /**
     * @return the application meta-data value under key, or null (also before init)
     */
    public String getProperty(String key) {
        Context ctx;
        synchronized (this) {
            ctx = context;
        }
        if (ctx == null) {
            return null;
        }
        try {
            ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Connects to the push server unless already connected. A failed connection is only logged;
     * requests then fail.
     */
    public synchronized void startService(Context context) {
        if (socket != null) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        try {
            final Socket s = new Socket();
            s.connect(new InetSocketAddress(host, port), 5000);
            socket = s;
            writer = new OutputStreamWriter(s.getOutputStream(), "UTF-8");
            Thread reader = new Thread("push-reader") {
                @Override
                public void run() {
                    readLoop(s, appContext);
                }
            };
            reader.setDaemon(true);
            reader.start();
        } catch (IOException e) {
            Log.w(TAG, "cannot connect to " + host + ":" + port, e);
        }
    }

    public void register(Context context, String domain, String productKey, String version, Object extra, EventHandler handler) {
        JSONObject cmd = command("register");
        put(cmd, "domain", domain);
        put(cmd, "productKey", productKey);
        put(cmd, "version", version);
        send(cmd, handler);
    }

    public void bindAccount(Context context, String account, String domain, String productKey, String version,
                            String signature, String nonce, String expireTime, boolean compress, Object extra, EventHandler handler) {
        JSONObject cmd = command("bind");
        put(cmd, "account", account);
        put(cmd, "domain", domain);
        put(cmd, "productKey", productKey);
        put(cmd, "version", version);
        put(cmd, "signature", signature);
        put(cmd, "nonce", nonce);
        put(cmd, "expireTime", expireTime);
        send(cmd, handler);
    }

    public void cancelBind(Context context, String domain, String account, EventHandler handler) {
        JSONObject cmd = command("unbind");
        put(cmd, "domain", domain);
        put(cmd, "account", account);
        send(cmd, handler);
    }

    private static JSONObject command(String name) {
        JSONObject cmd = new JSONObject();
        put(cmd, "cmd", name);
        return cmd;
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException ignore) {
        }
    }

    private void send(final JSONObject cmd, final EventHandler handler) {
        sender.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (ServiceManager.this) {
                    if (writer == null) {
                        answer(handler, false, "not connected");
                        return;
                    }
                    waiting.add(handler);
                    try {
                        writer.write(cmd.toString() + "\n");
                        writer.flush();
                    } catch (IOException e) {
                        waiting.removeLast();
                        answer(handler, false, e.toString());
                    }
                }
            }
        });
    }

    private void readLoop(Socket s, final Context appContext) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
            String line;
            while ((line = in.readLine()) != null) {
                JSONObject json;
                try {
                    json = new JSONObject(line);
                } catch (JSONException e) {
                    Log.w(TAG, "bad line from server: " + line);
                    continue;
                }
                if (json.has("reply")) {
                    EventHandler handler;
                    synchronized (this) {
                        handler = waiting.isEmpty() ? null : waiting.removeFirst();
                    }
                    answer(handler, json.optBoolean("success"), json.isNull("error") ? null : json.optString("error"));
                } else {
                    final Intent intent = new Intent(ACTION_MESSAGE);
                    intent.setPackage(appContext.getPackageName());
                    intent.putExtra("topic", json.isNull("topic") ? null : json.optString("topic"));
                    intent.putExtra("message", json.isNull("message") ? null : json.optString("message"));
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            appContext.sendBroadcast(intent);
                        }
                    });
                }
            }
        } catch (IOException e) {
            Log.w(TAG, "push connection lost", e);
        } finally {
            synchronized (this) {
                if (socket == s) {
                    socket = null;
                    writer = null;
                }
                while (!waiting.isEmpty()) {
                    answer(waiting.removeFirst(), false, "connection closed");
                }
            }
            try {
                s.close();
            } catch (IOException ignore) {
            }
        }
    }

    private void answer(final EventHandler handler, final boolean success, final String error) {
        if (handler == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.processEvent(new Event(success, error));
            }
        });
    }
}
