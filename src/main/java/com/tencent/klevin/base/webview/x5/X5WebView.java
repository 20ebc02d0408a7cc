/*
 * Adapts the X5 WebView to KlevinWebView. loadUrl, loadDataWithBaseURL, addJavascriptInterface and
 * destroy fall through to X5's own methods. evaluateJavascript is overridden to accept the
 * platform ValueCallback the interface uses. Settings calls map onto X5's WebSettings, and one
 * ViewCallback hears each layout pass.
 */
package com.tencent.klevin.base.webview.x5;

import android.content.Context;
import android.view.View;
import android.webkit.ValueCallback;

import com.tencent.klevin.base.webview.KlevinWebSettings;
import com.tencent.klevin.base.webview.KlevinWebView;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * The X5 web view as a KlevinWebView. X5 itself falls back to the system engine where its core
 * is not installed.
 */
public class X5WebView extends WebView implements KlevinWebView {

    private ViewCallback viewCallback;

    public X5WebView(Context context) {
        super(context);
    }

    /**
     * This frame, which holds the engine's own view, is what goes into a layout.
     */
    @Override
    public View getView() {
        return this;
    }

    @Override
    public void evaluateJavascript(String script, final ValueCallback<String> resultCallback) {
        // The interface hands in an android.webkit.ValueCallback, which the method reference turns
        // into the callback type X5's evaluateJavascript takes. A null callback stays null, so X5
        // is given no callback when no result is wanted.
        super.evaluateJavascript(script, resultCallback == null ? null : resultCallback::onReceiveValue);
    }

    @Override
    public KlevinWebSettings getWebSettings() {
        // Each call makes a new adapter around this view's X5 WebSettings; all adapters change the
        // same settings.
        final WebSettings s = getSettings();
        return new KlevinWebSettings() {
            public void setJavaScriptEnabled(boolean enabled) { s.setJavaScriptEnabled(enabled); }
            public void setAppCachePath(String path) { s.setAppCachePath(path); }
            public void setAppCacheMaxSize(long size) { s.setAppCacheMaxSize(size); }
            public void setAppCacheEnabled(boolean enabled) { s.setAppCacheEnabled(enabled); }
            public void setDatabaseEnabled(boolean enabled) { s.setDatabaseEnabled(enabled); }
            public void setDatabasePath(String path) { s.setDatabasePath(path); }
            public void setGeolocationEnabled(boolean enabled) { s.setGeolocationEnabled(enabled); }
            public void setGeolocationDatabasePath(String path) { s.setGeolocationDatabasePath(path); }
            public String getUserAgentString() { return s.getUserAgentString(); }
            public void setUserAgentString(String userAgent) { s.setUserAgentString(userAgent); }
            // These are X5's WebSettings constants, not the platform's. True gives LOAD_DEFAULT
            // and false gives LOAD_NO_CACHE.
            public void setCacheEnabled(boolean enabled) {
                s.setCacheMode(enabled ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
            }
        };
    }

    /**
     * One callback at a time: a later call replaces the earlier one, and null silences it.
     */
    @Override
    public void setViewCallback(ViewCallback callback) {
        this.viewCallback = callback;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The callback runs after X5's own layout, so the frame and the engine view inside it are
        // already placed.
        super.onLayout(changed, l, t, r, b);
        if (viewCallback != null) {
            viewCallback.onLayout();
        }
    }
}
