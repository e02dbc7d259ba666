/*
 * Returns the whole response body as text through a shared stateless converter; string() reads the
 * body fully and closes it.
 */
package com.netease.dada.network;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class StringConverter implements Converter<ResponseBody, String> {

      public static final StringConverter INSTANCE = new StringConverter();

      @Override
      public String convert(ResponseBody value) throws IOException {
           return value.string();
      }


}
