/*
 * Reports whether one adapter, or all adapters together, finished init.
 */
package com.ixtedor.sdk.base;

public interface ISDKListener {
    void onSuccess();

    void onFailed(String msg);
}
