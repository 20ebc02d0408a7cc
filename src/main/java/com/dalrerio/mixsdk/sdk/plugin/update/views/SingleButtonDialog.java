/*
 * Wires one named button to a replaceable listener. The constructor finds the button after the
 * superclass has set the layout and run initView. Its click handler reads the listener field at
 * click time, so setSingleButtonDialogListener redirects later clicks.
 */
package com.dalrerio.mixsdk.sdk.plugin.update.views;

import android.content.Context;
import android.view.View;

/**
 * A dialog with one button, the view named by {@link #getSingleBtnName()}, whose clicks go to the
 * {@link SingleButtonDialogListener}.
 */
public abstract class SingleButtonDialog extends BaseDialog {

    public interface SingleButtonDialogListener {
        void onClick(View v);
    }

    private SingleButtonDialogListener singleButtonDialogListener;

    public SingleButtonDialog(Context context, SingleButtonDialogListener listener) {
        super(context);
        this.singleButtonDialogListener = listener;
        View button = findViewByName(getSingleBtnName());
        // A layout without the named view leaves the button unwired instead of failing, and a null
        // listener makes clicks do nothing.
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (singleButtonDialogListener != null) {
                        singleButtonDialogListener.onClick(v);
                    }
                }
            });
        }
    }

    public void setSingleButtonDialogListener(SingleButtonDialogListener listener) {
        this.singleButtonDialogListener = listener;
    }

    public abstract String getSingleBtnName();
}
