package com.tencent.klevin.ads.widget.webad;

import android.view.View;

import com.tencent.klevin.ads.widget.webview.RenderTimingListener;

/**
 * An ad view as its owner drives it.
 */
public interface AdViewListener {

    void setTemplate(String template);

    void setCallback(Callbacks callback);

    /**
     * How long the page may take to render, in ms; 0 or less waits forever.
     */
    void setTimeout(long timeoutMs);

    void setEventListener(RenderTimingListener listener);

    void loadAd();

    void destroy();

    View getView();

    /**
     * What the ad does, as its owner is told.
     */
    interface Callbacks {
        void onAdRendered();

        void onAdLoadFailed(int code, String message);

        void onAdImpression();

        void onAdClicked(int clickArea);

        void onAdClosed();
    }
}
