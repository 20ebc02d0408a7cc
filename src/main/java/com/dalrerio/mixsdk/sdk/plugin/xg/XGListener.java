/*
 * Callback base for video ad events: a subclass overrides only the events it needs, and every
 * method left alone does nothing.
 */
package com.dalrerio.mixsdk.sdk.plugin.xg;

/**
 * Video ad events; each does nothing unless overridden.
 */
public class XGListener {
    public void onXGClick() {
    }

    public void onXGClosed() {
    }

    public void onXGFailed(String error) {
    }

    public void onXGReady() {
    }

    public void onXGShow() {
    }

    public void playCompleted() {
    }

    public void playError(String error) {
    }

    public void playStarted() {
    }
}
