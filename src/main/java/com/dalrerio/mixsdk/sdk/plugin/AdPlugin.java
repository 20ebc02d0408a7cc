/*
 * Bridges AdSDK and the SDK's XGListener. loadVideo makes sure AdSDK is initialised, creates a
 * video ad for a space id, keeps it in a map and relays AdSDK's events to the listener. showVideo
 * later plays the ad stored for that space id. A space id holds at most one ad, and reloading it
 * destroys the previous one.
 */
package com.dalrerio.mixsdk.sdk.plugin;

import android.app.Activity;
import android.view.ViewGroup;

import com.dalrerio.mixsdk.sdk.IPlugin;
import com.dalrerio.mixsdk.sdk.plugin.xg.XGListener;
import com.ixtedor.sdk.AdSDK;
import com.ixtedor.sdk.ad.IAd;
import com.ixtedor.sdk.ad.IVideoAd;
import com.ixtedor.sdk.base.ADListener;
import com.ixtedor.sdk.base.ISDKListener;
import com.ixtedor.sdk.controller.SplashAd;

import java.util.HashMap;
import java.util.Map;

/**
 * The ad plugin (type 14): splash and video ads through AdSDK.
 */
public class AdPlugin implements IPlugin {
    /**
     * Ads by space id; an entry stays until a later load of the same id replaces it.
     */
    private final Map<String, IVideoAd> videoAds = new HashMap<>();

    @Override
    public boolean isSupportMethod(String method) {
        // Only the method name "ad" is supported.
        return "ad".equals(method);
    }

    public void init(Activity activity, ISDKListener listener) {
        AdSDK.getInstance().init(activity, listener);
    }

    public void showSplash(Activity activity, String codeId, ViewGroup container, ADListener listener) {
        new SplashAd(activity, codeId, listener).load();
    }

    /**
     * Loads the video of the space id, after AdSDK's init when it has not run yet.
     */
    public void loadVideo(final Activity activity, final String spaceId, final XGListener listener) {
        // When AdSDK is already initialised, the load starts at once; otherwise init runs first
        // and the load follows only on success.
        if (AdSDK.getInstance().isInited()) {
            load(activity, spaceId, listener);
            return;
        }
        init(activity, new ISDKListener() {
            @Override
            public void onSuccess() {
                load(activity, spaceId, listener);
            }

            @Override
            public void onFailed(String msg) {
                // An init failure ends the attempt: the message goes straight to the listener and
                // nothing is loaded.
                listener.onXGFailed(msg);
            }
        });
    }

    private void load(Activity activity, String spaceId, final XGListener listener) {
        IAd ad = AdSDK.getInstance().createAd(AdSDK.AdType.VIDEO, spaceId);
        // A null or non-video ad from createAd ends here, before anything enters the map.
        if (!(ad instanceof IVideoAd)) {
            listener.onXGFailed("no ad sdk offers video");
            return;
        }
        // Stored before loading so showVideo can find it; the ad it replaces for the same space id
        // is destroyed, so one id never holds two live ads.
        IVideoAd replaced = videoAds.put(spaceId, (IVideoAd) ad);
        if (replaced != null) {
            replaced.destroy();
        }
        AdSDK.getInstance().loadAd(activity, ad, spaceId, new ADListener() {
            @Override
            public void onAdReady() {
                listener.onXGReady();
            }

            @Override
            public void onAdFailed(String message) {
                listener.onXGFailed(message);
            }

            @Override
            public void onAdShow() {
                // One show event is reported to the listener twice: once as shown and once as
                // playback started.
                listener.onXGShow();
                listener.playStarted();
            }

            @Override
            public void onAdClicked() {
                listener.onXGClick();
            }

            @Override
            public void onAdClosed() {
                listener.onXGClosed();
            }

            @Override
            public void onPlayError(String message) {
                listener.playError(message);
            }

            @Override
            public void onPlayCompleted() {
                listener.playCompleted();
            }
        });
    }

    public void showVideo(String spaceId) {
        // Nothing happens when no ad was loaded for the space id.
        IVideoAd ad = videoAds.get(spaceId);
        if (ad != null) {
            ad.play();
        }
    }
}
