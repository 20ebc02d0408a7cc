package com.tencent.klevin.ads.widget.webview;

/**
 * Told how long an ad took to render and with what result; a render timeout reaches it with the
 * time waited.
 */
public interface RenderTimingListener extends RenderTimeoutListener {

    void onTiming(long timeMs, long adId, long ecpm, int errCode, String errMsg);

    @Override
    default void onRenderTimeout(long startTime, long timeoutTime, long costTime, int errCode, String errMsg) {
        onTiming(costTime, 0, 0, errCode, errMsg);
    }
}
