/*
 * Registered with Retrofit, it answers only for the exact String type and returns null for every
 * other type. Responses use the shared StringConverter instance, and request bodies are wrapped
 * with a UTF-8 text/plain media type.
 */
package com.netease.dada.network;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Handles String only: a String reply is read as plain text (StringConverter), and a String
 * request part is sent as plain text instead of a JSON string.
 */
public class HtmledResponseConverterFactory extends Converter.Factory {

    /**
     * Parsed once and shared by every request body this factory creates.
     */
    private static final MediaType TEXT = MediaType.parse("text/plain; charset=UTF-8");

    public static HtmledResponseConverterFactory create() {
        return new HtmledResponseConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // An identity check on the Class, so any other type falls through. Returning null makes
        // Retrofit try the factories registered after this one.
        if (type == String.class) {
            return StringConverter.INSTANCE;
        }
        return null;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        if (type == String.class) {
            return new Converter<String, RequestBody>() {
                @Override
                public RequestBody convert(String value) {
                    // Builds a new body on each call, tagged text/plain with UTF-8, so the value
                    // is sent as the raw characters.
                    return RequestBody.create(TEXT, value);
                }
            };
        }
        return null;
    }
}
