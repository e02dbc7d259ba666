/*
 * Converts a size given in B, KB or MB to bytes as a float. For example, MB.toBytes(1.5f) gives
 * 1572864.
 */
package com.netease.loginapi.util;

public enum SizeUnit {
    B(1), KB(1024), MB(1024 * 1024);

    private final long bytes;

    SizeUnit(long bytes) {
        this.bytes = bytes;
    }

    public float toBytes(float size) {
        return size * bytes;
    }
}
