/*
 * Returns the text of the app's string resource with the given name, resolved through EagleSDK's
 * application.
 */
package com.dalrerio.mixsdk.sdk.utils;

import com.dalrerio.mixsdk.sdk.EagleSDK;
import com.doraemon.util.ResourceUtils;

/**
 * The app's resources by name.
 */
public class ResPluginUtil {

    public static String getStringByName(String name) {
        return EagleSDK.getInstance().getApplication().getString(ResourceUtils.getStringIdByName(name));
    }
}
