package com.dalrerio.mixsdk.sdk;

import java.util.Properties;
import java.util.Set;

/**
 * The SDK settings, read from the asset eagle_config.properties.
 */
public class SDKParams {
    private final Properties properties;

    public SDKParams(Properties properties) {
        this.properties = properties;
    }

    /**
     * Null when the key is not set.
     */
    public String getString(String key) {
        return properties.getProperty(key);
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(getString(key));
    }

    public Set<String> stringPropertyNames() {
        return properties.stringPropertyNames();
    }
}
