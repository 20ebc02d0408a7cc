/*
 * Sends debug and error messages to the Android log under one tag, printing a null message as
 * "null".
 */
package com.gamesdk.sdk.common.utils;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "GameSDK";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
