package com.gamesdk.sdk.common.config;

import android.content.Context;

import com.dalrerio.mixsdk.sdk.EagleSDK;

/**
 * The game's settings for the box login, shipped with the app (eagle_config.properties), and the
 * box platform info kept after an authorize login.
 */
public class SDKConfig {

    private static final String BOX_CACHE = "box_cache";

    public static String getGameConfig(String key) {
        return EagleSDK.getInstance().getSDKParams().getString(key);
    }

    public static String getBoxPackageName() {
        return getGameConfig("box_package_name");
    }

    public static String getBoxGameId() {
        return getGameConfig("box_game_id");
    }

    public static void saveBoxCacheExt(String ext) {
        EagleSDK.getInstance().getApplication().getSharedPreferences(BOX_CACHE, Context.MODE_PRIVATE)
                .edit().putString("ext", ext).apply();
    }
}
