/*
 * Subclasses supply their content through inflateView, which initContentView forwards to. After
 * the base onCreate has set that content, the window is resized to fill the screen and made
 * fullscreen.
 */
package com.doraemon.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * A dialog whose window fills the whole screen; its subclass gives the content view.
 */
public abstract class FullScreenDialog extends BaseDialog {

    public FullScreenDialog(Context context) {
        super(context);
    }

    public abstract View inflateView();

    @Override
    public View initContentView() {
        return inflateView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Done after super.onCreate so that the content view is already set when the window is
        // sized.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
