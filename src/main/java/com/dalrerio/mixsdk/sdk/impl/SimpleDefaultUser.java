/*
 * User adapter that forwards account, submit, certification and account-center calls to the shared
 * DefaultSDKPlatform. Some methods only show a toast, and several return fixed values.
 */
package com.dalrerio.mixsdk.sdk.impl;

import android.app.Activity;
import android.widget.Toast;

import com.dalrerio.mixsdk.sdk.EagleSDK;
import com.dalrerio.mixsdk.sdk.EagleUserAdapter;
import com.dalrerio.mixsdk.sdk.UserExtraData;
import com.dalrerio.mixsdk.sdk.listeners.EagleCertificationInfoListener;

public class SimpleDefaultUser extends EagleUserAdapter {
    /**
     * Constructing the adapter runs platform init, so listeners are registered before any login
     * call.
     */
    public SimpleDefaultUser(Activity activity){
        DefaultSDKPlatform.getInstance().init();
    }

    @Override
    public void login() {
        DefaultSDKPlatform.getInstance().onLogin();
    }

    @Override
    public void loginCustom(String customData) {
        // The custom data is ignored; this runs the normal login.
        login();
    }

    private void tip(String tips) {
        Toast.makeText(EagleSDK.getInstance().getContext(), tips, Toast.LENGTH_LONG).show();
    }

    @Override
    public void exit() {
        DefaultSDKPlatform.getInstance().exitSDK();
    }

    @Override
    public void logout() {
        // The toast appears before the logout request is sent; the game's callback comes later
        // through the logout listener.
        tip("调用登出接口成功，CP会在onLogout收到回调");
        DefaultSDKPlatform.getInstance().onLogout();
    }

    @Override
    public void switchLogin() {
        DefaultSDKPlatform.getInstance().onSwitchLogin();
    }

    @Override
    public void submitExtraData(UserExtraData data) {
        DefaultSDKPlatform.getInstance().submitGameData(data);
    }

    @Override
    public boolean isSupportMethod(String method) {
        // Asking about submitExtraData shows a toast, but the answer is still true.
        if ("submitExtraData".equals(method)) {
            tip("接入异常:无需判断 " + method + " 接口");
        }
        return true;
    }

    @Override
    public String getJsonExt() {
        // No extension data; returns the empty string.
        return "";
    }

    @Override
    public void postGiftCode(String code) {

    }

    @Override
    public void queryProducts() {

    }

    @Override
    public void getPlayerCertificationInfo(EagleCertificationInfoListener eagleCertificationInfoListener) {
        DefaultSDKPlatform.getInstance().setEagleCertificationInfoListener(eagleCertificationInfoListener);
    }

    @Override
    public void realNameRegister() {
        tip("游戏中暂时不需要调用该接口");
    }

    @Override
    public void queryAntiAddiction() {
        tip("游戏中暂时不需要调用该接口");
    }

    @Override
    public boolean showAccountCenter() {
        // Always shows the toast and returns true, whatever TestSdkManager does.
        tip("调用[个人中心]接口成功");
        DefaultSDKPlatform.getInstance().showAccountCenter();
        return true;
    }

}
