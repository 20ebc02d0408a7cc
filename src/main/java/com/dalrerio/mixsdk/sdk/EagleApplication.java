/*
 * Attaches the SDK before anything else, then builds the listener list once from EaglePlatform and
 * forwards attach, create, configuration change and terminate to every listener in list order.
 * Because the system attaches before onCreate, the later callbacks reach the listeners created
 * there.
 */
package com.dalrerio.mixsdk.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.dalrerio.mixsdk.sdk.platform.EaglePlatform;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's Application: starts the SDK and hands its lifecycle to the application listeners
 * named in the settings.
 */
public class EagleApplication extends Application {
    private final List<IApplicationListener> listeners = new ArrayList<>();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before the listeners are created, so EagleSDK already holds the application and
        // settings when they attach.
        EagleSDK.getInstance().onAppAttachBaseContext(this);
        for (Object listener : EaglePlatform.getInstance().createApplicationListeners()) {
            // Every created object must implement IApplicationListener; any other type makes this
            // cast throw during start-up.
            listeners.add((IApplicationListener) listener);
        }
        for (IApplicationListener listener : listeners) {
            listener.onProxyAttachBaseContext(base);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        for (IApplicationListener listener : listeners) {
            listener.onProxyCreate();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (IApplicationListener listener : listeners) {
            listener.onProxyConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        for (IApplicationListener listener : listeners) {
            listener.onProxyTerminate();
        }
    }
}
