/*
 * Stand-in for the GroMore ad service (not served here): initialize() takes the app's config; its
 * settings count as loaded once the config has an app id, and the config callbacks waiting for
 * them are then told, each once.
 */
package com.bytedance.msdk.api.v2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GMMediationAdSdk {
    private static GMAdConfig config;
    private static final List<GMSettingConfigCallback> callbacks = new ArrayList<>();

    public static void initialize(Context context, GMAdConfig adConfig) {
        config = adConfig;
        Log.i("GMMediationAdSdk", "initialize appId " + adConfig.appId);
        if (!configLoadSuccess()) return;
        List<GMSettingConfigCallback> waiting = new ArrayList<>(callbacks);
        callbacks.clear();
        for (GMSettingConfigCallback callback : waiting) {
            callback.configLoad();
        }
    }

    public static boolean configLoadSuccess() {
        return config != null && !TextUtils.isEmpty(config.appId);
    }

    public static void registerConfigCallback(GMSettingConfigCallback callback) {
        callbacks.add(callback);
    }

    public static void unregisterConfigCallback(GMSettingConfigCallback callback) {
        callbacks.remove(callback);
    }
}
