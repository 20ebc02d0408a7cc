/*
 * Resolves resource ids by name through ResourceUtils, then reads strings, with format arguments,
 * and drawables from the application's resources.
 */
package com.seldenix.component.utils;

import android.graphics.drawable.Drawable;

import com.dalrerio.mixsdk.sdk.EagleSDK;
import com.doraemon.util.ResourceUtils;

/**
 * The app's strings and drawables looked up by name.
 */
public class ResourceUtil {

    public static String getStringContainFormat(String name, Object... args) {
        return EagleSDK.getInstance().getApplication().getString(ResourceUtils.getStringIdByName(name), args);
    }

    public static Drawable getDrawable(String name) {
        // Context.getDrawable(int) needs API level 21 or above.
        return EagleSDK.getInstance().getApplication().getDrawable(ResourceUtils.getDrawableIdByName(name));
    }
}
