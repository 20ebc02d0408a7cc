package com.tencent.klevin.base.webview.a;

import com.tencent.klevin.base.webview.KlevinWebView;
import com.tencent.klevin.base.webview.b.RequestInterceptor;

/**
 * A web view that hands its page events to a listener and lets an interceptor answer its
 * requests.
 */
public interface WebViewHandler extends KlevinWebView {

    void setListener(WebViewCallback listener);

    void setInterceptor(RequestInterceptor interceptor);
}
