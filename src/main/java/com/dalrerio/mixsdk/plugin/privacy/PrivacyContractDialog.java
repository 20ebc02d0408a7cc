/*
 * Web view dialog that loads a protocol page: type 1 is the privacy policy and type 2 is the user
 * agreement. Each address comes from the SDK params ("Eagle_Privacy_Url" or
 * "Eagle_UserAgreement_Url") when set and non-empty, and otherwise from the defaults in
 * PluginConstant.
 */
package com.dalrerio.mixsdk.plugin.privacy;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.doraemon.dialog.WebViewDialog;
import com.dalrerio.mixsdk.sdk.EagleSDK;

public class PrivacyContractDialog extends WebViewDialog {

    /**
     * Builds and shows the dialog in one call; EagleURLSpan calls it from the UI thread.
     */
    public static void showPrivacyDialog(Context context, int type) {
        new PrivacyContractDialog(context, type).show();
    }
    public PrivacyContractDialog(@NonNull Context context, int type) {
        super(context);
        String url = "";
        if (type == 1) {
            url = getPrivacyUrl();
        } else if (type == 2) {
            url = getUserAgreementUrl();
        }
        loadUrl(url);
    }

    private String getUserAgreementUrl() {
        String url = EagleSDK.getInstance().getSDKParams().getString("Eagle_UserAgreement_Url");
        if (TextUtils.isEmpty(url)) {
            url = PluginConstant.getUserAgreementUrl();
        }
        return url;
    }

    private String getPrivacyUrl() {
        String url = EagleSDK.getInstance().getSDKParams().getString("Eagle_Privacy_Url");
        if (TextUtils.isEmpty(url)) {
            url = PluginConstant.getPrivacyUrl();
        }
        return url;
    }

}
