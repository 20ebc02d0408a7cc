/*
 * A two-button prompt on the layout dialog_eagle_update_cancel; actionDialog shows it with
 * cancelable false, so neither the back key nor a tap outside closes it, only its buttons.
 */
package com.dalrerio.mixsdk.sdk.plugin.update.views;

import android.content.Context;
import android.view.View;

/**
 * Shown after the user cancels the download: close, or resume the update.
 */
public class CancelUpdateDialog extends WarmTipsDialog {

    public static void actionDialog(Context context) {
        new CancelUpdateDialog(context).dialogShow(false);
    }

    public CancelUpdateDialog(final Context context) {
        super(context);
        setNegativeEvent(null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setPositiveEvent(null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before reopening the download dialog, with false where
                // FlowTitleDialog passes true, leaves only that dialog on screen.
                dismiss();
                DownloadDialog.actionDialog(context, false);
            }
        });
    }

    @Override
    public String getLayoutName() {
        return "dialog_eagle_update_cancel";
    }
}
