/*
 * Wraps the analytics library behind a lazily created singleton. The app key, channel and log flag
 * are read from the SDK params when the instance is built. initOnApplication pre-initializes, and
 * initSdk runs the full init only while isInit is unset. report turns a JSON event string into an
 * onEvent or onEventObject call.
 */
package com.dalrerio.mixsdk.plugin.umeng;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.dalrerio.mixsdk.sdk.EagleSDK;
import com.dalrerio.mixsdk.sdk.log.Log;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class UMReporter {

    private UMReporter() {
    }

    /**
     * The holder class is loaded on the first getInstance call, so the instance and its config
     * fields are created then; the SDK params must already be loaded by that time.
     */
    private static class SingleHolder {
        public static final UMReporter INSTANCE = new UMReporter();
    }

    public static UMReporter getInstance() {
        return UMReporter.SingleHolder.INSTANCE;
    }


    private final String appKey = EagleSDK.getInstance().getSDKParams().getString("UM_AppKey");
    private final String channel = EagleSDK.getInstance().getSDKParams().getString("UM_Channel");
    private final boolean logEnable = EagleSDK.getInstance().getSDKParams().getBoolean("UM_LogEnable");

    public void initOnApplication(Application application) {
        UMConfigure.preInit(application, appKey, channel);
    }

    /**
     * Set after the first full init so that later initSdk calls skip it.
     */
    private volatile boolean isInit = false;

    /**
     * 初始化友盟
     *
     * @param context 上下文
     */
    public void initSdk(Context context) {
        if (!isInit) {
            UMConfigure.setLogEnabled(logEnable);
            UMConfigure.init(context, appKey, channel, UMConfigure.DEVICE_TYPE_PHONE, "");
            isInit = true;
        }
    }

    /**
     * eventJson is a JSON object that needs a non-empty "eventName". Any other keys become event
     * attributes.
     */
    public void report(Context context, String eventJson) {
        try {
            JSONObject jsonObject = new JSONObject(eventJson);
            String eventName = jsonObject.optString("eventName");
            if (TextUtils.isEmpty(eventName)) {
                Log.e("reportEvent: eventName is isEmpty");
                return;
            }
            // Because eventName is present and non-empty, a length of 1 means there are no other
            // keys. {"eventName":"open"} calls onEvent, while {"eventName":"buy","price":6} sends
            // the map {price=6}.
            if (jsonObject.length() == 1) {
                MobclickAgent.onEvent(context, eventName);
            } else {
                Iterator<String> iterator = jsonObject.keys();
                Map<String, Object> map = new HashMap<>();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    if (!"eventName".equals(key)) {
                        Object value = jsonObject.opt(key);
                        map.put(key, value);
                    }
                }
                MobclickAgent.onEventObject(context, eventName, map);
            }
        } catch (Exception e) {
            // Malformed JSON and failures inside the analytics calls are printed and swallowed, so
            // callers see no Exception from report.
            e.printStackTrace();
        }
    }
}
