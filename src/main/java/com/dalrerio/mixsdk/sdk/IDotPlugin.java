/*
 * Contract for analytics plugins: init receives the game keys and id, an init builder and a start
 * flag, and the report methods then pass startup, login, register, logout and custom events with a
 * context. Custom events carry a plain name and map instead of a builder.
 */
package com.dalrerio.mixsdk.sdk;

import android.content.Context;

import com.thinkfly.star.builder.InitBuilder;
import com.thinkfly.star.builder.LoginBuilder;
import com.thinkfly.star.builder.LogoutBuilder;
import com.thinkfly.star.builder.RegisterBuilder;
import com.thinkfly.star.builder.StartupBuilder;

import java.util.Map;

/**
 * Analytics ("dot") plugin: EaglePlatform hands it the game's events.
 */
public interface IDotPlugin extends IPlugin {
    void reportStartup(Context context, StartupBuilder builder);

    void reportLogin(Context context, LoginBuilder builder);

    void reportRegister(Context context, RegisterBuilder builder);

    void reportLogout(Context context, LogoutBuilder logoutBuilder);

    void reportEvent(Context context, String eventName, Map<String, Object> map);

    void init(Context context, String gameKey, String gameChannelKey, String gameId, InitBuilder builder, boolean appInterStart);
}
