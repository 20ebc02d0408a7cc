package com.dalrerio.mixsdk.sdk.plugin.update.utils;

import android.content.Context;

/**
 * Looks resources up by name in the app's package.
 */
public class ResourceHelper {

    public static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }
}
