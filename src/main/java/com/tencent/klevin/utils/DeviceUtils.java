package com.tencent.klevin.utils;

import android.content.Context;

public class DeviceUtils {

    private static final String SDK_VERSION = "1.0.0";

    /**
     * The web ad module's own version, as it names itself in the user agent.
     */
    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
