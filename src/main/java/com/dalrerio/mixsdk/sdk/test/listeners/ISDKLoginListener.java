/*
 * Login result: the account's user id and token, or an error code.
 */
package com.dalrerio.mixsdk.sdk.test.listeners;

public interface ISDKLoginListener {
    void onSuccess(String userId, String token);

    void onFailed(int error);
}
