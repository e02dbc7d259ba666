/*
 * Turns a string into upload-ready text: the value's UTF-8 bytes are AES-encrypted in one doFinal
 * call with the class's fixed key, and the ciphertext is returned as single-line Base64.
 */
package com.netease.galaxy;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts values sent to the analytics server: AES with the key shared with the server, as
 * Base64 text without line breaks.
 */
class Encrypt {

    private static final byte[] KEY = "galaxy-sdk-1.1.5".getBytes();

    static String encrypt(String value) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
        return Base64.encodeToString(cipher.doFinal(value.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
