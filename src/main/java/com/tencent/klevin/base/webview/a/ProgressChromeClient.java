/*
 * Passes the platform's progress and title callbacks to an optional listener after the superclass
 * has handled them. File-chooser requests go to the listener as a ready-made intent.
 */
package com.tencent.klevin.base.webview.a;

import android.net.Uri;
import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.tencent.klevin.base.webview.system.SystemWebChromeClient;

/**
 * WebChromeClient subclass that forwards progress, title and file chooser
 * events to a listener.
 **/
public class ProgressChromeClient extends SystemWebChromeClient {

    private WebViewCallback listener;

    public void setListener(WebViewCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);

        if (listener != null) {
            listener.onProgressChanged(newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (listener != null) {
            listener.onReceivedTitle(title);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // This returns false when there is no listener, the API level is below 21 or no params
        // arrive, which tells the WebView this client will not call filePathCallback. When the
        // request is delegated, the listener's answer decides.
        if (listener != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && fileChooserParams != null) {
            return listener.onShowFileChooser(filePathCallback, fileChooserParams.createIntent());
        }
        return false;
    }
}
