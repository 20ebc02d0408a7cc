/*
 * Shows a tip dialog with a text and two buttons, whose labels and click handlers the caller sets
 * after initView has found them.
 */
package com.dalrerio.mixsdk.sdk.plugin.update.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

public class WarmTipsDialog extends BaseDialog {

    /**
     * Stay null unless initView finds Buttons under the expected names; the setters then do
     * nothing.
     */
    protected Button btnNegative;
    protected Button btnPositive;

    public WarmTipsDialog(Context context) {
        super(context);
    }

    public void setContent(String content) {
        setText("tv_warm_tips", content);
    }

    /**
     * An empty or null text keeps the layout's label, while the listener is set whenever the
     * button exists, so a null listener removes any earlier one.
     */
    public void setNegativeEvent(String text, View.OnClickListener listener) {
        if (btnNegative != null) {
            if (!TextUtils.isEmpty(text)) {
                btnNegative.setText(text);
            }
            btnNegative.setOnClickListener(listener);
        }
    }

    public void setPositiveEvent(String text, View.OnClickListener listener) {
        if (btnPositive != null) {
            if (!TextUtils.isEmpty(text)) {
                btnPositive.setText(text);
            }
            btnPositive.setOnClickListener(listener);
        }
    }

    @Override
    public String getLayoutName() {
        return "dialog_eagle_update_warm_tip";
    }

    @Override
    public void initView() {
        // instanceof is false for a null result too, so a missing view leaves the field null.
        View negative = findViewByName("btn_update_negative");
        if (negative instanceof Button) {
            this.btnNegative = (Button) negative;
        }

        View positive = findViewByName("btn_update_positive");
        if (positive instanceof Button) {
            this.btnPositive = (Button) positive;
        }
    }
}
