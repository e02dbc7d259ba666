/*
 * Measures the picture cache folders by adding up file lengths recursively, and turns a byte count
 * into short text in B, KB, MB or GB.
 */
package com.netease.dada.util;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Sizes of the picture cache folders.
 */
public class BitmapFileUtil {

    /**
     * Total bytes of a file, or of every file under a folder.
     */
    public static long getFileSize(File file) throws Exception {
        // A path that does not exist is not a directory, and File.length returns 0 for it.
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles returns null for an unreadable folder, which then counts as 0 bytes.
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    /**
     * A byte count as text with two decimals, for example 1536 gives "1.50KB" and 0 gives "0B".
     */
    public static String FormetFileSize(long size) {
        DecimalFormat format = new DecimalFormat("0.00");
        if (size == 0) {
            return "0B";
        } else if (size < 1024) {
            // Below 1024 the count is shown as a whole number with no decimals, so 512 gives
            // "512B".
            return size + "B";
        } else if (size < 1024 * 1024) {
            return format.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return format.format(size / (1024.0 * 1024)) + "MB";
        }
        return format.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }
}
