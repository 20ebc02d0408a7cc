package com.tencent.klevin.ads.widget.webview;

/**
 * Told when an ad page did not render in time.
 */
public interface RenderTimeoutListener {
    void onRenderTimeout(long startTime, long timeoutTime, long costTime, int errCode, String errMsg);
}
