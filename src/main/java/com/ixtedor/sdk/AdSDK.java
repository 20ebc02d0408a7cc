/*
 * Builds the ad adapters from the "Ad_SDKs" plugins, gives each the settings under its own prefix,
 * inits them all and keeps those that succeed. createAd then picks an ad from the kept adapters,
 * and the ad* methods pass each ad's events to its listener. Ads can only be created once adapters
 * have reported init success, since the adapter list fills only as they do. All state is the one
 * shared instance's adapter list and inited flag.
 */
package com.ixtedor.sdk;

import android.app.Activity;

import com.dalrerio.mixsdk.sdk.EagleSDK;
import com.dalrerio.mixsdk.sdk.SDKParams;
import com.dalrerio.mixsdk.sdk.platform.EaglePlatform;
import com.ixtedor.sdk.ad.IAd;
import com.ixtedor.sdk.base.ADListener;
import com.ixtedor.sdk.base.BaseAdSDK;
import com.ixtedor.sdk.base.ISDKListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the ad SDK adapters named in the settings ("Ad_SDKs"), creates ads through them and hands
 * each ad's events to that ad's listener. An adapter's settings are the keys starting with its
 * platform id, e.g. "GroMore_appId" reaches GroMoreSDK as "appId".
 */
public class AdSDK {
    public enum AdType {
        VIDEO, SPLASH
    }

    /**
     * The one process-wide instance; init, createAd and the event methods all act on its adapter
     * list.
     */
    private static final AdSDK INSTANCE = new AdSDK();
    private final List<BaseAdSDK> adSDKs = new ArrayList<>();
    private boolean inited;

    public static AdSDK getInstance() {
        return INSTANCE;
    }

    public boolean isInited() {
        return inited;
    }

    public void init(Activity activity, final ISDKListener listener) {
        SDKParams params = EagleSDK.getInstance().getSDKParams();
        // Clearing first makes a repeated init start with no adapters; those that succeed are
        // added again below.
        adSDKs.clear();
        Map<BaseAdSDK, Map<String, String>> created = new LinkedHashMap<>();
        for (Object plugin : EaglePlatform.getInstance().createPlugins("Ad_SDKs")) {
            BaseAdSDK sdk = (BaseAdSDK) plugin;
            // The platform id is the class name without "SDK", e.g. GroMoreSDK gives "GroMore"; it
            // is also the settings prefix.
            String pid = sdk.getClass().getSimpleName().replace("SDK", "");
            sdk.setPid(pid);
            Map<String, String> config = new HashMap<>();
            for (String key : params.stringPropertyNames()) {
                if (key.startsWith(pid + "_")) {
                    // The key loses its prefix and the underscore: for "GroMore_appId",
                    // pid.length() is 7, so substring(8) gives "appId".
                    config.put(key.substring(pid.length() + 1), params.getString(key));
                }
            }
            created.put(sdk, config);
        }
        // With no adapters no init callback would ever come, so failure is reported at once.
        if (created.isEmpty()) {
            listener.onFailed("no ad sdk");
            return;
        }
        // Success once every adapter succeeded; the first failure is reported alone.
        final int[] pending = {created.size()};
        // Arrays let the anonymous listeners change the counters; a failing adapter never counts
        // down pending, so after any failure success can no longer be reported.
        final boolean[] failed = {false};
        for (final Map.Entry<BaseAdSDK, Map<String, String>> entry : created.entrySet()) {
            entry.getKey().init(activity, entry.getValue(), new ISDKListener() {
                @Override
                public void onSuccess() {
                    // Each adapter joins the list as soon as it succeeds, before the others
                    // answer, so createAd may already use it.
                    adSDKs.add(entry.getKey());
                    if (--pending[0] == 0 && !failed[0]) {
                        inited = true;
                        listener.onSuccess();
                    }
                }

                @Override
                public void onFailed(String msg) {
                    // Later failures are dropped, so the caller hears onFailed at most once.
                    if (!failed[0]) {
                        failed[0] = true;
                        listener.onFailed(msg);
                    }
                }
            });
        }
    }

    /**
     * The ad of the first adapter that offers the type, or null when none does.
     */
    public IAd createAd(AdType type, String codeId) {
        // Adapters are tried in the order they finished init, so with two splash adapters the
        // first to succeed wins.
        for (BaseAdSDK sdk : adSDKs) {
            if (Arrays.asList(sdk.getSupportAdType()).contains(type)) {
                return sdk.createAd(type, codeId);
            }
        }
        return null;
    }

    public void loadAd(Activity activity, IAd ad, String codeId, ADListener listener) {
        // The listener is set before loading, so events the load raises through AdSDK already
        // reach it.
        ad.setListener(listener);
        Map<String, String> config = new HashMap<>();
        // The adapter's load sees only "codeId" in this config.
        config.put("codeId", codeId);
        ad.loadAd(activity, config);
    }

    private ADListener listener(IAd ad) {
        // An ad without a listener gets an empty ADListener, whose methods do nothing, so its
        // events are dropped.
        return ad.getListener() != null ? ad.getListener() : new ADListener();
    }

    public void adLoad(IAd ad) {
        listener(ad).onAdLoad();
    }

    public void adReady(IAd ad) {
        listener(ad).onAdReady();
    }

    public void adFailed(IAd ad, String msg) {
        listener(ad).onAdFailed(msg);
    }

    public void adShow(IAd ad) {
        listener(ad).onAdShow();
    }

    public void adClicked(IAd ad) {
        listener(ad).onAdClicked();
    }

    public void adClosed(IAd ad) {
        listener(ad).onAdClosed();
    }

    public void playError(IAd ad, String msg) {
        listener(ad).onPlayError(msg);
    }

    public void playCompleted(IAd ad) {
        listener(ad).onPlayCompleted();
    }
}
