package com.ixtedor.sdk.controller;

import android.app.Activity;
import android.view.ViewGroup;

import com.ixtedor.sdk.AdSDK;
import com.ixtedor.sdk.ad.IAd;
import com.ixtedor.sdk.base.ADListener;

/**
 * A splash ad in its container, from the first adapter that offers splash.
 */
public class SplashAd {
    private final Activity activity;
    private final String codeId;
    private final ViewGroup container;
    private final ADListener listener;

    public SplashAd(Activity activity, String codeId, ViewGroup container, ADListener listener) {
        this.activity = activity;
        this.codeId = codeId;
        this.container = container;
        this.listener = listener;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public void load() {
        IAd ad = AdSDK.getInstance().createAd(AdSDK.AdType.SPLASH, codeId);
        if (ad == null) {
            listener.onAdFailed("no ad sdk offers splash");
            return;
        }
        AdSDK.getInstance().loadAd(activity, ad, codeId, listener);
    }
}
