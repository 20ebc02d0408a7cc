/*
 * Told of login results, logout and account switches; success and switch both carry an EagleToken.
 */
package com.dalrerio.mixsdk.sdk.listeners;

import com.dalrerio.mixsdk.sdk.verify.EagleToken;

public interface EagleLoginListener {
    void onLoginSuccess(EagleToken token);

    void onLoginFail(String reason);

    void onLogout();

    void onSwitchAccount(EagleToken token);
}
