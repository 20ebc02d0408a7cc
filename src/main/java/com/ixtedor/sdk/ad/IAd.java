package com.ixtedor.sdk.ad;

import android.app.Activity;

import com.ixtedor.sdk.base.ADListener;

import java.util.Map;

/**
 * One ad of an adapter; its events go to AdSDK, which hands them to its listener.
 */
public abstract class IAd {
    protected final String pid;
    protected final String codeId;
    private ADListener listener;

    public IAd(String pid, String codeId) {
        this.pid = pid;
        this.codeId = codeId;
    }

    public ADListener getListener() {
        return listener;
    }

    public void setListener(ADListener listener) {
        this.listener = listener;
    }

    public abstract void loadAd(Activity activity, Map<String, String> config);

    public abstract void destroy();
}
