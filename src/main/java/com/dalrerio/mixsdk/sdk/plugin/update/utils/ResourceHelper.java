package com.dalrerio.mixsdk.sdk.plugin.update.utils;

import android.content.Context;

import com.doraemon.util.ResourceUtils;

/**
 * Looks resources up by name in the app's package.
 */
public class ResourceHelper {

    public static int getDrawableId(Context context, String name) {
        return ResourceUtils.getDrawableIdByName(name);
    }
}
