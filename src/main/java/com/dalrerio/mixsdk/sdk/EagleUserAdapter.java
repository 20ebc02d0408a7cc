/*
 * Base for account plugins: every operation is an empty default, getJsonExt returns an empty
 * string, and isSupportMethod and showAccountCenter return false, so a subclass overrides only
 * what its account service offers.
 */
package com.dalrerio.mixsdk.sdk;

import com.dalrerio.mixsdk.sdk.listeners.EagleCertificationInfoListener;

/**
 * Base of the user (account) plugins; each call does nothing unless overridden.
 */
public abstract class EagleUserAdapter implements IPlugin {
    public void login() {
    }

    public void loginCustom(String customData) {
    }

    public void exit() {
    }

    public void logout() {
    }

    public void switchLogin() {
    }

    public void submitExtraData(UserExtraData data) {
    }

    @Override
    public boolean isSupportMethod(String method) {
        return false;
    }

    public String getJsonExt() {
        return "";
    }

    public void postGiftCode(String code) {
    }

    public void queryProducts() {
    }

    /**
     * Unless overridden, the listener passed here is never called.
     */
    public void getPlayerCertificationInfo(EagleCertificationInfoListener listener) {
    }

    public void realNameRegister() {
    }

    public void queryAntiAddiction() {
    }

    public boolean showAccountCenter() {
        return false;
    }
}
