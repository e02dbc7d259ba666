/*
 * Encrypts and decrypts strings with a key derived from key text. encrypt writes the layout
 * decrypt reads, so the two must change together: the IV is the first 16 decoded bytes and the
 * cipher text follows. Both build the key through secretKey, and both trace any exception and
 * return null instead of throwing.
 */
package com.netease.loginapi.util;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Symmetric encryption of SDK payloads with the app key from init.
 * <p>
 * Scheme: AES/CBC/PKCS5Padding; AES-128 key = first 16 bytes of SHA-256(UTF-8 key text); a random
 * 16-byte IV is put before the cipher text; the whole is Base64 (no line breaks). The text is UTF-8.
 */
public class CryptoUtil {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    /** Returns null on failure. */
    public static String encrypt(String plain, String key) {
        try {
            byte[] iv = new byte[16];
            // A new random IV on every call makes the same text encrypt to different output each
            // time; decrypt reads the IV back from the front of the data.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(plain.getBytes("UTF-8"));
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            Trace.pStack(CryptoUtil.class, e);
            return null;
        }
    }

    /** Returns null on failure (bad text, wrong key). */
    public static String decrypt(String cipherText, String key) {
        try {
            // trim drops surrounding whitespace, and DEFAULT decoding also accepts input that
            // contains line breaks, not only the NO_WRAP form that encrypt produces.
            byte[] data = Base64.decode(cipherText.trim(), Base64.DEFAULT);
            // Input of 16 bytes or fewer cannot hold the IV plus any cipher text, so it is refused
            // before a cipher is built.
            if (data.length <= 16) {
                return null;
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, secretKey(key), new IvParameterSpec(Arrays.copyOf(data, 16)));
            // Decrypts from offset 16 for length minus 16, which skips the IV copied out above.
            return new String(cipher.doFinal(data, 16, data.length - 16), "UTF-8");
        } catch (Exception e) {
            Trace.pStack(CryptoUtil.class, e);
            return null;
        }
    }

    private static SecretKeySpec secretKey(String key) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
        return new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
    }
}
