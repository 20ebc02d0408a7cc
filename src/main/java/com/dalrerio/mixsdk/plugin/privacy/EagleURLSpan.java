/*
 * Clickable text span that opens a protocol page in a web dialog. The key "userLicense" opens type
 * 2 (user agreement) and "privacyProtocol" opens type 1 (privacy policy), compared ignoring case.
 * Link text is drawn in the "eagle_btn_normal" color with no underline.
 */
package com.dalrerio.mixsdk.plugin.privacy;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.doraemon.util.ResourceUtils;
import com.dalrerio.mixsdk.sdk.log.Log;

/**
 * @describe 用户协议与隐私政策span
 */

public class EagleURLSpan extends ClickableSpan {

    private String mUrl;
    /**
     * Must be an Activity: onClick casts it to post the dialog onto the UI thread, and
     * updateDrawState resolves the link color through it.
     */
    private Context mContext;

    public EagleURLSpan(Context mContext, String mUrl) {
        this.mContext = mContext;
        this.mUrl = mUrl;
    }

    @Override
    public void onClick(@NonNull View widget) {
        // A transparent highlight keeps the TextView from tinting the tapped span.
        if(widget instanceof TextView){
            ((TextView)widget).setHighlightColor(Color.TRANSPARENT) ;
        }
        final String url = mUrl;
        // Any other key falls through both branches, so the tap does nothing.
        if (mUrl.equalsIgnoreCase("userLicense")) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i("userLicense~~~~~~" + url);
                    PrivacyContractDialog.showPrivacyDialog(mContext, 2);
                }
            });
        } else if (mUrl.equalsIgnoreCase("privacyProtocol")) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i("privacyProtocol~~~~~~" + url);
                    PrivacyContractDialog.showPrivacyDialog(mContext, 1);
                }
            });
        }
    }
    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(ContextCompat.getColor(mContext, ResourceUtils.getColorIdByName("eagle_btn_normal")));
        ds.setUnderlineText(false);
    }
}
