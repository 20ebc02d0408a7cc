/*
 * A singleton whose installApk builds a view intent for a local package file and starts it from
 * the application context, choosing a content or file uri by Android version.
 */
package com.dalrerio.mixsdk.sdk.plugin.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.dalrerio.mixsdk.sdk.EagleSDK;

import java.io.File;

/**
 * Hands a downloaded package to Android's installer.
 */
public class UpdateManager {

    private static final UpdateManager INSTANCE = new UpdateManager();

    public static UpdateManager getInstance() {
        return INSTANCE;
    }

    public void installApk(String path) {
        Context context = EagleSDK.getInstance().getApplication();
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Required because the activity is started from the application context, not from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // the provider of the manifest shares the app's files folder, where the download is saved
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".updatefileprovider", file);
            // Lets the installer read the content uri it is given.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
