package com.tencent.klevin.base.webview.b;

import android.net.Uri;

/**
 * Answers a web view's resource request, or returns null to let it go to the network.
 */
public interface RequestInterceptor {

    InterceptedResponse intercept(String url);

    InterceptedResponse intercept(Uri url);
}
