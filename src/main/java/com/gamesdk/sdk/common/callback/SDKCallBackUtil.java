package com.gamesdk.sdk.common.callback;

import com.dalrerio.mixsdk.sdk.EagleSDK;
import com.gamesdk.sdk.common.utils.LogUtil;

/**
 * Hands the end of a login on to the game, through EagleSDK's login results.
 */
public class SDKCallBackUtil {

    public static void onLoginSuccess(int loginType, String loginJson) {
        LogUtil.d("login success, type " + loginType);
        EagleSDK.getInstance().onLoginResult(loginJson);
    }

    public static void onLoginFailWithCallTrack(int loginType, int errorCode, String errorMsg) {
        LogUtil.e("login failed, type " + loginType + ", code " + errorCode + ": " + errorMsg);
        EagleSDK.getInstance().onResult(EagleSDK.CODE_LOGIN_FAILED, errorCode + ":" + errorMsg);
    }
}
