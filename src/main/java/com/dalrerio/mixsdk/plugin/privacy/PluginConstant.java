/*
 * Default protocol page addresses, used when the SDK params give none, plus the step that tells
 * the SDK the user agreed, either at once or after a delay.
 */
package com.dalrerio.mixsdk.plugin.privacy;

import android.os.Handler;
import android.os.Looper;

import com.dalrerio.mixsdk.sdk.EagleSDK;

public class PluginConstant {
    public static final String PRIVACY_HOST = "http://static.example/protocols";
    public static final String URL_PRIVACY = "/privacy.html";
    public static final String URL_USER_AGREEMENT = "/userAgreement.html";

    public static String getPrivacyUrl() {
        return PRIVACY_HOST + URL_PRIVACY;
    }

    public static String getUserAgreementUrl() {
        return PRIVACY_HOST + URL_USER_AGREEMENT;
    }

    /**
     * Only the exact string "true" in the "privacy_delay_notify" SDK param delays the call;
     * onUserAgreed then runs on the main thread 600 milliseconds later. Any other value calls it
     * at once on the current thread.
     */
    public static void notifyUserAgreedOnDelay() {
        //调用用户同意接口时，是否进行延时处理
        String delayStr = EagleSDK.getInstance().getSDKParams().getString("privacy_delay_notify");
        boolean isDelay = "true".equals(delayStr);
        if (!isDelay) {
            EagleSDK.getInstance().onUserAgreed();
        } else {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    EagleSDK.getInstance().onUserAgreed();
                }
            }, 600);
        }
    }
}
