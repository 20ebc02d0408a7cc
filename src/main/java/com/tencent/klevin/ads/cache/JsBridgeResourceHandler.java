/*
 * Answers the web view's request for the configured JS bridge URL. It serves a cached script when
 * one was saved for that same URL, and otherwise the copy bundled in the app assets. Every matched
 * request also starts a fresh preload, so later loads get an updated cache. Requests for any other
 * URL get null and are left alone.
 */
package com.tencent.klevin.ads.cache;

import android.net.Uri;
import android.text.TextUtils;

import com.tencent.klevin.KlevinCore;
import com.tencent.klevin.base.config.ConfigManager;
import com.tencent.klevin.base.log.ARMLog;
import com.tencent.klevin.base.webview.b.InterceptedResponse;
import com.tencent.klevin.base.webview.b.RequestInterceptor;
import com.tencent.klevin.utils.FileHelper;

public class JsBridgeResourceHandler implements RequestInterceptor {

    @Override
    public InterceptedResponse intercept(String url) {
        return createJsBridgeResponse(url);
    }

    @Override
    public InterceptedResponse intercept(Uri uri) {
        return uri != null ? createJsBridgeResponse(uri.toString()) : null;
    }

    private InterceptedResponse createJsBridgeResponse(String url) {
        if (TextUtils.isEmpty(url)) return null;
        String preloadUrl = ConfigManager.getInstance().getJsBridgeUrl();
        // Only the configured bridge URL is handled; with no URL configured, nothing is
        // intercepted.
        if (!TextUtils.isEmpty(preloadUrl) && TextUtils.equals(preloadUrl, url)) {
            JsBridgeManager.JsBridgeInfo jsBridgeInfo = JsBridgeManager.getInstance().getJsBridgeInfo();
            if (jsBridgeInfo != null
                    && jsBridgeInfo.hasContent()) {
                String jsBridgeUrl = jsBridgeInfo.getUrl();
                // The cached copy must come from the same URL. After the configured URL changes,
                // the old copy is ignored and the asset is served instead.
                if (!TextUtils.isEmpty(jsBridgeUrl) && TextUtils.equals(jsBridgeUrl, url)) {
                    InterceptedResponse response = ResponseFactory.createJsResponse(jsBridgeInfo.getContent(), "utf-8");
                    JsBridgeManager.getInstance().preloadJsBridge();
                    return response;
                }
            }
            String jsBridge = FileHelper.readAsset(KlevinCore.getInstance().getContext(), "klevin/js/ad-interact-bridge.umd.js");
            InterceptedResponse response = null;
            // If the asset is missing or empty, the response stays null, but a preload still
            // starts.
            if (!TextUtils.isEmpty(jsBridge)) {
                response = ResponseFactory.createJsResponse(jsBridge, "utf-8");
            }
            ARMLog.d("KLEVINSDK_webAd", "checkJsBridgeCache url: " + url + ", preload jsbridge: " + preloadUrl);
            JsBridgeManager.getInstance().preloadJsBridge();
            return response;
        }
        return null;
    }
}
