package com.tencent.klevin.ads.widget.webad;

/**
 * Told the new size, in px, each time the ad view is resized.
 */
public interface AdSizeChangeListener {
    void onSizeChanged(int width, int height);
}
