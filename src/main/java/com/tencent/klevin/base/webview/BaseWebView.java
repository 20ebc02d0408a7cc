package com.tencent.klevin.base.webview;

import android.view.View;
import android.webkit.ValueCallback;

import com.tencent.klevin.base.webview.a.WebViewHandler;

/**
 * A web view the ad module holds: each call goes to the engine view it wraps (its delegate).
 * Subclasses decide where listeners and interceptors go.
 */
public abstract class BaseWebView implements WebViewHandler {

    private KlevinWebView delegate;

    public BaseWebView(KlevinWebView delegate) {
        this.delegate = delegate;
    }

    protected void setDelegate(KlevinWebView delegate) {
        this.delegate = delegate;
    }

    /**
     * Called by the creator once the settings are applied, before postCreate; for subclasses
     * that need more set up.
     */
    public void initialize() {
    }

    /**
     * Called by the creator last, when the view is ready for use.
     */
    public void postCreate() {
    }

    @Override
    public View getView() {
        return delegate.getView();
    }

    @Override
    public KlevinWebSettings getWebSettings() {
        return delegate.getWebSettings();
    }

    @Override
    public void loadUrl(String url) {
        delegate.loadUrl(url);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        delegate.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        delegate.evaluateJavascript(script, resultCallback);
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        delegate.addJavascriptInterface(object, name);
    }

    @Override
    public void setViewCallback(ViewCallback callback) {
        delegate.setViewCallback(callback);
    }

    @Override
    public void destroy() {
        delegate.destroy();
    }
}
