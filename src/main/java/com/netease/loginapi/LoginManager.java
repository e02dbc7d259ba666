/*
 * Queues every request behind an init check on one daemon worker thread, so requests run strictly
 * in submission order and never overlap. Because the check runs again before each request, a
 * missing app id or key is fetched before the task that needs it. A task reports through
 * notifyCallback, which posts one Message per registered Handler, delivered on each Handler's own
 * thread. Request ids come from one counter shared by user requests and init, so ids are unique
 * within this instance but not consecutive from the caller's view.
 */
package com.netease.loginapi;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.netease.loginapi.expose.vo.LoginOptions;
import com.netease.loginapi.http.ApiException;
import com.netease.loginapi.util.LogBuilder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The login API. Every request gets an increasing id and runs as a task on one background thread;
 * its result reaches every registered Handler as a Message (what = state, arg1 = code or platform,
 * arg2 = request id, obj = text). A missing id/key is fetched by the init task first.
 */
public class LoginManager {

    /** Request types; ErrorCodeMapper turns a type into its state codes (login: 106 / 406). */
    static final int TYPE_LOGIN = 6;
    static final int TYPE_REGISTER = 2;
    static final int TYPE_QUICK_LOGIN = 3;
    static final int TYPE_UNLOCK_CODE = 4;

    final Context context;

    /**
     * Copy-on-write, so notifyCallback can iterate on the worker thread while another thread
     * registers or removes handlers, with no lock and no ConcurrentModificationException.
     */
    private final List<Handler> handlers = new CopyOnWriteArrayList<Handler>();
    /**
     * Incremented before use, so the first id handed out is 1.
     */
    private final AtomicInteger requestIds = new AtomicInteger();
    /**
     * A single thread is what gives the ordering guarantee: the init check and each task queued
     * after it never run at the same time.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "NELoginAPI");
            // Daemon, so a queued or running request does not keep the JVM from exiting.
            thread.setDaemon(true);
            return thread;
        }
    });

    /** Runs on the worker before every request: init (old form without the URS RSA keys) when id or key is missing. */
    private final Runnable initIfNeeded = new Runnable() {
        @Override
        public void run() {
            // Checked on every run rather than once, so an init that failed, or whose id and key
            // were lost, is tried again before the next request.
            if (TextUtils.isEmpty(NEConfig.getId()) || TextUtils.isEmpty(NEConfig.getKey())) {
                // Init takes its own id from the shared counter, so handlers can tell its messages
                // apart from those of the request queued after it.
                int id = requestIds.incrementAndGet();
                LogBuilder log = new LogBuilder(LoginManager.class, "requestInitMobApp");
                // With NEConfig.getURSClientPrivateKey returning an empty string, the old init
                // task is the one that runs.
                if (TextUtils.isEmpty(NEConfig.getURSClientPrivateKey())) {
                    // Called with run() on the worker thread, not submitted, so the request queued
                    // next waits until init has finished.
                    new InitMobAppOldTask(LoginManager.this, log, id).run();
                } else {
                    new InitMobAppTask(LoginManager.this, log, id).run();
                }
            }
        }
    };

    /**
     * Package-private: instances come from NELoginAPIFactory, which passes the application
     * context.
     */
    LoginManager(Context context) {
        this.context = context;
        // Set before the first init check is queued, because that check reads NEConfig
        // preferences, which read as empty while NEConfig.context is null.
        NEConfig.context = context;
        worker.execute(initIfNeeded);
    }

    public Context getApplicationContext() {
        return context;
    }

    public void registerHandler(Handler handler) {
        // The contains check keeps a handler from being added twice and then getting every message
        // twice; null is ignored.
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public void removeHandler(Handler handler) {
        handlers.remove(handler);
    }

    public int requestURSLogin(String account, String password) {
        // The id is returned at once and the result arrives later on the registered handlers under
        // the same id. A new LoginOptions leaves encryptPassword false, so the password is passed
        // to the task as given.
        int id = requestIds.incrementAndGet();
        submit(new URSLoginTask(this, new LoginOptions(), account, password, new LogBuilder(LoginManager.class, "requestURSLogin"), id));
        return id;
    }

    public int requestCheckToken() {
        int id = requestIds.incrementAndGet();
        submit(new CheckTokenTask(this, new LogBuilder(LoginManager.class, "requestCheckToken"), id));
        return id;
    }

    public int requestExchangeMobToken(int target, String accessToken, String openId) {
        int id = requestIds.incrementAndGet();
        submit(new ExchangeMobTokenTask(this, target, accessToken, openId, new LogBuilder(LoginManager.class, "requestExchangeMobToken"), id));
        return id;
    }

    public int requestExAlipayForMobToken(int target, String account) {
        int id = requestIds.incrementAndGet();
        submit(new ExAlipayMobTokenTask(this, account, new LogBuilder(LoginManager.class, "requestExAlipayForMobToken"), id, target));
        return id;
    }

    private void submit(Runnable task) {
        // Queued ahead of the task on the same single thread, so the check runs after all earlier
        // tasks and right before this one and sees any id or key they stored.
        worker.execute(initIfNeeded);
        worker.execute(task);
    }

    void notifyCallback(int requestId, int what, int arg1, Object obj) {
        for (Handler handler : handlers) {
            // Each handler gets its own Message because one Message can be queued only once; with
            // no handlers registered, the result is not delivered anywhere.
            Message.obtain(handler, what, arg1, requestId, obj).sendToTarget();
        }
    }

    void dispatchState(int requestId, int what) {
        // For states that carry neither a code nor text: arg1 is 0 and obj is null.
        notifyCallback(requestId, what, 0, null);
    }

    /** A reply's first line must be a numeric code. */
    boolean isValidResponse(String firstLine) {
        // trim allows surrounding whitespace and the optional sign allows negative codes: " 201 "
        // and "-1" pass, while "", "20a" and null fail.
        return firstLine != null && firstLine.trim().matches("-?\\d+");
    }

    /** The stored token was confirmed by the server. */
    static void onCheckPassed() {
        // Stores "1" in the pass flag, which clearLoginData later resets to an empty string.
        NEConfig.setFlagPass("1");
    }

    static int toErrorCode(ApiException e) {
        // -1 stands in for the code when no exception is given.
        return e == null ? -1 : e.getCode();
    }
}
