package com.doraemon.util;

import android.content.Context;

/**
 * Looks up the app's resources by name; 0 when there is none.
 */
public class ResourceUtils {
    /**
     * The app's context, shared with the other utilities of this package.
     */
    static Context sContext;

    public static void init(Context context) {
        sContext = context;
    }

    private static int getIdByName(String name, String type) {
        return sContext.getResources().getIdentifier(name, type, sContext.getPackageName());
    }

    public static int getIdByName(String name) {
        return getIdByName(name, "id");
    }

    public static int getLayoutIdByName(String name) {
        return getIdByName(name, "layout");
    }

    public static int getStyleIdByName(String name) {
        return getIdByName(name, "style");
    }

    public static int getStringIdByName(String name) {
        return getIdByName(name, "string");
    }

    public static int getDrawableIdByName(String name) {
        return getIdByName(name, "drawable");
    }

    public static int getColorIdByName(String name) {
        return getIdByName(name, "color");
    }
}
