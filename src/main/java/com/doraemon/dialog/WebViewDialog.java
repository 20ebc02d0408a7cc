package com.doraemon.dialog;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A full-screen dialog showing one web page; the pages it links to open in it too.
 */
public class WebViewDialog extends FullScreenDialog {
    private final WebView mWebView;

    public WebViewDialog(Context context) {
        super(context);
        mWebView = new WebView(context);
        mWebView.setWebViewClient(new WebViewClient());
    }

    @Override
    public View inflateView() {
        return mWebView;
    }

    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }
}
