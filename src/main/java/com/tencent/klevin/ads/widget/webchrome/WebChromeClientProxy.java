/*
 * Wraps a WebCallbackHost so that web view events pass through an inner forwarder before reaching
 * the callback that callers set. The constructor installs the forwarder on the parent host once.
 * Later setWebViewCallback calls only swap the forwarder's delegate, so the forwarder stays in
 * place. Each event is passed on to the delegate when one is set. In addition, page starts reset
 * jsInjected, and progress above 80 injects the bridge script through getBridge.
 */
package com.tencent.klevin.ads.widget.webchrome;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.tencent.klevin.KlevinCore;
import com.tencent.klevin.base.jsbridge.BridgeWebViewWrapper;
import com.tencent.klevin.base.jsbridge.core.WebCallbackHost;
import com.tencent.klevin.base.webview.a.WebViewCallback;
import com.tencent.klevin.utils.AssetUtils;

public class WebChromeClientProxy extends BridgeWebViewWrapper implements WebCallbackHost {

    /**
     * Created in the constructor and never replaced, so its hooks stay active whatever delegate is
     * set.
     */
    private ChromeCallbackForwarder forwarder;
    /**
     * Written only by the forwarder: set to false on each page start and to true after injection.
     */
    private boolean jsInjected = false;

    public WebChromeClientProxy(WebCallbackHost parent) {
        super(parent);
        forwarder = new ChromeCallbackForwarder();
        // The forwarder goes on the parent, so the parent's events always reach this wrapper
        // first.
        parent.setWebViewCallback(forwarder);
    }

    @Override
    public void setWebViewCallback(WebViewCallback callback) {
        forwarder.setDelegate(callback);
    }

    /**
     * The inner class shares jsInjected and getBridge with the wrapper.
     */
    private class ChromeCallbackForwarder implements WebViewCallback {
        private WebViewCallback delegate;

        /**
         * Null is allowed; each event is then handled here only and not passed on.
         */
        public void setDelegate(WebViewCallback callback) {
            this.delegate = callback;
        }

        @Override
        public void onCloseWindow() {
            if (delegate != null) {
                delegate.onCloseWindow();
            }
        }

        @Override
        public void onPageStarted(String url, Bitmap favicon) {
            // Each new page needs the bridge script again.
            jsInjected = false;
            if (delegate != null) {
                delegate.onPageStarted(url, favicon);
            }
        }

        @Override
        public void onPageFinished(String url) {
            if (delegate != null) {
                delegate.onPageFinished(url);
            }
        }

        @Override
        public void onReceivedError(int errorCode, String description, String failingUrl) {
            if (delegate != null) {
                delegate.onReceivedError(errorCode, description, failingUrl);
            }
        }

        @Override
        public void onReceivedTitle(String title) {
            if (delegate != null) {
                delegate.onReceivedTitle(title);
            }
        }

        @Override
        public void onProgressChanged(int progress) {
            // jsInjected is reset when a page starts, so injection happens at most once per page.
            // A progress of exactly 80 does not trigger it.
            try {
                // inject the bridge script once the page is mostly loaded
                if (progress > 80 && !jsInjected) {
                    // The script is read from assets again each time the threshold is crossed on a
                    // new page.
                    String js = AssetUtils.readAsset(
                            KlevinCore.getInstance().getContext(), "klevin/WebViewJavascriptBridge.js");
                    if (!TextUtils.isEmpty(js)) {
                        getBridge().injectJavascript(js);
                    }
                    // onBridgeInjected is called even when the asset could not be read and no
                    // script was injected.
                    getBridge().onBridgeInjected();
                    jsInjected = true;
                }
            } catch (Exception e) {
                // Any error is only printed; the delegate still gets the progress update below.
                e.printStackTrace();
            }
            // The delegate is notified after the injection attempt.
            if (delegate != null) {
                delegate.onProgressChanged(progress);
            }
        }

        @Override
        public void onLoadResource(String url) {
            if (delegate != null) {
                delegate.onLoadResource(url);
            }
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadFile, Intent paramsIntent) {
            if (delegate != null) {
                delegate.openFileChooser(uploadFile, paramsIntent);
            }
        }

        @Override
        public boolean onShowFileChooser(ValueCallback<Uri[]> filePathCallback, Intent paramsIntent) {
            if (delegate != null) {
                return delegate.onShowFileChooser(filePathCallback, paramsIntent);
            }
            // Returns false when there is no delegate.
            return false;
        }
    }
}
