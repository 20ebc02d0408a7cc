/*
 * Serves a web request from the ad's locally stored creative file, but only when the requested URL
 * equals the ad's creative URL and that file exists. Otherwise it returns null and the request
 * goes ahead normally. Both intercept overloads go through one matching method; a Uri is first
 * turned into its string form.
 */
package com.tencent.klevin.ads.cache;

import android.net.Uri;
import android.text.TextUtils;

import com.tencent.klevin.ads.bean.AdInfo;
import com.tencent.klevin.base.webview.b.InterceptedResponse;
import com.tencent.klevin.base.webview.b.RequestInterceptor;

public class CreativeResourceHandler implements RequestInterceptor {

    private AdInfo adInfo;
    
    public CreativeResourceHandler(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    @Override
    public InterceptedResponse intercept(String url) {
        return createCreativeResponse(url);
    }

    @Override
    public InterceptedResponse intercept(Uri uri) {
        return uri != null ? createCreativeResponse(uri.toString()) : null;
    }

    private InterceptedResponse createCreativeResponse(String url) {
        // All four checks must pass. A null ad, an empty or different URL, or a missing local file
        // each yield null.
        if (adInfo != null
                && !TextUtils.isEmpty(url)
                && TextUtils.equals(url, adInfo.getCreativeUrl())
                && adInfo.isCreativeFileExists()) {
            return ResponseFactory.createFileResponse(adInfo.getCreativeLocalFile());
        }

        return null;
    }
}
