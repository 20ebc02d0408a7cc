package com.dalrerio.mixsdk.sdk.utils;

import com.doraemon.util.SPUtils;

/**
 * Whether the user agreed to the privacy terms, kept across starts.
 */
public class PrivacyUtils {
    private static final String KEY_AGREED = "eagle_privacy_agreed";

    public static boolean hasUserAgreed() {
        return Boolean.parseBoolean(SPUtils.getInstance().getString(KEY_AGREED, "false"));
    }

    public static void setUserAgree(boolean agree) {
        SPUtils.getInstance().put(KEY_AGREED, String.valueOf(agree));
    }
}
