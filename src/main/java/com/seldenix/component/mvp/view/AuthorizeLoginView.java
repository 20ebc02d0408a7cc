package com.seldenix.component.mvp.view;

/**
 * The authorize login screen as its presenter drives it.
 */
public interface AuthorizeLoginView {

    void onLoginSuccess(int loginType, String stringJson);

    void onLoginFailed(int loginType, int errorCode, String errorMsg);

    void showToastMessage(boolean isFromRes, String msg);

    void doShowLoadingDialog();

    void closeLoadingDialog();

    void openBrowser();
}
