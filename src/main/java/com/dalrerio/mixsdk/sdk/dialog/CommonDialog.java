/*
 * Two-button message dialog configured through its nested Builder. The builder collects the title,
 * message, button texts and listeners, cancelability and a dismiss listener, and builder() hands
 * itself to a new dialog. When the view is set up, initEvent copies those values into a layout
 * found by resource name. Every button click first dismisses the dialog and then runs that
 * button's listener.
 */
package com.dalrerio.mixsdk.sdk.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.TextView;

import com.doraemon.dialog.BaseDialog;

/**
 * 服务协议dialog
 */

public class CommonDialog extends BaseDialog {

    private TextView tvTitle, tvContent;

    private TextView btnNegative, btnPositive;

    /**
     * Set only by Builder.builder(). initEvent reads it without a null check, so a dialog made
     * with the bare constructor has no builder to read from.
     */
    private Builder mBuilder;

    public CommonDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public View initContentView() {
        return inflateViewByName(getCtx(), "view_dialog_eagle_warm");
    }

    @Override
    public void initEvent(View contentView) {
        super.initEvent(contentView);
        // Each name must exist in "view_dialog_eagle_warm", because the calls below use these
        // views without null checks.
        tvTitle = (TextView) getViewByName("tv_eagle_warm_title");
        tvContent = (TextView) getViewByName("tv_eagle_warm_content");
        btnNegative = (TextView) getViewByName("btn_eagle_warm_negative");
        btnPositive = (TextView) getViewByName("btn_eagle_warm_positive");
        // A null title hides the title view, while the message is set as given even when null.
        tvTitle.setText(mBuilder.mTitle);
        tvTitle.setVisibility(mBuilder.mTitle == null ? View.GONE : View.VISIBLE);
        tvContent.setText(mBuilder.mMessage);
        // Both buttons get a handler even without a listener, so any button at least closes the
        // dialog.
        bindButton(btnPositive, mBuilder.mPositiveBtnText, mBuilder.mPositiveClickListener);
        bindButton(btnNegative, mBuilder.mNegativeBtnText, mBuilder.mNegativeClickListener);
        // Single-button mode only hides the negative view; its text and handler are still bound.
        if (mBuilder.isSingleBtn) {
            btnNegative.setVisibility(View.GONE);
        }
    }

    /**
     * A click dismisses the dialog, then calls the button's listener when there is one.
     */
    private void bindButton(TextView button, CharSequence text, final View.OnClickListener listener) {
        // A null text keeps whatever the layout already shows.
        if (text != null) {
            button.setText(text);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    /**
     * Holds the settings a CommonDialog reads when it sets up its view, and each setter returns
     * the builder for chaining. The int overloads turn a string resource ID into text through the
     * builder's context at call time, and a later call for the same field replaces an earlier one.
     */
    public static class Builder {
        private CharSequence mTitle;
        private CharSequence mMessage;
        private CharSequence mPositiveBtnText;
        private CharSequence mNegativeBtnText;
        private View.OnClickListener mPositiveClickListener;
        private View.OnClickListener mNegativeClickListener;
        private boolean isSingleBtn = false;
        private Context mContext;
        private boolean isShowClose = false;
        private float mMessageSize = -1;
        private DialogInterface.OnDismissListener onDismissListener;
        private boolean mCancelable = true;

        public Builder(@NonNull Context context) {
            // Used both to create the dialog and to resolve every string resource ID passed to the
            // int overloads.
            this.mContext = context;
        }

        public Context getContext() {
            return mContext;
        }

        /**
         * Set the alert dialog title
         *
         * @param titleId title of the alert dialog
         * @return The Builder with the title set
         */
        public Builder setTitle(@StringRes int titleId) {
            mTitle = mContext.getText(titleId);
            return this;
        }

        /**
         * Set the alert dialog title
         *
         * @param title title of the alert dialog
         * @return The Builder with the title set
         */
        public Builder setTitle(@Nullable CharSequence title) {
            mTitle = title;
            return this;
        }

        /**
         * content
         */
        public Builder setMessage(@StringRes int messageId) {
            mMessage = mContext.getText(messageId);
            return this;
        }

        /**
         * content
         */
        public Builder setMessage(@Nullable CharSequence message) {
            mMessage = message;
            return this;
        }

        /**
         * btn positive
         */
        public Builder setPositiveButton(@StringRes int textId, View.OnClickListener listener) {
            mPositiveBtnText = mContext.getText(textId);
            mPositiveClickListener = listener;
            return this;
        }
        /**
         * btn positive
         */
        public Builder setPositiveButton(CharSequence positiveButton, View.OnClickListener listener) {
            mPositiveBtnText = positiveButton;
            mPositiveClickListener = listener;
            return this;
        }

        /**
         * btn negative
         */
        public Builder setNegativeButton(@StringRes int textId, View.OnClickListener listener) {
            mNegativeBtnText = mContext.getText(textId);
            mNegativeClickListener = listener;
            return this;
        }

        /**
         * btn negative
         */
        public Builder setNegativeButton(CharSequence negativeButton,View.OnClickListener listener) {
            mNegativeClickListener = listener;
            mNegativeBtnText = negativeButton;
            return this;
        }

        /**
         * Set single btn style
         */
        public Builder isSingleBtn(boolean isSingle){
            isSingleBtn = isSingle;
            return this;
        }

        /**
         * Set whether the dialog is Cancelable or not.  Default is true.
         */
        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        /**
         * Sets the callback that will be called when the dialog is dismissed for any reason.
         *
         * @param listener the listener to call when the dialog is dismissed
         */
        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            // Runs on any dismissal, whether by a button, back or an outside touch, since every
            // button click dismisses first.
            onDismissListener = listener;
            return this;
        }

        /**
         * set toolbar close
         */
        public Builder showClose(boolean isShowClose){
            this.isShowClose = isShowClose;
            return this;
        }

        public CommonDialog builder() {
            final CommonDialog dialog = new CommonDialog(getContext());
            dialog.mBuilder = this;

            if (onDismissListener != null) {
                dialog.setOnDismissListener(onDismissListener);
            }

            // A cancelable dialog also closes on an outside touch. With cancelable false, the
            // outside-touch setting is left as the base dialog has it.
            dialog.setCancelable(mCancelable);
            if (mCancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            return dialog;
        }

    }
}
