package com.dalrerio.mixsdk.sdk;

/**
 * Base of the pay plugins (settings key Eagle_Pay_Plugin); results come back through
 * EagleSDK.onResult (10 pay success, 11 pay failed).
 */
public interface IPay extends IPlugin {
    void pay(PayParams params);
}
