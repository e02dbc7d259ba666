/*
 * Offers integer parsing with -1 as the failure value and a splitter for "name=value" text. The
 * two AES wrappers pass the text to CryptoUtil with the key from NEConfig.getKey(); their context
 * argument is not used.
 */
package com.netease.loginapi.util;

import android.content.Context;

import com.netease.loginapi.NEConfig;

import java.util.HashMap;
import java.util.regex.Pattern;

public class StringUtil {

    /** The number in s, or -1 when s is not a number. */
    public static int toInt(String s) {
        try {
            // The text "-1" also parses to -1, so a caller cannot tell it apart from bad input.
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    /** "a=1&b=2" split at sep into pairs, each split at its first '='; s must not be null. */
    public static HashMap<String, String> toMap(String s, String sep) {
        HashMap<String, String> map = new HashMap<String, String>();
        // The separator is quoted, so characters such as '|' or '.' split literally rather than as
        // regex syntax.
        for (String pair : s.split(Pattern.quote(sep))) {
            int i = pair.indexOf('=');
            // The name must be non-empty. "a=1" gives a→1, "a=b=c" gives a→"b=c", and "flag" gives
            // flag→"". "=x" has i equal to 0 and is stored whole as "=x"→"", empty pieces such as
            // the one in "a=1&&b=2" are skipped, and a repeated name keeps its last value.
            if (i > 0) {
                map.put(pair.substring(0, i), pair.substring(i + 1));
            } else if (pair.length() > 0) {
                map.put(pair, "");
            }
        }
        return map;
    }

    /** Decrypts text with the app key (see CryptoUtil); null on failure. */
    public static String getAESDencryptString(Context context, String text) {
        return CryptoUtil.decrypt(text, NEConfig.getKey());
    }

    /** Encrypts text with the app key (see CryptoUtil); null on failure. */
    public static String getAESEncryptString(Context context, String text) {
        return CryptoUtil.encrypt(text, NEConfig.getKey());
    }
}
