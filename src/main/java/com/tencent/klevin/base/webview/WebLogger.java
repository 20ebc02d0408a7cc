package com.tencent.klevin.base.webview;

import android.util.Log;

/**
 * Log of the web view layer.
 */
public class WebLogger {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
