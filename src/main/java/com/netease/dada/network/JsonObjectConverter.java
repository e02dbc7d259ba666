/*
 * Turns a response body into an org.json JSONObject for ApiService's Call<JSONObject> methods.
 * Body text that is not a JSON object is logged and yields null, which ApiCallback reports as a
 * failure carrying the HTTP status message.
 */
package com.netease.dada.network;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

public class JsonObjectConverter implements Converter<ResponseBody, JSONObject> {

    public static final JsonObjectConverter INSTANCE = new JsonObjectConverter();

    @Override
    public JSONObject convert(ResponseBody value) throws IOException {
        JSONObject jsonObject = null;
        try {
            // string() reads the whole body into memory and closes it.
            jsonObject = new JSONObject(value.string());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
