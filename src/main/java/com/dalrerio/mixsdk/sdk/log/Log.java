/*
 * Thin wrappers over android.util.Log at the debug, info, warning and error levels. Each level has
 * a one-argument form that uses the fixed tag below and a two-argument form that takes the
 * caller's tag.
 */
package com.dalrerio.mixsdk.sdk.log;

/**
 * SDK log: messages without a tag go under "EagleSDK".
 */
public class Log {
    /**
     * Shared by every one-argument method, so filtering logcat on it shows all untagged SDK
     * messages.
     */
    private static final String TAG = "EagleSDK";

    public static void d(String msg) {
        android.util.Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void i(String msg) {
        android.util.Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void w(String msg) {
        android.util.Log.w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
