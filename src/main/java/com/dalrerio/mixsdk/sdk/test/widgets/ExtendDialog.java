/*
 * createDialog builds and shows the dialog in one step and returns it, so the caller can keep it
 * to dismiss later. The message and button are wired in initEvent once show has created the view.
 */
package com.dalrerio.mixsdk.sdk.test.widgets;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.doraemon.dialog.BaseDialog;

/**
 * Shows a message with a confirm button; the click closes the dialog and calls the listener when
 * there is one.
 */
public class ExtendDialog extends BaseDialog {
    private final CharSequence message;
    private final ExtendDialogListener listener;

    private ExtendDialog(Context context, CharSequence message, ExtendDialogListener listener) {
        super(context);
        // These fields are assigned after super, yet initEvent reads them only during onCreate on
        // the first show, by which time both are set.
        this.message = message;
        this.listener = listener;
    }

    public static ExtendDialog createDialog(Context context, CharSequence message, ExtendDialogListener listener) {
        ExtendDialog dialog = new ExtendDialog(context, message, listener);
        dialog.show();
        return dialog;
    }

    @Override
    public View initContentView() {
        return inflateViewByName(getCtx(), "eagle_extend_dialog");
    }

    @Override
    public void initEvent(View contentView) {
        ((TextView) getViewByName("tv_extend_message")).setText(message);
        getViewByName("btn_extend_confirm").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing before the listener runs lets the listener open a new dialog without
                // this one still on top.
                dismiss();
                if (listener != null) {
                    listener.onResult();
                }
            }
        });
    }

    public interface ExtendDialogListener {
        void onResult();
    }
}
