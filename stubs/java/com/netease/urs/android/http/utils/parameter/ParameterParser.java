/*
 * Stand-in for the URS Android HTTP library (com.netease.urs.android.http), which is not
 * available from a public repository. Written from the calls in com.netease.loginapi; requests go
 * through HttpURLConnection, so the JVM proxy settings (http.proxyHost/http.proxyPort) apply.
 */
package com.netease.urs.android.http.utils.parameter;

import com.netease.urs.android.http.NameValuePair2;
import com.netease.urs.android.http.utils.parameter.library.ParameterBean;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class ParameterParser {

    /** The bean's public, non-static, non-null fields as a List of NameValuePair2. */
    public static List parse(ParameterBean bean) {
        List<NameValuePair2> pairs = new ArrayList<NameValuePair2>();
        for (Field field : bean.getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                Object value = field.get(bean);
                if (value != null) {
                    pairs.add(new NameValuePair2(field.getName(), String.valueOf(value)));
                }
            } catch (IllegalAccessException ignore) {
            }
        }
        return pairs;
    }
}
