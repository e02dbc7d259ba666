/*
 * Gathers app-wide helpers that mostly run on AppContext.appContext: starting activities, reading
 * the signed-in user from JSON kept in SpUtil, reading manifest meta-data, reporting which share
 * channels are set up, starting the camera, and a cookie jar keyed by host. The cookie methods
 * share the static cookieStore map. getCookieStore loads it once from SpUtil, addCookie and
 * clearCookie change it and write the change back, and getCookie and getTokenString read from it.
 * Every path into the map goes through a method synchronized on the class, so only one thread
 * touches it at a time.
 */
package com.netease.dada.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import com.netease.dada.AppContext;
import com.netease.dada.config.UrlConfig;
import com.netease.dada.login.LoginActivity;
import com.netease.dada.main.me.model.UserModel;
import com.netease.dada.network.SerializableOkHttpCookies;
import com.netease.dada.share.model.ShareAppModel;
import com.netease.oauth.NEOauth;
import com.netease.oauth.OauthConfig;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class AppUtils {

    /**
     * SpUtil key for the signed-in user's JSON; getUserModel treats an empty value as signed out.
     */
    private static final String SP_USER_INFO = "spUserinfo";
    /**
     * SpUtil key for the whole cookie map, stored as Java-serialized bytes in Base64 text.
     */
    private static final String SP_COOKIES = "sp_cookies";

    /**
     * Cookies by host; saved to SpUtil through SerializableOkHttpCookies on every change.
     */
    private static HashMap<String, ArrayList<SerializableOkHttpCookies>> cookieStore;

    /**
     * Starts cls with intent's extras (intent may be null).
     */
    public static void skipToActivity(Context context, Class<?> cls, Intent intent) {
        // A null intent is replaced, so callers that pass no extras can pass null.
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(context, cls);
        // startActivity from a non-Activity context, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK or Android refuses to start the activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The stored user, or null when nobody is signed in.
     */
    public static UserModel getUserModel() {
        // Every call reads and parses the stored JSON again. Each result is therefore a fresh
        // object, and changing it does not change what is stored.
        String user = SpUtil.getString(AppContext.appContext, SP_USER_INFO);
        if (TextUtils.isEmpty(user)) {
            return null;
        }
        return AppContext.getGson().fromJson(user, UserModel.class);
    }

    /**
     * Costs a full read and parse on every call, because it goes through getUserModel.
     */
    public static boolean isLogined() {
        return getUserModel() != null;
    }

    public static void startLoginActivity() {
        Intent intent = new Intent(AppContext.appContext, LoginActivity.class);
        // The flag is needed here because appContext is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.appContext.startActivity(intent);
    }

    public static void copyText(String text) {
        ClipboardManager clipboard = (ClipboardManager) AppContext.appContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces whatever the clipboard held, using the fixed label "text".
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * The manifest meta-data "Channel" (the analytics SDK reads the same key); "" when absent.
     */
    public static String getChannelName() {
        Context context = AppContext.appContext;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("Channel") != null) {
                // String.valueOf is used because Android parses a purely numeric meta-data value
                // as an Integer, not a String.
                return String.valueOf(info.metaData.get("Channel"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The share channels this machine can send to: the ones SocialShare hands to a set-up SDK
     * (WeChat only while the WeChat app is installed). No Yixin share exists.
     */
    public static ShareAppModel getShareModel() {
        ShareAppModel model = new ShareAppModel();
        // oauth or its instances may be null until the OAuth SDK is set up, so every use below
        // checks for null first.
        NEOauth oauth = NEOauth.getInstance();
        IWXAPI wechat = oauth == null ? null : oauth.getWechatInstance();
        // QQ and QZone both depend on the Tencent instance, so they are always on or off together;
        // the two WeChat channels are paired the same way below.
        model.qq = oauth != null && oauth.getTencentInstance() != null;
        model.qzone = model.qq;
        model.sinawb = OauthConfig.isSinaEnabled();
        // WeChat also needs the WeChat app to be present on the device, not just the SDK object.
        model.wechattimeline = wechat != null && wechat.isWXAppInstalled();
        model.wechatmessage = model.wechattimeline;
        return model;
    }

    /**
     * The API session cookies as a "name=value; name2=value2" string, for the article page.
     */
    public static String getTokenString() {
        // HttpUrl.parse returns null for a malformed BASE_URL, and in that case the result is the
        // empty string.
        HttpUrl url = HttpUrl.parse(UrlConfig.BASE_URL);
        StringBuilder builder = new StringBuilder();
        List<Cookie> cookies = url == null ? null : getCookie(url);
        if (cookies != null) {
            for (Cookie cookie : cookies) {
                // The separator goes only between cookies, so cookies a=1 and b=2 give "a=1; b=2";
                // no cookies give "".
                if (builder.length() > 0) {
                    builder.append("; ");
                }
                builder.append(cookie.name()).append('=').append(cookie.value());
            }
        }
        return builder.toString();
    }

    /**
     * Shows dialog with message, creating it when null; returns the dialog shown.
     */
    public static ProgressDialog showProgressDialog(Context context, ProgressDialog dialog, String message) {
        // Passing the dialog from the last call back in reuses it, so repeated calls do not stack
        // up new dialogs.
        if (dialog == null) {
            dialog = new ProgressDialog(context);
        }
        dialog.setMessage(message);
        dialog.show();
        return dialog;
    }

    /**
     * Opens the camera to write a photo to path; the result comes back with request code 110.
     * Returns -1 when the camera cannot be started.
     */
    public static int takePicture(Activity activity, String path) {
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            // The folder is created first so the camera app has somewhere to write; the result of
            // mkdirs is not checked.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // With no camera app to handle the intent, the method returns -1 before trying to
            // start anything.
            if (intent.resolveActivity(activity.getPackageManager()) == null) {
                return -1;
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            // Returns 0 as soon as the camera starts; the photo itself only exists once the result
            // with code 110 comes back.
            activity.startActivityForResult(intent, 110);
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Keeps cookies under url's host, replacing those with the same name, domain and path; an
     * expired cookie removes its match.
     */
    public static synchronized void addCookie(HttpUrl url, List<Cookie> cookies) {
        // Null or empty input returns before the store is loaded or saved.
        if (cookies == null || cookies.isEmpty()) {
            return;
        }
        HashMap<String, ArrayList<SerializableOkHttpCookies>> store = getCookieStore();
        // Cookies are grouped only by the exact host of the request URL. A cookie set for a parent
        // domain is therefore filed under the host that received it.
        ArrayList<SerializableOkHttpCookies> hostCookies = store.get(url.host());
        if (hostCookies == null) {
            hostCookies = new ArrayList<SerializableOkHttpCookies>();
            store.put(url.host(), hostCookies);
        }
        for (Cookie cookie : cookies) {
            // Every stored cookie with the same name, domain and path is removed before the new
            // one is added, so a cookie is replaced rather than duplicated.
            Iterator<SerializableOkHttpCookies> it = hostCookies.iterator();
            while (it.hasNext()) {
                Cookie old = it.next().getCookies();
                if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())
                        && old.path().equals(cookie.path())) {
                    it.remove();
                }
            }
            // A server deletes a cookie by sending it already expired: the match is removed above
            // and nothing is added here. OkHttp gives session cookies a far-future expiresAt, so
            // they are kept and saved too.
            if (cookie.expiresAt() > System.currentTimeMillis()) {
                hostCookies.add(new SerializableOkHttpCookies(cookie));
            }
        }
        // The whole store is rewritten on every call, even when nothing actually changed.
        saveCookieStore();
    }

    /**
     * The unexpired cookies kept for url's host that match url; null when there are none.
     */
    public static synchronized List<Cookie> getCookie(HttpUrl url) {
        // The first call in a process triggers the load from SpUtil.
        ArrayList<SerializableOkHttpCookies> hostCookies = getCookieStore().get(url.host());
        if (hostCookies == null) {
            return null;
        }
        List<Cookie> result = new ArrayList<Cookie>();
        long now = System.currentTimeMillis();
        for (SerializableOkHttpCookies item : hostCookies) {
            Cookie cookie = item.getCookies();
            // matches(url) checks domain, path and the secure flag. Expired cookies are skipped
            // here but stay stored until they are replaced or cleared.
            if (cookie.expiresAt() > now && cookie.matches(url)) {
                result.add(cookie);
            }
        }
        // A host that is known but has nothing matching gives an empty list; only an unknown host
        // gives null.
        return result;
    }

    public static synchronized void clearCookie() {
        // The same map object is emptied rather than replaced, so getCookieStore will not load the
        // old saved copy again.
        getCookieStore().clear();
        SpUtil.remove(AppContext.appContext, SP_COOKIES);
    }

    @SuppressWarnings("unchecked")
    private static HashMap<String, ArrayList<SerializableOkHttpCookies>> getCookieStore() {
        // The load happens at most once per process while it succeeds; after that only the
        // in-memory map is used.
        if (cookieStore == null) {
            cookieStore = new HashMap<String, ArrayList<SerializableOkHttpCookies>>();
            String saved = SpUtil.getString(AppContext.appContext, SP_COOKIES);
            if (!TextUtils.isEmpty(saved)) {
                try {
                    // The Base64.DEFAULT flag must match the one saveCookieStore encodes with.
                    ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(saved, Base64.DEFAULT)));
                    // Replaces the empty map created above. If reading fails, the empty map stays
                    // and the next save overwrites the stored copy.
                    cookieStore = (HashMap<String, ArrayList<SerializableOkHttpCookies>>) in.readObject();
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return cookieStore;
    }

    /**
     * Writes the store to SpUtil. Cookies read back from SpUtil are written through fresh
     * wrappers, because a deserialized wrapper cannot be written again.
     */
    private static void saveCookieStore() {
        HashMap<String, ArrayList<SerializableOkHttpCookies>> copy = new HashMap<String, ArrayList<SerializableOkHttpCookies>>();
        // Reads the cookieStore field directly, so it relies on getCookieStore having run first,
        // as addCookie does.
        for (String host : cookieStore.keySet()) {
            ArrayList<SerializableOkHttpCookies> list = new ArrayList<SerializableOkHttpCookies>();
            for (SerializableOkHttpCookies item : cookieStore.get(host)) {
                list.add(new SerializableOkHttpCookies(item.getCookies()));
            }
            copy.put(host, list);
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(copy);
            out.close();
            // Stored as Base64 text because SpUtil keeps strings. If writing fails, the old saved
            // copy stays while memory already holds the change.
            SpUtil.putString(AppContext.appContext, SP_COOKIES, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
