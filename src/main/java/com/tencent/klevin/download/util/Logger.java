package com.tencent.klevin.download.util;

import android.util.Log;

/**
 * Log of the downloader.
 */
public class Logger {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
