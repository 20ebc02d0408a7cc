package com.tencent.klevin.ads.widget.webview;

import com.tencent.klevin.base.webview.BaseWebView;
import com.tencent.klevin.base.webview.KlevinWebView;
import com.tencent.klevin.base.webview.b.InterceptorChain;

/**
 * A created web view as the pool and the manager hand it out: the container an ad is shown in.
 */
public abstract class AdWebView extends BaseWebView implements WebViewContainer {

    public AdWebView(KlevinWebView delegate) {
        super(delegate);
    }

    @Override
    public void setInterceptorChain(InterceptorChain interceptorChain) {
        setInterceptor(interceptorChain);
    }
}
