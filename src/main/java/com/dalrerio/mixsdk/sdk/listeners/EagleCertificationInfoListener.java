package com.dalrerio.mixsdk.sdk.listeners;

/**
 * Receives the player's certification state from the user plugin.
 */
public interface EagleCertificationInfoListener {
}
