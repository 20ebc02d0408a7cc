/*
 * Wraps a web view twice: a BridgeHost delegate owns the JsBridge, and a WebChromeClientProxy
 * built on that host takes the callbacks. getBridge, setWebViewCallback and setListener all go to
 * the proxy, while interceptors go straight to the wrapped web view.
 */
package com.tencent.klevin.ads.widget.webview;

import com.tencent.klevin.ads.widget.webchrome.WebChromeClientProxy;
import com.tencent.klevin.base.jsbridge.core.JsBridge;
import com.tencent.klevin.base.jsbridge.core.WebCallbackHost;
import com.tencent.klevin.base.webview.BaseWebView;
import com.tencent.klevin.base.webview.a.DelegatingWebView;
import com.tencent.klevin.base.webview.a.WebViewCallback;
import com.tencent.klevin.base.webview.a.WebViewHandler;
import com.tencent.klevin.base.webview.b.RequestInterceptor;

/**
 * A created web view with its JS bridge. Its page events pass the proxy that injects the bridge
 * script while the page loads.
 */
public class DefaultAdWebView extends AdWebView {

    private final BaseWebView webView;
    private final WebChromeClientProxy proxy;

    public DefaultAdWebView(BaseWebView webView) {
        super(webView);
        this.webView = webView;
        // The proxy is built in the constructor, so the bridge exists before any callback is set.
        proxy = new WebChromeClientProxy(new BridgeHost(webView));
    }

    @Override
    public JsBridge getBridge() {
        return proxy.getBridge();
    }

    @Override
    public void setWebViewCallback(WebViewCallback callback) {
        proxy.setWebViewCallback(callback);
    }

    @Override
    public void setListener(WebViewCallback listener) {
        // setListener goes to the same proxy as setWebViewCallback, so both setters reach one
        // place.
        setWebViewCallback(listener);
    }

    @Override
    public void setInterceptor(RequestInterceptor interceptor) {
        webView.setInterceptor(interceptor);
    }

    /**
     * The web view with its bridge, telling the proxy its page events.
     */
    private static class BridgeHost extends DelegatingWebView implements WebCallbackHost {
        private final JsBridge bridge;

        BridgeHost(WebViewHandler webView) {
            super(webView);
            // The bridge is given the host, not the outer view, so it works through the delegate.
            bridge = new JsBridge(this);
        }

        @Override
        public JsBridge getBridge() {
            return bridge;
        }

        @Override
        public void setWebViewCallback(WebViewCallback callback) {
            // On the host, setWebViewCallback becomes the delegate's setListener, while on the
            // outer class setListener goes the other way, to the proxy.
            setListener(callback);
        }
    }
}
