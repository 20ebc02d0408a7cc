package com.tencent.klevin.utils;

import android.content.Context;

import java.io.File;

/**
 * Where the ad web views keep their cache and databases.
 */
public class FileUtils {

    public static File getWebViewCacheDir(Context context) {
        return new File(context.getCacheDir(), "klevin_webview");
    }

    public static File getWebViewDatabaseDir(Context context) {
        return new File(context.getFilesDir(), "klevin_webview_db");
    }
}
