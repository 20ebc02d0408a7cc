/*
 * Builds an ad WebView. It picks the system or the fallback implementation from ConfigManager,
 * applies the common settings, disables caching, initializes the view and wraps it as a
 * DefaultAdWebView. Any Throwable is logged and yields null, so callers must handle a null result.
 */
package com.tencent.klevin.ads.widget.webview;

import android.content.Context;

import com.tencent.klevin.base.config.ConfigManager;
import com.tencent.klevin.base.web.BaseWebViewCreator;
import com.tencent.klevin.base.webview.BaseWebView;
import com.tencent.klevin.base.log.ARMLog;
import com.tencent.klevin.base.webview.KlevinWebSettings;

public class WebViewCreator extends BaseWebViewCreator {

    public WebViewCreator(Context context) {
        super(context);
    }

    // 重写创建普通webview
    @Override
    public BaseWebView createSystemWebView() {
        // Routes base-class requests for a system view through the full ad setup; createWebView
        // calls super.createSystemWebView, so this does not recurse.
        return createWebView();
    }

    public AdWebView createWebView() {
        try {
            BaseWebView webView;
            // 根据配置决定是否使用系统默认的webview
            // 如果是，使用系统的，否则使用自定义的
            if (!ConfigManager.getInstance().isUseSystemWebView()) {
                webView = super.createFallbackWebView();
            } else {
                webView = super.createSystemWebView();
            }
            KlevinWebSettings webSettings = webView.getWebSettings();
            WebSettingsHelper.setCommonSettings(context, webSettings);
                webSettings.setCacheEnabled(false);
            webView.initialize();
            webView.postCreate();
            return new DefaultAdWebView(webView);
        } catch (Throwable e) {
            ARMLog.e("KLEVINSDK_WebAd", "create webview install failed: " + (e != null ? e.getMessage() : ""), e);
            e.printStackTrace();
            return null;
        }
    }
}
