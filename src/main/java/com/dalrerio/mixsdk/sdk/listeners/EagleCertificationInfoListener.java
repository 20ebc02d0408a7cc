package com.dalrerio.mixsdk.sdk.listeners;

/**
 * Receives the player's certification state from the user plugin.
 */
public interface EagleCertificationInfoListener {
    /**
     * realName: the player has a real-name certification; adult: and is of age.
     */
    void onCertificationInfo(boolean realName, boolean adult);
}
