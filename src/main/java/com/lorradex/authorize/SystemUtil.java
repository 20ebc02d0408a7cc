package com.lorradex.authorize;

import android.content.Context;
import android.content.pm.PackageManager;

public class SystemUtil {

    /**
     * @return whether the app with this package name is installed on the device
     */
    public static boolean isInstalledPackage(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
