package com.dalrerio.mixsdk.sdk.okhttp.logger;

/**
 * Switch for the HTTP logs of {@link HttpLoggingInterceptor}.
 */
public class OkLogger {
    private static boolean isLogEnable = false;

    public static void debug(boolean isEnable) {
        isLogEnable = isEnable;
    }

    static boolean isLogEnable() {
        return isLogEnable;
    }
}
