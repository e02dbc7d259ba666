/*
 * Reads an input stream into memory in 4096-byte chunks and decodes the bytes with the named
 * charset. The finally block closes the stream on success and on failure, and ignores any error
 * from close.
 */
package com.netease.loginapi.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class StreamUtil {

    /** Reads the stream to its end and closes it; null when reading fails. */
    public static String readString(InputStream in, String charset) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            // An unknown charset name throws here and is caught, so it also yields null.
            return out.toString(charset);
        } catch (Exception e) {
            Trace.pStack(StreamUtil.class, e);
            return null;
        } finally {
            try {
                in.close();
            } catch (Exception ignore) {
            }
        }
    }
}
