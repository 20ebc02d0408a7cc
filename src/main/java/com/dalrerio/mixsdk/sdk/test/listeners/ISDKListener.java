/*
 * Result of a test SDK call: success, or an error code.
 */
package com.dalrerio.mixsdk.sdk.test.listeners;

public interface ISDKListener {
    void onSuccess();

    void onFailed(int error);
}
