/*
 * Creates an X5 WebView and wires one page client and one chrome client into it. setListener
 * reaches both clients, setInterceptor reaches only the page client, and destroy goes to the view
 * alone.
 */
package com.tencent.klevin.base.webview.a;

import android.content.Context;

import com.tencent.klevin.base.webview.BaseWebView;
import com.tencent.klevin.base.webview.b.RequestInterceptor;
import com.tencent.klevin.base.webview.x5.X5WebView;

public class X5WebViewHost extends BaseWebView implements WebViewHandler {

    protected X5WebViewClientProxy viewClient;
    protected X5ChromeClientProxy chromeClient;
    protected final X5WebView webView;

    public X5WebViewHost(Context context) {
        super(null);

        // The view has to exist before the client setters run, because each one registers its
        // client on it.
        webView = new X5WebView(context);
        setDelegate(webView);
        setViewClient(new X5WebViewClientProxy());
        // New clients start without a listener or interceptor, and replacing one later loses what
        // the old one held, so setListener and setInterceptor must follow.
        setChromeClient(new X5ChromeClientProxy());
    }

    protected void setViewClient(X5WebViewClientProxy client) {
        this.viewClient = client;
        webView.setWebViewClient(viewClient);
    }

    protected void setChromeClient(X5ChromeClientProxy chromeClient) {
        this.chromeClient = chromeClient;
        webView.setWebChromeClient(this.chromeClient);
    }

    @Override
    public void setListener(WebViewCallback listener) {
        if (viewClient != null) {
            viewClient.setListener(listener);
        }
        if (chromeClient != null) {
            chromeClient.setListener(listener);
        }
    }

    @Override
    public void destroy() {
        webView.destroy();
    }

    @Override
    public void setInterceptor(RequestInterceptor interceptor) {
        if (viewClient != null) {
            viewClient.setInterceptor(interceptor);
        }
    }

}
