/*
 * Common plugin base: answers, by method name, whether a method is supported.
 */
package com.dalrerio.mixsdk.sdk;

public interface IPlugin {
    boolean isSupportMethod(String method);
}
