package com.ixtedor.sdk.base;

import android.app.Activity;

import com.ixtedor.sdk.AdSDK;
import com.ixtedor.sdk.ad.IAd;

import java.util.Map;

/**
 * An ad SDK adapter: the ad types it offers, its init and the ads it creates.
 */
public abstract class BaseAdSDK {
    /**
     * The adapter's platform id, e.g. "GroMore".
     */
    protected String pid;

    public void setPid(String pid) {
        this.pid = pid;
    }

    public abstract AdSDK.AdType[] getSupportAdType();

    public abstract void init(Activity context, Map<String, String> config, ISDKListener listener);

    public abstract IAd createAd(AdSDK.AdType type, String codeId);
}
