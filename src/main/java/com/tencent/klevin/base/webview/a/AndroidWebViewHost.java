/*
 * Builds a platform WebView and installs one page-event client and one chrome client on it.
 * Handler calls are then spread across them: setListener reaches both clients, setInterceptor
 * reaches only the page-event client, and destroy goes straight to the view. The view must exist
 * before either client is set, because each setter registers its client on the view.
 */
package com.tencent.klevin.base.webview.a;

import android.content.Context;

import com.tencent.klevin.base.webview.BaseWebView;
import com.tencent.klevin.base.webview.b.RequestInterceptor;
import com.tencent.klevin.base.webview.system.AndroidWebView;

public class AndroidWebViewHost extends BaseWebView implements WebViewHandler {

    protected WebViewClientProxy viewClient;
    protected ProgressChromeClient chromeClient;
    protected final AndroidWebView webView;

    public AndroidWebViewHost(Context context) {
        super(null);

        webView = new AndroidWebView(context);
        setDelegate(webView);
        // Fresh clients carry no listener or interceptor, and the same holds after any later
        // setViewClient or setChromeClient. Call setListener and setInterceptor again after
        // replacing a client.
        setViewClient(new WebViewClientProxy());
        setChromeClient(new ProgressChromeClient());
    }

    protected void setViewClient(WebViewClientProxy client) {
        this.viewClient = client;
        webView.setWebViewClient(this.viewClient);
    }

    protected void setChromeClient(ProgressChromeClient chromeClient) {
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
