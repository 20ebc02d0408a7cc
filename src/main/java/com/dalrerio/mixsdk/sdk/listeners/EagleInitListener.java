/*
 * Told whether SDK init succeeded, or why it failed.
 */
package com.dalrerio.mixsdk.sdk.listeners;

public interface EagleInitListener {
    void onSuccess();

    void onFailed(String message);
}
