/*
 * Wraps the private SharedPreferences store of a given name, "spUtils" by default;
 * ResourceUtils.init must run before the first getInstance.
 */
package com.doraemon.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Named SharedPreferences stores of the app.
 */
public class SPUtils {
    private final SharedPreferences sp;

    private SPUtils(String name) {
        sp = ResourceUtils.sContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance() {
        return getInstance("spUtils");
    }

    public static SPUtils getInstance(String name) {
        return new SPUtils(name);
    }

    public void put(String key, String value) {
        // apply changes memory at once and writes to disk later, so an immediate getString sees
        // the value.
        sp.edit().putString(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return sp.getString(key, defaultValue);
    }
}
