/*
 * Stand-in for the Umeng analytics configuration: no analytics service here, so it keeps and logs
 * the key and channel it is given at pre-init and at init.
 */
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    private static final String TAG = "UMConfigure";
    private static String preInit;
    private static String init;
    private static int initCount;

    public static synchronized void preInit(Context context, String appKey, String channel) {
        preInit = appKey + "/" + channel;
        Log.i(TAG, "preInit " + preInit);
    }

    public static void setLogEnabled(boolean enabled) {
        Log.i(TAG, "setLogEnabled " + enabled);
    }

    public static synchronized void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        init = appKey + "/" + channel;
        initCount++;
        Log.i(TAG, "init " + init + " deviceType " + deviceType);
    }

    /**
     * "appKey/channel" of the last preInit, null before any.
     */
    public static synchronized String getPreInit() {
        return preInit;
    }

    /**
     * "appKey/channel" of the last init, null before any.
     */
    public static synchronized String getInit() {
        return init;
    }

    public static synchronized int getInitCount() {
        return initCount;
    }
}
