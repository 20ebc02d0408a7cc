package com.tencent.klevin.base.jsbridge.core;

import com.tencent.klevin.base.webview.KlevinWebView;
import com.tencent.klevin.base.webview.a.WebViewCallback;

/**
 * A web view with its JS bridge, telling one callback its page events.
 */
public interface WebCallbackHost extends KlevinWebView {

    JsBridge getBridge();

    void setWebViewCallback(WebViewCallback callback);
}
