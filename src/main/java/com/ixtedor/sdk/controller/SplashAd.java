/*
 * Asks AdSDK for a splash ad and loads it with the given code id, sending its events to the given
 * listener.
 */
package com.ixtedor.sdk.controller;

import android.app.Activity;

import com.ixtedor.sdk.AdSDK;
import com.ixtedor.sdk.ad.IAd;
import com.ixtedor.sdk.base.ADListener;

/**
 * A splash ad from the first adapter that offers splash.
 */
public class SplashAd {
    private final Activity activity;
    private final String codeId;
    private final ADListener listener;

    public SplashAd(Activity activity, String codeId, ADListener listener) {
        this.activity = activity;
        this.codeId = codeId;
        this.listener = listener;
    }

    public void load() {
        IAd ad = AdSDK.getInstance().createAd(AdSDK.AdType.SPLASH, codeId);
        // createAd gives null when no inited adapter offers SPLASH, e.g. before any adapter's init
        // succeeded; the listener is then failed at once.
        if (ad == null) {
            listener.onAdFailed("no ad sdk offers splash");
            return;
        }
        AdSDK.getInstance().loadAd(activity, ad, codeId, listener);
    }
}
