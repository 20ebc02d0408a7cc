/*
 * Dialogs here get the EagleDialogStyle theme and build their view lazily. onCreate, run by the
 * first show, asks the subclass for the content view, sets it and then calls initEvent, so
 * subclass fields set in the constructor are ready by then.
 */
package com.doraemon.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.doraemon.util.ResourceUtils;

/**
 * A dialog whose content is a layout looked up by name; its views are found by name too.
 */
public abstract class BaseDialog extends Dialog {
    private final Context mContext;
    private View mContentView;

    public BaseDialog(Context context) {
        super(context, ResourceUtils.getStyleIdByName("EagleDialogStyle"));
        mContext = context;
    }

    public abstract View initContentView();

    public void initEvent(View contentView) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContentView = initContentView();
        setContentView(mContentView);
        initEvent(mContentView);
    }

    public Context getCtx() {
        return mContext;
    }

    public View inflateViewByName(Context context, String layoutName) {
        return LayoutInflater.from(context).inflate(ResourceUtils.getLayoutIdByName(layoutName), null);
    }

    public View getViewByName(String idName) {
        // Works only after onCreate has set mContentView; before the first show it is null.
        return mContentView.findViewById(ResourceUtils.getIdByName(idName));
    }
}
