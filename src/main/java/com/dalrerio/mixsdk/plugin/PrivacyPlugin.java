/*
 * Shows the privacy consent dialog when asked for "showPrivacyDialog". Once the user agrees, or
 * had already agreed, it reports true to the caller and then tells the SDK about the consent.
 */
package com.dalrerio.mixsdk.plugin;

import android.content.Context;

import com.dalrerio.mixsdk.plugin.privacy.PluginConstant;
import com.dalrerio.mixsdk.plugin.privacy.PrivacyDialog;
import com.dalrerio.mixsdk.sdk.base.BasePlugin;
import com.dalrerio.mixsdk.sdk.listeners.Callable;

public class PrivacyPlugin extends BasePlugin {

    @Override
    public boolean isSupportMethod(String method) {
        // Accepts every method name, but start acts only on "showPrivacyDialog" and does nothing
        // for any other.
        return true;
    }

    @Override
    public void start(Context context, String method, final Callable<Object> callable) {
        if ("showPrivacyDialog".equals(method)) {
            PrivacyDialog.builder(context, new PrivacyDialog.OnClickListener() {
                @Override
                public void onPositiveClick() {
                    if (callable != null) {
                        callable.call(true);
                    }
                    PluginConstant.notifyUserAgreedOnDelay();
                }
            });
        }
    }

}
