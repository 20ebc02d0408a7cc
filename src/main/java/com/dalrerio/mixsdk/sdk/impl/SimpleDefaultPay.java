/*
 * Payment adapter that says it supports every method and hands each pay request to the shared
 * DefaultSDKPlatform, which confirms by dialog before charging.
 */
package com.dalrerio.mixsdk.sdk.impl;

import android.app.Activity;

import com.dalrerio.mixsdk.sdk.IPay;
import com.dalrerio.mixsdk.sdk.PayParams;

public class SimpleDefaultPay implements IPay {

    public SimpleDefaultPay(Activity activity){

    }

    @Override
    public boolean isSupportMethod(String method) {
        return true;
    }

    @Override
    public void pay(PayParams params) {
        DefaultSDKPlatform.getInstance().pay(params);
    }

}
