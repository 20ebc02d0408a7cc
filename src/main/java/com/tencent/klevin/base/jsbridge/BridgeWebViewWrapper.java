/*
 * Forwards each WebCallbackHost call unchanged to the host it wraps, so a subclass overrides only
 * the calls it needs to change and inherits the rest. The wrapper keeps no state of its own beyond
 * the parent reference. The bridge, view, settings and both callbacks are the parent's, so
 * anything set through the wrapper lands on the parent.
 */
package com.tencent.klevin.base.jsbridge;

import android.view.View;
import android.webkit.ValueCallback;

import com.tencent.klevin.base.jsbridge.core.JsBridge;
import com.tencent.klevin.base.jsbridge.core.WebCallbackHost;
import com.tencent.klevin.base.webview.KlevinWebSettings;
import com.tencent.klevin.base.webview.a.WebViewCallback;

/**
 * Wraps a web view host and passes every call on to it; subclasses take over the calls they
 * need.
 */
public class BridgeWebViewWrapper implements WebCallbackHost {

    private final WebCallbackHost parent;

    /**
     * The parent must not be null: no call checks it, so every forwarded call would throw
     * NullPointerException.
     */
    public BridgeWebViewWrapper(WebCallbackHost parent) {
        this.parent = parent;
    }

    @Override
    public JsBridge getBridge() {
        return parent.getBridge();
    }

    @Override
    public void setWebViewCallback(WebViewCallback callback) {
        parent.setWebViewCallback(callback);
    }

    @Override
    public View getView() {
        return parent.getView();
    }

    @Override
    public KlevinWebSettings getWebSettings() {
        return parent.getWebSettings();
    }

    @Override
    public void loadUrl(String url) {
        parent.loadUrl(url);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        parent.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        parent.evaluateJavascript(script, resultCallback);
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        parent.addJavascriptInterface(object, name);
    }

    @Override
    public void setViewCallback(ViewCallback callback) {
        parent.setViewCallback(callback);
    }

    @Override
    public void destroy() {
        // Destroys the wrapped host itself, since the wrapper has nothing of its own to release;
        // the parent is no longer usable after this.
        parent.destroy();
    }
}
