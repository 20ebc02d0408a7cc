/*
 * Payment result: the paid order's id, or an error code.
 */
package com.dalrerio.mixsdk.sdk.test.listeners;

public interface ISDKPayListener {
    void onSuccess(String orderId);

    void onFailed(int error);
}
