/*
 * Claims only response types that are exactly JSONObject and hands them to the shared
 * JsonObjectConverter. Every other type, subclasses included, falls through to the next factory
 * registered in ApiClient.
 */
package com.netease.dada.network;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class JsonObjectConverterFactory extends Converter.Factory {

    /**
     * Returns the single stateless instance rather than building a new factory.
     */
    public static JsonObjectConverterFactory create() {
        return INSTANCE;
    }

    public static final JsonObjectConverterFactory INSTANCE = new JsonObjectConverterFactory();

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {

        if (type == JSONObject.class) {
            return JsonObjectConverter.INSTANCE;
        }
        // Otherwise return null which is treated as "CONTINUE" by Retrofit.
        return null;
    }
}
