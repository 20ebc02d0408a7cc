package com.thinkfly.plugins.coludladder.utils;

/**
 * The current time, corrected by the offset to the server's clock.
 */
public class FixTimeUtils {
    private static final FixTimeUtils INSTANCE = new FixTimeUtils();
    private volatile long offset;

    public static FixTimeUtils getInstance() {
        return INSTANCE;
    }

    public void setServerTime(long serverTimeMillis) {
        offset = serverTimeMillis - System.currentTimeMillis();
    }

    public long getCurrentTimeMillisWithFix() {
        return System.currentTimeMillis() + offset;
    }
}
