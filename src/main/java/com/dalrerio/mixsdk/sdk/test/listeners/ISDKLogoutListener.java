/*
 * Logout outcome, failure, or a switch to another account's id and name.
 */
package com.dalrerio.mixsdk.sdk.test.listeners;

public interface ISDKLogoutListener {
    void onLogout();

    void onFail();

    void onSwitch(String userId, String username);
}
