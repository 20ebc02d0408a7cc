package com.seldenix.component.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.dalrerio.mixsdk.sdk.EagleSDK;

/**
 * The app's resources looked up by name.
 */
public class ResourceUtil {

    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String getStringContainFormat(String name, Object... args) {
        Context context = EagleSDK.getInstance().getApplication();
        return context.getString(getId(context, name, "string"), args);
    }

    public static Drawable getDrawable(String name) {
        Context context = EagleSDK.getInstance().getApplication();
        return context.getResources().getDrawable(getId(context, name, "drawable"), null);
    }
}
