package com.tencent.klevin.base.webview.a;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.ValueCallback;

/**
 * Page events a web view host hands on.
 */
public interface WebViewCallback {

    void onPageStarted(String url, Bitmap favicon);

    void onPageFinished(String url);

    void onReceivedError(int errorCode, String description, String failingUrl);

    void onReceivedTitle(String title);

    void onProgressChanged(int progress);

    void onCloseWindow();

    void onLoadResource(String url);

    void openFileChooser(ValueCallback<Uri> uploadFile, Intent paramsIntent);

    boolean onShowFileChooser(ValueCallback<Uri[]> filePathCallback, Intent paramsIntent);

    /**
     * The client took over a URL the page was about to load.
     */
    default void onUrlOverridden() {
    }

    default void onUrlLoading(String url) {
    }
}
