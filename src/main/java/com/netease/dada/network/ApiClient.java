/*
 * Builds one shared Retrofit client and exposes its ApiService proxy, which the rest of the app
 * calls. OkHttp gets an ApiCookieJar, so cookies from replies are stored and sent again on later
 * requests. Each reply goes to the first converter factory that accepts the declared type, tried
 * in order: JSONObject first, then the HtmledResponse factory, then Gson. Callbacks are posted to
 * the main looper.
 */
package com.netease.dada.network;

import android.os.Handler;
import android.os.Looper;

import com.netease.dada.config.UrlConfig;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

      private static volatile ApiClient instance = null;

      /**
       * Double-checked locking: the volatile field lets a caller that sees a non-null instance
       * skip the lock, and the second check inside the lock stops two racing threads from both
       * constructing a client.
       */
      public static ApiClient getInstance() {
           if (instance == null) {
                synchronized (ApiClient.class) {
                     if (instance == null) {
                          instance = new ApiClient();
                     }
                }
           }
           return instance;
      }

      public ApiService getService() {
           return service;
      }

      private Retrofit retrofit;
      protected ApiService service;

      /**
       * The cookie jar is given this object before retrofit and service are assigned, so it must
       * not use them while it is being created.
       */
      protected ApiClient() {
           OkHttpClient okHttpClient=new OkHttpClient.Builder()
                   .cookieJar(new ApiCookieJar(this))
                   .build();
           retrofit = new Retrofit.Builder()
                   .client(okHttpClient)
                   // Callbacks on the main thread also where Retrofit doesn't detect Android (a JVM host).
                   .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                   .baseUrl(UrlConfig.BASE_URL)
                   .addConverterFactory(JsonObjectConverterFactory.create())
                   .addConverterFactory(HtmledResponseConverterFactory.create())
                   .addConverterFactory(GsonConverterFactory.create())
                   .build();
           service =  retrofit.create(ApiService.class);
      }
}
