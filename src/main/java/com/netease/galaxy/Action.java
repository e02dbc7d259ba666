/*
 * Serves as the base for analytics work on the galaxy thread and holds the session store that work
 * uses. Subclasses report whether a session exists and whether they start or finish one, and run()
 * picks the step under one global lock. Session JSON lives both in a static map and in one
 * JSON-array file under the app's files directory, matched by each object's "s" field.
 * getSessionJson reads through the map, and flushSessionJson writes through both the map and the
 * file.
 */
package com.netease.galaxy;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An action run on the ActionHandler thread. run() is a template: a finish action closes the
 * session when there is one; any other action first opens a session if none is open, then does
 * its work. finallyDoAction() always runs last. The whole run holds ACTION_LOCK.
 *
 * Sessions not yet sent are kept as a JSON array of session objects in a private file; the
 * in-memory cache holds the objects already read or written.
 */
abstract class Action implements Runnable {

    /**
     * One lock guards run() and every store helper. Java monitors are re-entrant, so doAction()
     * can call the helpers on the same thread without deadlocking.
     */
    static final Object ACTION_LOCK = new Object();

    /**
     * One file under getFilesDir() holds all unsent sessions.
     */
    private static final String SESSION_FILE_NAME = "galaxy_session";

    /**
     * Session JSON by session id, guarded by ACTION_LOCK.
     */
    private static final Map<String, JSONObject> SESSION_CACHE = new HashMap<String, JSONObject>();

    protected abstract String getSessionId();

    protected abstract void startSession();

    protected abstract boolean isSessionEmpty();

    protected abstract boolean isStartSessionAction();

    protected abstract boolean isFinishSessionAction();

    protected abstract void finishSession();

    protected abstract void doAction();

    protected void finallyDoAction() {
    }

    @Override
    public void run() {
        synchronized (ACTION_LOCK) {
            try {
                // A finish action never opens a session, so ending while none is open does nothing
                // except run finallyDoAction().
                if (isFinishSessionAction()) {
                    // A second end for an already closed session does nothing.
                    if (!isSessionEmpty()) {
                        finishSession();
                    }
                } else {
                    // Sessions open on demand, so the first action after a finish starts a new
                    // session before doAction() records into it.
                    if (isSessionEmpty()) {
                        startSession();
                    }
                    doAction();
                }
            } finally {
                // This runs even when a step throws, and the exception still propagates
                // afterwards.
                finallyDoAction();
            }
        }
    }

    /**
     * The file helpers below take this context for getFilesDir().
     */
    protected Context getContext() {
        return GalaxyImpl.getContext();
    }

    /**
     * Puts value under key (value first). A null value removes the key.
     */
    static void putJsonValue(JSONObject json, Object value, String key) {
        // A null object or an empty key is skipped without a log.
        if (json == null || TextUtils.isEmpty(key)) {
            return;
        }
        try {
            json.put(key, value);
        } catch (JSONException e) {
            // In org.json only a non-finite number makes put throw, and the key is then left
            // unchanged.
            Logger.w("putJsonValue " + key, e);
        }
    }

    static String getJsonStringValue(JSONObject json, String key) {
        // isNull is true for both a missing key and a JSON null, so both return null rather than a
        // default string.
        return json == null || json.isNull(key) ? null : json.optString(key);
    }

    static JSONObject getJsonObjectValue(JSONObject json, String key) {
        return json == null ? null : json.optJSONObject(key);
    }

    static JSONArray getJsonArrayValue(JSONObject json, String key) {
        return json == null ? null : json.optJSONArray(key);
    }

    static long getJsonLongValue(JSONObject json, String key) {
        // A null object, a missing key or a non-numeric value all read as 0, and getJsonIntValue
        // does the same.
        return json == null ? 0 : json.optLong(key);
    }

    static int getJsonIntValue(JSONObject json, String key) {
        return json == null ? 0 : json.optInt(key);
    }

    /**
     * Copies every entry of src into dst, replacing entries with the same key.
     */
    static void putAll(JSONObject dst, JSONObject src) {
        if (dst == null || src == null) {
            return;
        }
        // Values are copied by reference, so nested objects end up shared between src and dst.
        Iterator<String> keys = src.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            putJsonValue(dst, src.opt(key), key);
        }
    }

    /**
     * @return the stored JSON of that session, or null when neither the cache nor the session
     *         file holds it
     */
    static JSONObject getSessionJson(Context context, String sessionId) {
        // An empty id can never match, so the method returns null without reading the file.
        if (TextUtils.isEmpty(sessionId)) {
            return null;
        }
        synchronized (ACTION_LOCK) {
            JSONObject json = SESSION_CACHE.get(sessionId);
            // On a cache miss, the whole file is parsed and scanned in order for the first object
            // whose "s" equals the id. Only a match is cached, so an unknown id costs a file read
            // on every call.
            if (json == null) {
                JSONArray sessions = readSessions(context);
                for (int i = 0; i < sessions.length(); i++) {
                    JSONObject session = sessions.optJSONObject(i);
                    if (sessionId.equals(getJsonStringValue(session, "s"))) {
                        json = session;
                        SESSION_CACHE.put(sessionId, json);
                        break;
                    }
                }
            }
            // The caller gets the cached instance itself. Its edits show in later lookups but
            // reach the file only through flushSessionJson.
            return json;
        }
    }

    /**
     * Caches the session JSON and writes it to the session file, replacing the stored copy of the
     * same session.
     */
    static void flushSessionJson(Context context, String sessionId, JSONObject sessionJson) {
        // A null object or an empty id changes neither the cache nor the file.
        if (TextUtils.isEmpty(sessionId) || sessionJson == null) {
            return;
        }
        synchronized (ACTION_LOCK) {
            // The cache is updated before the write, so if writing fails the cache holds the new
            // state while the file keeps the old one.
            SESSION_CACHE.put(sessionId, sessionJson);
            JSONArray sessions = readSessions(context);
            JSONArray result = new JSONArray();
            boolean replaced = false;
            // The array is rebuilt in order: entries with this id are swapped in place, non-object
            // entries are dropped, and an unseen id is appended. Flushing B' onto [A,B] gives
            // [A,B'], and flushing C onto it gives [A,B,C].
            for (int i = 0; i < sessions.length(); i++) {
                JSONObject session = sessions.optJSONObject(i);
                if (sessionId.equals(getJsonStringValue(session, "s"))) {
                    result.put(sessionJson);
                    replaced = true;
                } else if (session != null) {
                    result.put(session);
                }
            }
            if (!replaced) {
                result.put(sessionJson);
            }
            // The whole file is rewritten each time, so the cost grows with the number of stored
            // sessions.
            writeSessionFile(context, result.toString());
        }
    }

    /**
     * @return the session file's text (a JSON array of sessions), or null when there is none
     */
    static String readSessionFile(Context context) {
        synchronized (ACTION_LOCK) {
            File file = getSessionFile(context);
            // With no file there are no stored sessions, and readSessions then starts from an
            // empty array.
            if (!file.exists()) {
                return null;
            }
            InputStream in = null;
            try {
                in = new FileInputStream(file);
                // The buffer is sized from the file length. The loop reads until the buffer is
                // full or the stream ends, and after a short read only the bytes read are decoded.
                byte[] data = new byte[(int) file.length()];
                int read = 0;
                while (read < data.length) {
                    int n = in.read(data, read, data.length - read);
                    if (n < 0) {
                        break;
                    }
                    read += n;
                }
                return new String(data, 0, read, "UTF-8");
            } catch (IOException e) {
                Logger.w("readSessionFile", e);
                return null;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignore) {
                    }
                }
            }
        }
    }

    static void removeSessionFile(Context context) {
        synchronized (ACTION_LOCK) {
            // The result of delete() is ignored, and SESSION_CACHE is left untouched.
            getSessionFile(context).delete();
        }
    }

    /**
     * Drops every cached session except sessionId; null or empty drops them all.
     */
    static void trimSessionCache(String sessionId) {
        synchronized (ACTION_LOCK) {
            Iterator<String> keys = SESSION_CACHE.keySet().iterator();
            while (keys.hasNext()) {
                String key = keys.next();
                // A cache holding a and b keeps only b after trimSessionCache("b") and becomes
                // empty after trimSessionCache(null). Removal goes through the iterator so the
                // loop does not throw ConcurrentModificationException.
                if (TextUtils.isEmpty(sessionId) || !sessionId.equals(key)) {
                    keys.remove();
                }
            }
        }
    }

    /**
     * Never returns null: a missing, empty or unparsable file gives an empty array, so the next
     * flush replaces a corrupt file with just the flushed session.
     */
    private static JSONArray readSessions(Context context) {
        String text = readSessionFile(context);
        if (!TextUtils.isEmpty(text)) {
            try {
                return new JSONArray(text);
            } catch (JSONException e) {
                Logger.w("bad session file", e);
            }
        }
        return new JSONArray();
    }

    /**
     * This takes no lock itself; its only caller, flushSessionJson, holds ACTION_LOCK.
     */
    private static void writeSessionFile(Context context, String text) {
        OutputStream out = null;
        try {
            // Opening the stream truncates the file before the full text is written.
            out = new FileOutputStream(getSessionFile(context));
            out.write(text.getBytes("UTF-8"));
        } catch (IOException e) {
            Logger.w("writeSessionFile", e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignore) {
                }
            }
        }
    }

    private static File getSessionFile(Context context) {
        return new File(context.getFilesDir(), SESSION_FILE_NAME);
    }
}
