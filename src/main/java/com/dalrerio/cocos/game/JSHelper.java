/*
 * Static methods that hand requests to EagleManager on the main thread. Every path that does work
 * ends in an EagleSDK.runOnMainThread post, so the calling thread never runs EagleManager code.
 * callAndroidMethod is a single string-keyed entry: it routes known names to the matching methods
 * here and forwards any other name to EagleManager.dispatchJsEvent together with its JSON.
 */
package com.dalrerio.cocos.game;

import android.text.TextUtils;

import com.dalrerio.mixsdk.sdk.EagleSDK;
import com.dalrerio.mixsdk.sdk.log.Log;

public class JSHelper {
    @Deprecated
    public static void showVideo() {
        EagleSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Log.e("JSHelper", "showVideo");
                EagleManager.getInstance().loadRewardVideo();
            }
        });
    }

    public static void showRewardVideo() {
        EagleSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Log.i("JSHelper", "showRewardVideo");
                EagleManager.getInstance().loadRewardVideo();
            }
        });
    }

    public static void showFullVideo() {
        EagleSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Log.i("JSHelper", "showFullVideo");
                EagleManager.getInstance().loadFullVideo();
            }
        });
    }

    /**
     * 可能是null
     *
     * @param name
     * @param json
     */
    public static void callAndroidMethod(final String name, final String json) {
        Log.i("JSHelper", "callAndroidMethod:" + name);
        Log.i("JSHelper", "callAndroidMethod:" + json);
        // Null or empty names are ignored. json is passed on as given, including null.
        if (TextUtils.isEmpty(name)) return;

        // Names must match exactly and are case-sensitive. "showFullVideo" ends in
        // EagleManager.loadFullVideo, while "ShowFullVideo" falls to default and is sent to
        // EaglePlatform.invoke as an event.
        switch (name) {
            case "showPrivacyAgreement":
                showPrivacyAgreement();
                break;
            case "showUserAgreement":
                showUserAgreement();
                break;
            case "checkSDKState":
                checkSDKState();
                break;
            case "showFullVideo":
                showFullVideo();
                break;
            case "showRewardVideo":
                showRewardVideo();
                break;
            case "reportGameEvent":
                // name is always "reportGameEvent" here, so every reported event carries that
                // name, with the JSON stored under game_event.
                EagleSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        EagleManager.getInstance().reportGameEvent(name, json);
                    }
                });
                break;
            default:
                EagleSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        EagleManager.getInstance().dispatchJsEvent(name, json);
                    }
                });
        }
    }

    /**
     * The answer comes through the JS observer, not a return value. The success callback arrives
     * only once SDK init has also succeeded, possibly later.
     */
    public static void checkSDKState() {
        EagleSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Log.i("JSHelper", "checkSDKState");
                Log.i("Eagle", "checkSDKState");
                EagleManager.getInstance().checkInitStatus();
            }
        });
    }

    public static void showPrivacyAgreement() {
        EagleSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Log.i("JSHelper", "showPrivacyAgreement");
                EagleManager.getInstance().showPrivacyAgreement();
            }
        });
    }

    public static void showUserAgreement() {
        EagleSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Log.i("JSHelper", "showUserAgreement");
                EagleManager.getInstance().showUserAgreement();
            }
        });
    }

    /**
     * url is captured by the anonymous Runnable, so Java requires it to stay effectively final.
     */
    public static void showWebViewDialog(String url) {
        EagleSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Log.i("JSHelper", "showWebViewDialog");
                EagleManager.getInstance().showWebViewDialog(url);
            }
        });
    }
}
