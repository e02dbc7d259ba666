/*
 * Converts objects to and from JSON through one shared Gson instance with default settings.
 */
package com.netease.loginapi.util.json;

import com.google.gson.Gson;

public class JsonMapper {

    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static Object fromJson(String json, Class type) {
        return GSON.fromJson(json, type);
    }
}
