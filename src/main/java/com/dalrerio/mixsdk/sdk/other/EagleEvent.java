package com.dalrerio.mixsdk.sdk.other;

/**
 * An SDK event receiver registered with EagleSDK.register.
 */
public abstract class EagleEvent {
    public void onEagleInitSuc() {
    }
}
