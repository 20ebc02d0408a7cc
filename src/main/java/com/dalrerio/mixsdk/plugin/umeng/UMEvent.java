/*
 * Plugs analytics into the SDK's dot-reporting interface. Building the object initializes the
 * shared UMReporter with the SDK context. Of the report methods, only reportEvent has a body: it
 * forwards a JSON string taken from the event map to UMReporter.report.
 */
package com.dalrerio.mixsdk.plugin.umeng;

import android.content.Context;
import android.text.TextUtils;

import com.dalrerio.mixsdk.sdk.EagleSDK;
import com.dalrerio.mixsdk.sdk.IDotPlugin;
import com.dalrerio.mixsdk.sdk.log.Log;
import com.thinkfly.star.builder.InitBuilder;
import com.thinkfly.star.builder.LoginBuilder;
import com.thinkfly.star.builder.LogoutBuilder;
import com.thinkfly.star.builder.RegisterBuilder;
import com.thinkfly.star.builder.StartupBuilder;

import java.util.Map;

public class UMEvent implements IDotPlugin {

    /**
     * Constructing more than one instance only re-enters initSdk, which skips its body once isInit
     * is set.
     */
    public UMEvent() {
        UMReporter.getInstance().initSdk(EagleSDK.getInstance().getContext());
    }

    @Override
    public void reportStartup(Context context, StartupBuilder builder) {
    }

    @Override
    public void reportLogin(Context context, LoginBuilder builder) {
    }

    @Override
    public void reportRegister(Context context, RegisterBuilder builder) {
    }

    @Override
    public void reportLogout(Context context, LogoutBuilder logoutBuilder) {
    }

    @Override
    public void reportEvent(Context context, String eventName, Map<String, Object> map) {
        // An empty eventName, a null map, or a missing or empty game_event value each ends the
        // call without reporting. For example, with map {game_event="{\"eventName\":\"login\"}"}
        // only that JSON string is passed on; the eventName argument itself is not forwarded.
        if (TextUtils.isEmpty(eventName)) {
            return;
        }

        if (map == null) {
            Log.e("reportEvent: " + "map is null");
            return;
        }

        String eventJson = "";
        if (map.containsKey("game_event")) {
            eventJson = (String) map.get("game_event");
        }

        if (TextUtils.isEmpty(eventJson)) {
            Log.e("reportEvent: game_event is isEmpty");
            return;
        }

        UMReporter.getInstance().report(context, eventJson);
    }


    @Override
    public boolean isSupportMethod(String methodName) {
        // Answers true for every method name.
        return true;
    }

    @Override
    public void init(Context context, String gameKey, String gameChannelKey, String gameId, InitBuilder builder, boolean appInterStart) {

    }
}
