/*
 * Receives one ad's load, show, click, close and playback events; callers override only those they
 * need.
 */
package com.ixtedor.sdk.base;

/**
 * One ad's events; each does nothing unless overridden.
 */
public class ADListener {
    public void onAdLoad() {
    }

    public void onAdReady() {
    }

    public void onAdFailed(String message) {
    }

    public void onAdShow() {
    }

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onPlayError(String message) {
    }

    public void onPlayCompleted() {
    }
}
