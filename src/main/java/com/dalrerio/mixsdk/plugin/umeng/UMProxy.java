/*
 * Hooks analytics pre-initialization into application creation through the SDK's lifecycle
 * listener; the other callbacks are empty.
 */
package com.dalrerio.mixsdk.plugin.umeng;

import android.content.Context;
import android.content.res.Configuration;

import com.dalrerio.mixsdk.sdk.EagleSDK;
import com.dalrerio.mixsdk.sdk.IApplicationListener;

/**
 * <p>
 * 使用到的方法：
 * onProxyCreate： 接收生命周期调用。
 */
public class UMProxy implements IApplicationListener {
    /**
     * Takes the Application from EagleSDK, since this callback receives no arguments.
     */
    @Override
    public void onProxyCreate() {
        // 友盟
        UMReporter.getInstance().initOnApplication(EagleSDK.getInstance().getApplication());
    }

    @Override
    public void onProxyAttachBaseContext(Context base) {

    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onProxyTerminate() {

    }
}
