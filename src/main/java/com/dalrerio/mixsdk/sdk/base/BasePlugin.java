package com.dalrerio.mixsdk.sdk.base;

import android.content.Context;

import com.dalrerio.mixsdk.sdk.IPlugin;
import com.dalrerio.mixsdk.sdk.listeners.Callable;

/**
 * A plugin started by method name; EaglePlatform hands it the methods it supports.
 */
public abstract class BasePlugin implements IPlugin {
    public abstract void start(Context context, String method, Callable<Object> callable);
}
