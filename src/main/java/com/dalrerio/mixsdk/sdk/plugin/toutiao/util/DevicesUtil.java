/*
 * Every getter passes its value through orEmpty, so callers always get a string and never null.
 * The IMEI and serial getters also turn any exception, such as a missing permission, into an empty
 * string.
 */
package com.dalrerio.mixsdk.sdk.plugin.toutiao.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.dalrerio.mixsdk.sdk.EagleSDK;
import com.dalrerio.mixsdk.sdk.did.ThinkFlyUtils;

/**
 * Device ids as Android gives them; empty where it refuses.
 */
public class DevicesUtil {

    /**
     * The app's one device id (ThinkFlyUtils).
     */
    public static String getDeviceID() {
        // Uses the application held by EagleSDK, so no Context argument is needed.
        return ThinkFlyUtils.getDeviceID(EagleSDK.getInstance().getApplication());
    }

    public static String getIMEI(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return orEmpty(manager.getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidID(Context context) {
        return orEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    public static String getSerialNumber() {
        try {
            // From Android O the serial comes from Build.getSerial, which throws without the
            // phone-state permission; older versions read the Build.SERIAL field.
            return orEmpty(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Build.getSerial() : Build.SERIAL);
        } catch (Exception e) {
            return "";
        }
    }

    private static String orEmpty(String value) {
        // Build.UNKNOWN is the platform's placeholder for a missing value and is treated the same
        // as null.
        return value == null || Build.UNKNOWN.equals(value) ? "" : value;
    }
}
