/*
 * X5 counterpart of the platform chrome client proxy. Progress and title go to an optional
 * listener after the superclass runs, and both file-chooser entry points turn the page's request
 * into an intent for that listener.
 */
package com.tencent.klevin.base.webview.a;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.klevin.base.webview.x5.X5WebChromeClient;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * X5 WebChromeClient that forwards progress, title and file chooser
 * events to a listener.
 **/
public class X5ChromeClientProxy extends X5WebChromeClient {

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

    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String captureType) {
        if (listener != null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
            listener.openFileChooser(uploadFile, intent);
        } else if (uploadFile != null) {
            uploadFile.onReceiveValue(null);
        }
    }

    /**
     * Any throwable from createIntent or the listener is printed and becomes false, meaning this
     * client will not call filePathCallback. Unlike the platform version, there is no API-level
     * check.
     */
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        if (listener != null && fileChooserParams != null) {
            try {
                return listener.onShowFileChooser(filePathCallback, fileChooserParams.createIntent());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
