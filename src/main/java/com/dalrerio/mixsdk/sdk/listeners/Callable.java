/*
 * One-method callback taking a typed result; EaglePlatform hands one to the privacy plugin's start
 * to get its answer.
 */
package com.dalrerio.mixsdk.sdk.listeners;

public interface Callable<T> {
    void call(T result);
}
