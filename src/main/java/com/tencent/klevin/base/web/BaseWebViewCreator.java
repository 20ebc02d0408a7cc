package com.tencent.klevin.base.web;

import android.content.Context;

import com.tencent.klevin.base.webview.BaseWebView;
import com.tencent.klevin.base.webview.a.AndroidWebViewHost;
import com.tencent.klevin.base.webview.a.X5WebViewHost;

/**
 * Makes the web views: the system one, or the X5 one as the fallback.
 */
public class BaseWebViewCreator {

    protected final Context context;

    public BaseWebViewCreator(Context context) {
        this.context = context;
    }

    public BaseWebView createSystemWebView() {
        return new AndroidWebViewHost(context);
    }

    public BaseWebView createFallbackWebView() {
        return new X5WebViewHost(context);
    }
}
