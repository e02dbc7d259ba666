package com.netease.dada.network;

import com.netease.dada.util.AppUtils;

import org.json.JSONObject;

import java.net.HttpURLConnection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A reply counts as success only when its "code" is 1. Any other code is passed on with its
 * "apiErrorMessage" text.
 */
public abstract class ApiCallback implements Callback<JSONObject> {

      //请求成功回调
      public abstract void onResponse(Call<JSONObject> call, JSONObject apiResponse);

      //业务错误或请求失败回调
      public abstract void onFailure(Call<JSONObject> call, String errorString);

      @Override
      public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
           // A 401 opens the login screen and calls neither callback.
           if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                AppUtils.startLoginActivity();
           } else {
                JSONObject body = response.body();
                // A null body, from a non-2xx reply or a failed parse, is reported as a failure
                // with the HTTP status message.
                if (body == null) {
                     onFailure(call, response.message());
                } else {
                     // A missing "code" counts as a failure and a missing "apiErrorMessage" is
                     // passed on as "". An exception thrown by the subclass handler is only logged.
                     try {
                          if (body.optInt("code") == 1) {
                               onResponse(call, body);
                          } else {
                               onFailure(call, body.optString("apiErrorMessage"));
                          }
                     } catch (Exception e) {
                          e.printStackTrace();
                     }
                }
           }
      }

      @Override
      public void onFailure(Call<JSONObject> call, Throwable t) {
           // t.getMessage() may be null, so the String callback can receive null.
           onFailure(call, t.getMessage());
      }

}
