package com.tencent.klevin.base.webview;

import android.view.View;
import android.webkit.ValueCallback;

/**
 * The web view calls the ad module makes, whichever engine (system or X5) renders the page.
 */
public interface KlevinWebView {

    View getView();

    KlevinWebSettings getWebSettings();

    void loadUrl(String url);

    void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl);

    void evaluateJavascript(String script, ValueCallback<String> resultCallback);

    void addJavascriptInterface(Object object, String name);

    void setViewCallback(ViewCallback callback);

    void destroy();

    /**
     * Told each time the view is laid out.
     */
    interface ViewCallback {
        void onLayout();
    }
}
