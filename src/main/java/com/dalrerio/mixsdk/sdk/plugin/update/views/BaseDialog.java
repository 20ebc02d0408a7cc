package com.dalrerio.mixsdk.sdk.plugin.update.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.doraemon.util.ResourceUtils;

/**
 * A dialog whose content is the layout named by {@link #getLayoutName()}; {@link #initView()}
 * looks its views up by name once the layout is set.
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtils.getLayoutIdByName(getLayoutName()));
        initView();
    }

    public abstract String getLayoutName();

    public abstract void initView();

    public View findViewByName(String name) {
        return findViewById(ResourceUtils.getIdByName(name));
    }

    public void setText(String viewName, String text) {
        View view = findViewByName(viewName);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    public String getString(String name) {
        return getContext().getString(ResourceUtils.getStringIdByName(name));
    }

    public void dialogShow(boolean cancelable) {
        setCancelable(cancelable);
        show();
    }
}
