package com.tencent.klevin.ads.widget.webview;

import com.tencent.klevin.base.jsbridge.core.WebCallbackHost;
import com.tencent.klevin.base.webview.b.InterceptorChain;

/**
 * A web view an ad is shown in: its bridge, its callbacks and the interceptors answering its
 * requests.
 */
public interface WebViewContainer extends WebCallbackHost {
    void setInterceptorChain(InterceptorChain interceptorChain);
}
