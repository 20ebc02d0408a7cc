/*
 * A URL qualifies for interception when it is non-empty and does not start with data:; a null Uri
 * never qualifies.
 */
package com.tencent.klevin.base.webview.b;

import android.net.Uri;
import android.text.TextUtils;

/**
 * 拦截Url解析工具类
 */
public class InterceptUrls {

    public static boolean shouldIntercept(String url) {
        return !TextUtils.isEmpty(url)
                && !url.startsWith("data:");
    }

    public static boolean shouldIntercept(Uri url) {
        return url == null ? false : shouldIntercept(url.toString());
    }
}
