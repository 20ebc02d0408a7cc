package com.tencent.klevin.utils;

import android.content.Context;

public class AssetUtils {

    /**
     * The asset's text, or null when it cannot be read.
     */
    public static String readAsset(Context context, String name) {
        return FileHelper.readAsset(context, name);
    }
}
