/*
 * Applies the SDK's shared WebView settings. It appends an SDK tag to the user agent, enables
 * JavaScript, application cache and database storage under per-app directories, and turns
 * geolocation on only when the global config allows it. setCommonSettings drives the other two
 * methods, and it returns early without changing anything if settings or context is null.
 */
package com.tencent.klevin.ads.widget.webview;

import android.content.Context;

import com.tencent.klevin.base.log.ARMLog;
import com.tencent.klevin.base.webview.KlevinWebSettings;
import com.tencent.klevin.KlevinCore;
import com.tencent.klevin.utils.DeviceUtils;
import com.tencent.klevin.utils.FileUtils;

import java.io.File;

public class WebSettingsHelper {

    public static void setCommonSettings(Context context, KlevinWebSettings settings) {
        if (settings == null) {
            return;
        }
        if (context == null) {
            ARMLog.e("KLEVINSDK_WebSettings", "set common webview settings failed, context is null");
            return;
        }
        // Runs first and reads the current user agent, so calling setCommonSettings again on the
        // same settings appends the suffix a second time.
        appendUserAgent(settings, getUserAgentSuffix());
        File cacheDir = FileUtils.getWebViewCacheDir(context);
        String cacheDirPath = cacheDir.getAbsolutePath();
        settings.setJavaScriptEnabled(true);
        settings.setAppCachePath(cacheDirPath);
        settings.setAppCacheMaxSize(8 * 1024 * 1024L); // 8MB
        settings.setAppCacheEnabled(true);
        File databasedir = FileUtils.getWebViewDatabaseDir(context);
        // A failed mkdirs is only logged; the path is still handed to the settings below.
        if (!databasedir.exists()) {
            if (!databasedir.mkdirs()) {
                ARMLog.e("KLEVINSDK_WebSettings", "create webview database dir failed");
            }
        }
        String databasePath = databasedir.getAbsolutePath();
        settings.setDatabaseEnabled(true);
        settings.setDatabasePath(databasePath);
        boolean canUseLocation = false;
        if (KlevinCore.getInstance().getConfig() != null) {
            canUseLocation = KlevinCore.getInstance().getConfig().getCustomController().isCanUseLocation();
        }
        // 由开发者控制是否允许地理位置，未配置时默认为false
        settings.setGeolocationEnabled(canUseLocation);
        // Geolocation data shares the database directory prepared above.
        settings.setGeolocationDatabasePath(databasePath);
    }

    /**
     * 获取userAgent后缀
     */
    public static String getUserAgentSuffix() {
        StringBuilder builder = new StringBuilder();
        // The leading space separates the tag from the existing user agent, giving a suffix of the
        // form " KlevinSDK/<version>".
        builder.append(" ");
        builder.append("KlevinSDK/" + DeviceUtils.getSdkVersion());
        return builder.toString();
    }

    /**
     * userAgent中追加信息
     */
    public static void appendUserAgent(KlevinWebSettings settings, String userAgent) {
        if (settings != null) {
            String ua = settings.getUserAgentString();
            StringBuilder uaBuilder = new StringBuilder(ua);
            uaBuilder.append(userAgent);
            settings.setUserAgentString(uaBuilder.toString());
        }
    }
}
