/*
 * Each of three buttons reports one fixed (realName, adult) pair to the listener. showDialog keeps
 * the new dialog in a static field so that dismissDialog can close it from anywhere.
 */
package com.dalrerio.mixsdk.sdk.test.widgets;

import android.content.Context;
import android.view.View;

import com.dalrerio.mixsdk.sdk.listeners.EagleCertificationInfoListener;
import com.doraemon.dialog.BaseDialog;

/**
 * The test channel's certification: the tester picks the player's state (not certified,
 * certified minor, certified adult) and the choice goes to the listener. One shows at a time.
 */
public class CertificationInfoDialog extends BaseDialog {
    private static CertificationInfoDialog showing;
    private final EagleCertificationInfoListener listener;

    private CertificationInfoDialog(Context context, EagleCertificationInfoListener listener) {
        super(context);
        this.listener = listener;
    }

    public static void showDialog(Context context, EagleCertificationInfoListener listener) {
        // Content and buttons are set up in initEvent when show first creates the dialog, after
        // the constructor has stored the listener.
        showing = new CertificationInfoDialog(context, listener);
        showing.show();
    }

    public static void dismissDialog() {
        if (showing != null && showing.isShowing()) {
            showing.dismiss();
        }
        showing = null;
    }

    @Override
    public View initContentView() {
        return inflateViewByName(getCtx(), "eagle_certification_dialog");
    }

    @Override
    public void initEvent(View contentView) {
        // The pairs are none (false, false), minor (true, false) and adult (true, true).
        bind("btn_cert_none", false, false);
        bind("btn_cert_minor", true, false);
        bind("btn_cert_adult", true, true);
    }

    private void bind(String id, final boolean realName, final boolean adult) {
        getViewByName(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed and the static reference cleared before the listener runs,
                // so the listener may open another dialog.
                dismissDialog();
                if (listener != null) {
                    listener.onCertificationInfo(realName, adult);
                }
            }
        });
    }
}
