/*
 * Stand-in for Bytedance AppLog: no analytics service here, so it keeps and logs what it is given
 * (its settings, the user id, each event), through the set logger too. Its device registration
 * makes a device id once per install and hands the device info to the device-info listener on the
 * main thread.
 */
package com.bytedance.applog;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class AppLog {
    private static InitConfig config;
    private static String userUniqueId;
    private static DeviceInfoListener deviceInfoListener;

    public interface DeviceInfoListener {
        void onDeviceInfo(JSONObject info);
    }

    public static void setDeviceInfoListener(DeviceInfoListener listener) {
        deviceInfoListener = listener;
    }

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        log("init " + initConfig);
        SharedPreferences sp = context.getSharedPreferences("applog_stand_in", Context.MODE_PRIVATE);
        String deviceId = sp.getString("device_id", "");
        if (deviceId.isEmpty()) {
            deviceId = UUID.randomUUID().toString();
            sp.edit().putString("device_id", deviceId).apply();
        }
        final JSONObject info = new JSONObject();
        try {
            info.put("app_id", initConfig.appId);
            info.put("channel", initConfig.channel);
            info.put("device_id", deviceId);
        } catch (JSONException ignored) {
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                log("device info " + info);
                if (deviceInfoListener != null) {
                    deviceInfoListener.onDeviceInfo(info);
                }
            }
        });
    }

    public static void setUserUniqueID(String id) {
        userUniqueId = id;
        log("setUserUniqueID " + id);
    }

    public static void onEventV3(String event, JSONObject params) {
        log("onEventV3 " + event + " " + params + " user " + userUniqueId);
    }

    private static void log(String msg) {
        Log.i("AppLog", msg);
        if (config != null && config.logger != null) {
            config.logger.log(msg, null);
        }
    }
}
