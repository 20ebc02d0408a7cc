/*
 * Static shortcuts to the default store of com.doraemon.util.SPUtils, so callers need no instance;
 * each call fetches the store anew.
 */
package com.doraemon.eg;

/**
 * Static access to the app's default store.
 */
public class SPUtils {
    public static void put(String key, String value) {
        com.doraemon.util.SPUtils.getInstance().put(key, value);
    }

    public static String getString(String key, String defaultValue) {
        return com.doraemon.util.SPUtils.getInstance().getString(key, defaultValue);
    }
}
