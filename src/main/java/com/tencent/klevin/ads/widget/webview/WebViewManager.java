/*
 * Process-wide entry point for getting and returning ad WebViews. init reads the pool switch from
 * ConfigManager and creates or tears down a WebViewPool. After that, getWebView and releaseWebView
 * either go through the pool or create and destroy views directly. All three methods are
 * synchronized on the singleton, so a pool swap in init cannot interleave with a get or a release.
 */
package com.tencent.klevin.ads.widget.webview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.tencent.klevin.KlevinCore;
import com.tencent.klevin.base.config.ConfigManager;

public class WebViewManager {

    private volatile WebViewPool pool;
    private Context appContext;
    private volatile boolean enabled = false;

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class loading
     * guarantees there is only one.
     */
    private static final class Holder {
        private static final WebViewManager instance = new WebViewManager();
    }

    public static WebViewManager getInstance() {
        return Holder.instance;
    }

    public synchronized void init(Context context) {
        if (context == null) {
            appContext = KlevinCore.getInstance().getContext();
        } else {
            appContext = context.getApplicationContext();
        }

        boolean poolEnabled = ConfigManager.getInstance().isWebViewPoolEnabled();
        // Turning the pool off releases its pending and tracked views before dropping it. Turning
        // it on creates a pool only if none exists, so repeated init calls keep the current pool.
        if (!poolEnabled && pool != null) {
            pool.releaseAll();
            pool = null;
        }
        if (poolEnabled && pool == null) {
            pool = new WebViewPool();
            pool.init(appContext);
        }
        enabled = poolEnabled;
    }

    public synchronized AdWebView getWebView(Context context) {
        if (!enabled || pool == null) {
            return createUnpooledWebView(context);
        }
        return pool.obtainWebView(context);
    }

    public synchronized void releaseWebView(AdWebView webView) {
        if (!enabled || pool == null) {
            destroyWebView(webView);
            return;
        }
        pool.releaseWebView(webView, appContext);
    }

    private AdWebView createUnpooledWebView(Context context) {
        return new WebViewCreator(context).createWebView();
    }

    private void destroyWebView(AdWebView webView) {
        if (webView == null) {
            return;
        }
        View view = webView.getView();
        if (view != null && view.getParent() != null) {
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
        }
        webView.destroy();
    }
}
