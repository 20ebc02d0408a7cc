/*
 * Called only when the privacy dialog answers Boolean.TRUE, meaning the user agreed.
 */
package com.dalrerio.mixsdk.sdk.listeners;

public interface EaglePrivacyListener {
    void onUserAgreed();
}
