/*
 * Lazily builds one shared property set from the manifest meta-data, storing each value as its
 * String.valueOf text, so numbers and booleans read back as strings.
 */
package com.mix.app;

import android.os.Bundle;

import com.dalrerio.mixsdk.sdk.EagleSDK;

import java.util.Properties;

/**
 * The game's run-time properties (Game_Orientation, VIDEO_TYPE), starting from the manifest's
 * meta-data.
 */
public class Config extends Properties {
    private static Config config;

    /**
     * Synchronized so two first calls build only one Config; meta-data is read once, so later
     * changes are not seen.
     */
    public static synchronized Config getConfig() {
        if (config == null) {
            config = new Config();
            Bundle metaData = EagleSDK.getInstance().getMetaData();
            for (String key : metaData.keySet()) {
                config.setProperty(key, String.valueOf(metaData.get(key)));
            }
        }
        return config;
    }

    public String getString(String key) {
        return getProperty(key);
    }
}
