/*
 * The handler is stored both in the base class and in this class's own field, so each forwarded
 * call reaches whatever setDelegate last installed. With a null handler every call does nothing.
 */
package com.tencent.klevin.base.webview.a;

import com.tencent.klevin.base.webview.BaseWebView;
import com.tencent.klevin.base.webview.b.RequestInterceptor;

/**
 * 使用WebViewHandler处理具体的WebView逻辑
 * 该类对所有的逻辑进行转发，调用方只需要通过该类管理WebView
 */
public class DelegatingWebView extends BaseWebView implements WebViewHandler {

    private WebViewHandler delegate;

    public DelegatingWebView(WebViewHandler delegate) {
        super(delegate);
        this.delegate = delegate;
    }

    protected void setDelegate(WebViewHandler delegate) {
        // Both stores must change together, or the base class and the forwarding methods would
        // address different handlers.
        super.setDelegate(delegate);
        this.delegate = delegate;
    }

    @Override
    public void setListener(WebViewCallback listener) {
        if (delegate != null) {
            delegate.setListener(listener);
        }
    }

    @Override
    public void destroy() {
        if (delegate != null) {
            delegate.destroy();
        }
    }

    @Override
    public void setInterceptor(RequestInterceptor interceptor) {
        if (delegate != null) {
            delegate.setInterceptor(interceptor);
        }
    }

}
