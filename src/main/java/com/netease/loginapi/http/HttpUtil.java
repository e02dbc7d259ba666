/*
 * Static helpers that send GET or POST requests over HttpURLConnection and return the reply body
 * as a string. Each public method opens a connection through openConnection, which sets shared
 * headers and timeouts and, for https URLs, a TLS context built on LenientTrustManager. It then
 * reads the reply with readResponse and disconnects in a finally block. readResponse stores the
 * reply headers in a static field that getHeader reads, so they describe the most recent reply
 * read by any caller. I/O and TLS setup errors are logged and yield null, while a non-200 status
 * surfaces as an ApiException.
 */
package com.netease.loginapi.http;

import android.os.Build;
import android.text.TextUtils;

import com.netease.loginapi.NELog;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpUtil {

    private static final String TAG = HttpUtil.class.getSimpleName();

    private static final String METHOD_GET = "GET";

    private static final String METHOD_POST = "POST";

    private static final int BUFFER_SIZE = 8 * 1024;

    /**
     * 20 seconds, in milliseconds, for establishing the connection.
     */
    private static final int CONNECT_TIMEOUT = 20 * 1000;

    /**
     * 60 seconds, in milliseconds, allowed for each read once connected.
     */
    private static final int READ_TIMEOUT = 60 * 1000;

    // record response headers of last request
    private static Map responseHeaders;

    /**
     * Returns the body of a 200 reply, or null when the connection or read fails with an I/O or
     * TLS setup error; a non-200 status throws ApiException from readResponse.
     */
    public static String get(String url) throws ApiException {

        HttpURLConnection con = null;
        String response = null;
        try {
            con = openConnection(url, METHOD_GET);
            response = readResponse(con);
        } catch (IOException e) {
            NELog.e(TAG, NELog.stackWriter(e));
        } catch (KeyManagementException e) {
            NELog.e(TAG, NELog.stackWriter(e));
        } catch (NoSuchAlgorithmException e) {
            NELog.e(TAG, NELog.stackWriter(e));
        } finally {
            if (con != null) {
                con.disconnect();
                NELog.d(TAG, "get disconnect");
            }
        }

        return response;
    }

    public static String post(String url) throws ApiException {
        return postWithContentType(url, false);
    }

    public static String postWithContentType(String url, boolean isJson) throws ApiException {

        String response = null;
        HttpURLConnection con = null;
        DataOutputStream out = null;
        try {
            // Splits on every '?', so only the text between the first and second '?' is posted;
            // u?a=1?b=2 posts a=1.
            String[] parts = url.split("\\?");
            String postData = null;
            if (parts.length > 1) {
                postData = parts[1];
            }
            con = openConnection(parts[0], METHOD_POST);
            // Without query text nothing is written and the POST goes out with no body.
            if (TextUtils.isEmpty(postData)){
                out = null;
            }else {
                if (isJson) { // 数据内容都是json格式
                    con.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                }
                con.setDoOutput(true);
                con.setDoInput(true);
                // Getting the output stream opens the connection, so the Content-Type header above
                // has to be set before this line.
                out = new DataOutputStream(con.getOutputStream());
                out.writeBytes(postData);
                out.flush();
            }
            response = readResponse(con);
        } catch (IOException e) {
            NELog.e(TAG, NELog.stackWriter(e));
        } catch (KeyManagementException e) {
            NELog.e(TAG, NELog.stackWriter(e));
        } catch (NoSuchAlgorithmException e) {
            NELog.e(TAG, NELog.stackWriter(e));
        } finally {
            if (con != null) {
                con.disconnect();
                NELog.d(TAG, "post disconnect");
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    NELog.e(TAG, NELog.stackWriter(e));
                }
            }
        }

        return response;
    }

    // header key = yd-meta
    public static String getWithMeta(String url, String meta) throws ApiException {
        HttpURLConnection con = null;
        String response = null;
        try {
            con = openConnection(url, METHOD_GET);
            // The meta header has to be added before readResponse, because its getResponseCode
            // call sends the request.
            con.setRequestProperty("yd-meta", meta);
            response = readResponse(con);
        } catch (IOException e) {
            NELog.e(TAG, NELog.stackWriter(e));
        } catch (KeyManagementException e) {
            NELog.e(TAG, NELog.stackWriter(e));
        } catch (NoSuchAlgorithmException e) {
            NELog.e(TAG, NELog.stackWriter(e));
        } finally {
            if (con != null) {
                con.disconnect();
                NELog.d(TAG, "sso disconnect");
            }
        }
        return response;
    }

    /**
     * Returns the first value of a header from the reply most recently read by readResponse in any
     * call; null when no reply has been read yet or the header is absent.
     */
    public static String getHeader(String key) {
        if (responseHeaders != null) {
            List values = (List) responseHeaders.get(key);
            if (values != null && values.size() > 0) {
                return (String) values.get(0);
            }
        }
        return null;
    }

    /**
     * https URLs get a fresh TLS context per connection whose only trust manager is
     * LenientTrustManager; http URLs use the platform default.
     */
    private static HttpURLConnection openConnection(String url, String method) throws IOException, KeyManagementException, NoSuchAlgorithmException {
        HttpURLConnection connection;
        URL netURL = new URL(url);
        if (url.startsWith("https:")) {
            HttpsURLConnection sslConnection = (HttpsURLConnection)netURL.openConnection();
            connection = sslConnection;
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[] { new LenientTrustManager() }, null);
            sslConnection.setSSLSocketFactory(sslContext.getSocketFactory());
        } else {
            connection = (HttpURLConnection)netURL.openConnection();
        }
        // Before Froyo, keep-alive is switched off through a JVM-wide system property, which
        // affects every later HttpURLConnection in the process.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            System.setProperty("http.keepAlive", "false");
        }
        // Every request carries the yd-version header, no caching and the timeouts above; all of
        // these are set before any connect happens.
        connection.setRequestProperty("yd-version", "1.4.5");
        connection.setRequestMethod(method);
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setReadTimeout(READ_TIMEOUT);
        connection.setUseCaches(false);
        return connection;
    }

    /**
     * Returns the body on 200 with each line followed by a newline. For other statuses it throws
     * an ApiException whose code is the HTTP status and whose message is the error body with its
     * line breaks removed. An IOException, such as a failed connect inside getResponseCode, is
     * logged and gives null.
     */
    private static String readResponse(HttpURLConnection con) throws ApiException {

        BufferedReader reader = null;
        String result = null;
        StringBuilder body = new StringBuilder();
        try {
            int respCode = con.getResponseCode();
            NELog.d(TAG, "response code: "+respCode);
            // Stored before the status check, so getHeader also sees the headers of error replies.
            responseHeaders = con.getHeaderFields();
            if (respCode == HttpURLConnection.HTTP_OK) {
                reader = new BufferedReader(
                        new InputStreamReader(con.getInputStream()));
                String line;
                try {
                    while ((line = reader.readLine()) != null) {
                        body.append(line).append("\n");
                    }
                    result = body.toString();
                } catch (IOException e) {
                    NELog.e(TAG, NELog.stackWriter(e));
                }
            } else {
                // the whole error body is passed on in the exception; a reply without a body
                // has no error stream
                if (con.getErrorStream() == null) {
                    throw new ApiException(respCode, "");
                }
                reader = new BufferedReader(new InputStreamReader(con.getErrorStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    body.append(line);
                }
                // An ApiException is not an IOException, so it passes the catch below and leaves
                // the method after the reader is closed.
                throw new ApiException(respCode, body.toString());
            }
        } catch (IOException e) {
            NELog.e(TAG, NELog.stackWriter(e));
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                    NELog.d(TAG, "buffer close");
                } catch (IOException e) {
                    NELog.e(TAG, NELog.stackWriter(e));
                }
            }
        }
        return result;
    }

    /**
     * Checks server chains by delegating to the platform's default X509 trust managers after basic
     * argument checks; client chains are not examined.
     */
    static class LenientTrustManager implements X509TrustManager{
        private LenientTrustManager() {
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            //nothing to todo
        }
        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // A null or empty chain raises IllegalArgumentException rather than
            // CertificateException, while a null authType raises CertificateException.
            if (chain == null) {
                throw new IllegalArgumentException("checkServerTrusted: X509Certificate array is null");
            }
            if (chain.length <= 0) {
                throw new IllegalArgumentException("checkServerTrusted: X509Certificate is empty");
            }
            if (!(null != authType)) {
                throw new CertificateException("checkServerTrusted: AuthType is not RSA");
            }
            try {
                // Init with a null KeyStore loads the system default trust store. Every resulting
                // manager must accept the chain, and any failure, including a cast error, is
                // rethrown as CertificateException.
                TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
                tmf.init((KeyStore) null);
                for (TrustManager trustManager : tmf.getTrustManagers()) {
                    ((X509TrustManager) trustManager).checkServerTrusted(chain, authType);
                }
            } catch (Exception e) {
                throw new CertificateException(e);
            }
        }
        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }
    }
}
