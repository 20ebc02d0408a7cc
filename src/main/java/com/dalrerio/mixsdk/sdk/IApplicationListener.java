/*
 * Receiver of the Application lifecycle from EagleApplication; attach comes before create and
 * passes the base context, not the Application.
 */
package com.dalrerio.mixsdk.sdk;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Application-level plugin: receives the Application's lifecycle.
 */
public interface IApplicationListener {
    void onProxyCreate();

    void onProxyAttachBaseContext(Context base);

    void onProxyConfigurationChanged(Configuration newConfig);

    void onProxyTerminate();
}
