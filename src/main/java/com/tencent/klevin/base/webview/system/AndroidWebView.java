/*
 * Adapts the platform WebView to KlevinWebView. The view itself is what goes into a layout.
 * Settings calls map onto its WebSettings, and one ViewCallback hears each layout pass. loadUrl,
 * loadDataWithBaseURL, evaluateJavascript, addJavascriptInterface and destroy are met by WebView's
 * own methods with the same signatures.
 */
package com.tencent.klevin.base.webview.system;

import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.tencent.klevin.base.webview.KlevinWebSettings;
import com.tencent.klevin.base.webview.KlevinWebView;

/**
 * The system web view as a KlevinWebView.
 */
public class AndroidWebView extends WebView implements KlevinWebView {

    private ViewCallback viewCallback;

    public AndroidWebView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public KlevinWebSettings getWebSettings() {
        // Each call builds a new adapter, but every adapter writes to this view's single
        // WebSettings, so changes through any of them apply to the same view.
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
            // The only setting that is not one-to-one: true maps to LOAD_DEFAULT and false to
            // LOAD_NO_CACHE.
            public void setCacheEnabled(boolean enabled) {
                s.setCacheMode(enabled ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
            }
        };
    }

    /**
     * Only one callback is held: a later call replaces the earlier one, and null stops
     * notifications.
     */
    @Override
    public void setViewCallback(ViewCallback callback) {
        this.viewCallback = callback;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Super runs first, so the callback sees the new layout already applied to this view and
        // its children.
        super.onLayout(changed, l, t, r, b);
        if (viewCallback != null) {
            viewCallback.onLayout();
        }
    }
}
