/*
 * A two-button prompt on the layout dialog_eagle_update_flow, shown by actionDialog with
 * cancelable false; the negative button only closes it.
 */
package com.dalrerio.mixsdk.sdk.plugin.update.views;

import android.content.Context;
import android.view.View;

import com.dalrerio.mixsdk.sdk.plugin.update.config.Configure;

/**
 * Warns that the download would use mobile data; confirming accepts it and resumes the update.
 */
public class FlowTitleDialog extends WarmTipsDialog {

    public static void actionDialog(Context context) {
        new FlowTitleDialog(context).dialogShow(false);
    }

    public FlowTitleDialog(final Context context) {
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
                // Configure.isShowFlowWarm is static, so it stays set for the rest of the process;
                // it is set before the download dialog opens, which gets true here where
                // CancelUpdateDialog passes false.
                Configure.isShowFlowWarm = true;
                dismiss();
                DownloadDialog.actionDialog(context, true);
            }
        });
    }

    @Override
    public String getLayoutName() {
        return "dialog_eagle_update_flow";
    }
}
