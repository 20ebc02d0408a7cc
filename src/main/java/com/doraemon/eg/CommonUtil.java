/*
 * Static helpers reading the package name, the app label and the WLAN hardware address; init must
 * store a context before either of the first two is called.
 */
package com.doraemon.eg;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Facts about the app and the device.
 */
public class CommonUtil {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context;
    }

    public static String getAppPackageName() {
        return sContext.getPackageName();
    }

    public static String getAppName() {
        return sContext.getApplicationInfo().loadLabel(sContext.getPackageManager()).toString();
    }

    /**
     * The wlan0 hardware address, or "" when the device does not give it.
     */
    public static String getMacAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                // Skips every interface but wlan0 and any that reports no hardware address; if
                // none fits, the method returns "".
                if (!"wlan0".equals(nif.getName()) || mac == null) continue;
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // Each byte becomes two lowercase hex digits joined by colons, e.g. bytes 0x02
                    // and 0xAB give 02:ab; Formatter treats a negative byte as unsigned.
                    sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception ignored) {
        }
        return "";
    }
}
