/*
 * Loads a properties file once, in the constructor, and answers integer lookups from it. The
 * stream is closed in finally, even when loading throws.
 */
package com.netease.loginapi.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads a properties file.
 */
public class PropertyReader {

    private final Properties properties = new Properties();

    /** Throws IOException when the file is null or cannot be read. */
    public PropertyReader(File file) throws IOException {
        if (file == null) {
            throw new IOException("no properties file");
        }
        InputStream in = new FileInputStream(file);
        try {
            properties.load(in);
        } finally {
            in.close();
        }
    }

    /**
     * A missing key (getProperty gives null), a blank value and a non-numeric value all fall
     * through to defaultValue. Surrounding spaces are trimmed, so " 42 " gives 42.
     */
    public int getInt(String name, int defaultValue) {
        try {
            return Integer.parseInt(properties.getProperty(name).trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
