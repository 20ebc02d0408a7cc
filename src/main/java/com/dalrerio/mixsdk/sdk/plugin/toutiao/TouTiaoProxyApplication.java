/*
 * Application-level listener that starts the AppLog analytics SDK when the host app is created,
 * but only if the TT_APPID parameter is set. It also stores, through MetaInfUtils, an external
 * channel that HumeSDK reads from the installed package. The channel is refreshed at
 * attachBaseContext and again in the AppLogEvent callback, which also saves the device info with
 * SPUtils. The configuration and terminate hooks do nothing.
 */
package com.dalrerio.mixsdk.sdk.plugin.toutiao;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.bytedance.hume.readapk.HumeSDK;
import com.doraemon.eg.CheckUtils;
import com.doraemon.util.SPUtils;
import com.dalrerio.mixsdk.sdk.EagleSDK;
import com.dalrerio.mixsdk.sdk.IApplicationListener;
import com.dalrerio.mixsdk.sdk.SDKParams;
import com.dalrerio.mixsdk.sdk.plugin.toutiao.event.AppLogEvent;
import com.dalrerio.mixsdk.sdk.plugin.toutiao.event.ListenerEvent;
import com.dalrerio.mixsdk.sdk.utils.MetaInfUtils;

import org.json.JSONObject;

public class TouTiaoProxyApplication implements IApplicationListener {
    @Override
    public void onProxyCreate() {
        Application application = EagleSDK.getInstance().getApplication();
        // Without an application or an app ID, nothing is initialized and no listeners are
        // registered.
        if (application == null) {
            return;
        }
        try {
            SDKParams params = EagleSDK.getInstance().getSDKParams();
            String appId = params.getString("TT_APPID");
            if (CheckUtils.isNullOrEmpty(appId)) {
                return;
            }
            Log.w("EagleSDK_Plugin", "begin init TouTiao idot sdk");
            // The current channel is turned into a string by concatenation; for example, channel
            // 12 becomes "12".
            InitConfig config = new InitConfig(appId, EagleSDK.getInstance().getCurrChannel() + "");

            config.setUriConfig(0);
            // The logger is attached only when TT_DEBUG_MODEL is true. It writes each message at
            // warn level and drops the Throwable.
            if (params.getBoolean("TT_DEBUG_MODEL")) {
                config.setLogger(new ILogger() {
                    @Override
                    public void log(String s, Throwable throwable) {
                        Log.w("EagleSDK_Plugin", s);
                    }
                });
            }
            // 按参数开启 play 会话统计
            config.setEnablePlay(params.getBoolean("TT_PLAY_SESSION"));
            // 注册 deviceId 回调
            AppLogEvent.getInstance().registerAppLogEvent(new AppLogEvent.OnAppLogEvent() {
                @Override
                public void onResult(JSONObject object) {
                    // A null result skips the SPUtils write, but the channel is still refreshed.
                    if (object != null) {
                        SPUtils.getInstance("TTiaoPlugin").put("ttiao_device_info", object.toString());
                    }
                    updateAppChannel();
                }
            });
            // Hands AppLog's device info callback to the onResult method of the AppLogEvent
            // singleton.
            AppLog.setDeviceInfoListener(AppLogEvent.getInstance()::onResult);
            AppLog.init(application, config);
            Log.w("EagleSDK_Plugin", "TouTiao idot sdk init end");
            // ListenerEvent is registered only if every earlier step completed without an
            // exception.
            EagleSDK.getInstance().register(new ListenerEvent());
        } catch (Exception e) {
            // Any exception during setup is printed and swallowed, so the app keeps starting
            // without analytics.
            e.printStackTrace();
        }
    }

    @Override
    public void onProxyAttachBaseContext(Context base) {
        // Reads the channel as early as attach time, in addition to the refresh in the device info
        // callback.
        updateAppChannel();
    }

    private void updateAppChannel() {
        // 读包，获取渠道
        String channel = HumeSDK.getChannel(EagleSDK.getInstance().getApplication());
        Log.e("EagleSDK", "app_channel:" + channel);
        // A null or empty channel leaves the existing external channel unchanged.
        if (!TextUtils.isEmpty(channel)) {
            MetaInfUtils.getInstance().setExtChannel(channel);
        }
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onProxyTerminate() {

    }
}
