package com.dalrerio.mixsdk.sdk.utils;

import com.doraemon.util.SPUtils;

/**
 * The ext channel read from the package, kept across starts.
 */
public class MetaInfUtils {
    private static final MetaInfUtils INSTANCE = new MetaInfUtils();

    public static MetaInfUtils getInstance() {
        return INSTANCE;
    }

    public void setExtChannel(String channel) {
        SPUtils.getInstance().put("ext_channel", channel);
    }

    public String getExtChannel() {
        return SPUtils.getInstance().getString("ext_channel", "");
    }
}
