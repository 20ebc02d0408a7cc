package com.tencent.klevin.base.config;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.klevin.utils.FileHelper;

import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;

/**
 * The web ad module's settings: the "Klevin_" keys of the app's settings file, which update()
 * may replace at run time.
 */
public class ConfigManager {

    private final Properties values = new Properties();

    private static final class Holder {
        private static final ConfigManager instance = new ConfigManager();
    }

    public static ConfigManager getInstance() {
        return Holder.instance;
    }

    public void init(Context context) {
        String text = FileHelper.readAsset(context, "eagle_config.properties");
        if (!TextUtils.isEmpty(text)) {
            Properties loaded = new Properties();
            try {
                loaded.load(new StringReader(text));
            } catch (IOException ignored) {
            }
            update(loaded);
        }
    }

    public synchronized void update(Properties config) {
        values.putAll(config);
    }

    /**
     * Where the ad pages' bridge script is served; empty means none is fetched.
     */
    public synchronized String getJsBridgeUrl() {
        return values.getProperty("Klevin_JsBridgeUrl", "");
    }

    public synchronized boolean isUseSystemWebView() {
        return Boolean.parseBoolean(values.getProperty("Klevin_UseSystemWebView", "true"));
    }

    public synchronized boolean isWebViewPoolEnabled() {
        return Boolean.parseBoolean(values.getProperty("Klevin_WebViewPool", "false"));
    }
}
