package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the URS (login) service, host "reg.example", reached through {@link StandInServer}.
 * It answers what the bundled login SDK (com.netease.loginapi.protocol.NEProtocol) and
 * com.netease.oauth.OauthConfig ask for; parameters come from the query string and a form body.
 * Payloads are encrypted the way com.netease.loginapi.util.CryptoUtil does (AES/CBC/PKCS5Padding,
 * key = first 16 bytes of SHA-256(app key), random IV before the cipher text, Base64) with the
 * app key this server issued at init.
 * <ul>
 * <li>GET /services/initMobApp?product&amp;pdtVersion&amp;uniqueID : registers the app and answers
 * "201\nOK\n-\nid=ID&amp;key=KEY\n".</li>
 * <li>POST /services/safeUserLoginForMob id, username, password (MD5 hex) : "201\nOK\n-\nresult=" +
 * enc("username=U&amp;token=T") + "\n"; a wrong account or password "460\n用户名或密码错误\n".</li>
 * <li>GET /services/checkToken?id&amp;username&amp;token : "201\nOK\n" for a token this server issued
 * to that user, else "420\n登录已过期\n".</li>
 * <li>GET /services/exchangeMobToken?id&amp;target (1 QQ, 3 Weibo, 13 WeChat)&amp;access_token&amp;openid
 * and GET /services/exAlipayMobToken?id&amp;account=enc(account) : {"retCode":200,"retDesc":"ok",
 * "result":enc({"username","token"})}; refused {"retCode":N,"retDesc":"..."}.</li>
 * <li>GET /sns/oauth2/access_token?appid&amp;secret&amp;code&amp;grant_type : the WeChat token
 * {"access_token","expires_in","refresh_token","openid","scope"} with openid "WXOPENID" + code (so
 * code "10004" is the seed WeChat user); no code or app id {"errcode":40029,"errmsg":"invalid code"}.</li>
 * <li>GET/POST /reg/mobile and /reg/forgetPassword : the registration and password-reset pages
 * (a form; POST mobile/account and password registers the account or sets its password).</li>
 * </ul>
 * An unknown app id is refused (plain text "401\n...", JSON retCode 401). Every token issued is
 * passed to {@link StandInServer#bindUrsToken} so /api/initLogin signs in that account.
 * Accounts: the URS accounts of the seed in use ({@link AppApiHandler}), each with the password its
 * seed user gives, plus those added by {@link #addAccount} and the pages, which come first.
 */
public class UrsHandler implements HttpHandler {

    /** account -> password */
    private static final Map<String, String> accounts = new ConcurrentHashMap<String, String>();
    /** app id -> app key */
    private static final Map<String, String> apps = new ConcurrentHashMap<String, String>();
    /** token -> account */
    private static final Map<String, String> tokens = new ConcurrentHashMap<String, String>();

    private static final SecureRandom random = new SecureRandom();

    private final AppApiHandler api;

    public UrsHandler(AppApiHandler api) {
        this.api = api;
    }

    /** Adds (or changes the password of) a URS account. */
    public static void addAccount(String account, String password) {
        accounts.put(account, password);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = params(ex);
        if ("/services/initMobApp".equals(path)) {
            String id = "app" + (apps.size() + 1) + "_" + hex(4);
            apps.put(id, hex(16));
            text(ex, "201\nOK\n-\nid=" + id + "&key=" + apps.get(id) + "\n");
        } else if ("/services/safeUserLoginForMob".equals(path)) {
            String key = apps.get(str(q.get("id")));
            String account = str(q.get("username"));
            String password = password(account);
            if (key == null) {
                text(ex, "401\n应用未初始化\n");
            } else if (password == null || !md5(password).equalsIgnoreCase(str(q.get("password")))) {
                text(ex, "460\n用户名或密码错误\n");
            } else {
                String token = issueToken(account);
                text(ex, "201\nOK\n-\nresult=" + encrypt("username=" + account + "&token=" + token, key) + "\n");
            }
        } else if ("/services/checkToken".equals(path)) {
            if (!apps.containsKey(str(q.get("id")))) {
                text(ex, "401\n应用未初始化\n");
            } else if (str(q.get("username")).equals(tokens.get(str(q.get("token"))))) {
                text(ex, "201\nOK\n");
            } else {
                text(ex, "420\n登录已过期\n");
            }
        } else if ("/services/exchangeMobToken".equals(path) || "/services/exAlipayMobToken".equals(path)) {
            String key = apps.get(str(q.get("id")));
            String account;
            if (key == null) {
                account = null;
            } else if ("/services/exAlipayMobToken".equals(path)) {
                String plain = q.get("account") == null ? null : decrypt(q.get("account"), key);
                account = plain == null || plain.isEmpty() ? null : plain + "@alipay.urs.example";
            } else {
                String platform = "1".equals(q.get("target")) ? "qq" : "3".equals(q.get("target")) ? "weibo"
                        : "13".equals(q.get("target")) ? "wechat" : null;
                String who = str(q.get("openid")).isEmpty() ? str(q.get("access_token")) : str(q.get("openid"));
                account = platform == null || str(q.get("access_token")).isEmpty() ? null : who + "@" + platform + ".urs.example";
            }
            JsonObject o = new JsonObject();
            if (account == null) {
                o.addProperty("retCode", key == null ? 401 : 412);
                o.addProperty("retDesc", key == null ? "应用未初始化" : "参数错误");
            } else {
                JsonObject result = new JsonObject();
                result.addProperty("username", account);
                result.addProperty("token", issueToken(account));
                o.addProperty("retCode", 200);
                o.addProperty("retDesc", "ok");
                o.addProperty("result", encrypt(result.toString(), key));
            }
            json(ex, o);
        } else if ("/sns/oauth2/access_token".equals(path)) {
            JsonObject o = new JsonObject();
            String code = str(q.get("code"));
            if (code.isEmpty() || str(q.get("appid")).isEmpty()) {
                o.addProperty("errcode", 40029);
                o.addProperty("errmsg", "invalid code");
            } else {
                o.addProperty("access_token", "WXTOKEN" + hex(8));
                o.addProperty("expires_in", 7200);
                o.addProperty("refresh_token", "WXREFRESH" + hex(8));
                o.addProperty("openid", "WXOPENID" + code);
                o.addProperty("scope", "snsapi_userinfo");
            }
            json(ex, o);
        } else if ("/reg/mobile".equals(path) || "/reg/forgetPassword".equals(path)) {
            boolean register = "/reg/mobile".equals(path);
            String account = str(q.get("account"));
            String password = str(q.get("password"));
            String message = "";
            if ("POST".equals(ex.getRequestMethod())) {
                if (account.isEmpty() || password.isEmpty()) {
                    message = "请填写账号和密码";
                } else if (register == (password(account) != null)) {
                    message = register ? "该账号已注册" : "该账号不存在";
                } else {
                    accounts.put(account, password);
                    message = register ? "注册成功" : "密码已重置";
                }
            }
            String title = register ? "手机号注册" : "忘记密码";
            html(ex, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                    + "<h3>" + title + "</h3><p>" + message + "</p><form method=\"post\">"
                    + "<p>" + (register ? "手机号" : "账号") + " <input name=\"account\"></p>"
                    + "<p>" + (register ? "密码" : "新密码") + " <input name=\"password\" type=\"password\"></p>"
                    + "<p><button type=\"submit\">" + (register ? "注册" : "重置密码") + "</button></p></form></body></html>");
        } else {
            send(ex, 404, "text/plain; charset=UTF-8", "404\nnot found\n");
        }
    }

    /** The account's password, null for an unknown account. */
    private String password(String account) {
        String password = accounts.get(account);
        return password != null ? password : api.ursPassword(account);
    }

    private static String issueToken(String account) {
        String token = hex(16);
        tokens.put(token, account);
        StandInServer.bindUrsToken(token, account);
        return token;
    }

    /** The query string and, for a form body, its fields. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<String, String>();
        parse(ex.getRequestURI().getRawQuery(), q);
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            body.write(buffer, 0, count);
        }
        parse(new String(body.toByteArray(), StandardCharsets.UTF_8), q);
        return q;
    }

    private static void parse(String query, Map<String, String> into) throws UnsupportedEncodingException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                into.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Same scheme as com.netease.loginapi.util.CryptoUtil.encrypt. */
    static String encrypt(String plain, String key) {
        try {
            byte[] iv = new byte[16];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            byte[] out = Arrays.copyOf(iv, 16 + encrypted.length);
            System.arraycopy(encrypted, 0, out, 16, encrypted.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Same scheme as com.netease.loginapi.util.CryptoUtil.decrypt; null on failure. */
    static String decrypt(String text, String key) {
        try {
            byte[] data = Base64.getMimeDecoder().decode(text.trim());
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey(key), new IvParameterSpec(Arrays.copyOf(data, 16)));
            return new String(cipher.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static SecretKeySpec secretKey(String key) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
    }

    private static void text(HttpExchange ex, String body) throws IOException {
        send(ex, 200, "text/plain; charset=UTF-8", body);
    }

    private static void json(HttpExchange ex, JsonObject o) throws IOException {
        send(ex, 200, "application/json; charset=UTF-8", o.toString());
    }

    private static void html(HttpExchange ex, String page) throws IOException {
        send(ex, 200, "text/html; charset=UTF-8", page);
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length);
        ex.getResponseBody().write(b);
    }
}
