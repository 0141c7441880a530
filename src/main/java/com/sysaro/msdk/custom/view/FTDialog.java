/*
 * Builds a tip dialog from a fixed layout. The Builder collects the title, message, button texts,
 * highlight choice, listeners and cancelability. create() inflates the layout, fills or hides each
 * view from those settings, wires the listeners to the new dialog and returns it without showing
 * it.
 */
package com.sysaro.msdk.custom.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixtano.util.common.SOCommonUtil;

/**
 * Dialog whose content is built by the nested builder; the two constants pick which button gets
 * the highlighted style.
 */
public class FTDialog extends Dialog {

    /**
     * 高亮确定按钮
     */
    public static final int BTN_STATE_CONFIRM = 1;

    /**
     * 高亮取消按钮
     */
    public static final int BTN_STATE_CANCEL = 2;

    /**
     * Plain pass-throughs to Dialog; the builder uses only the theme constructor.
     */
    public FTDialog(Context context) {
        super(context);
    }

    public FTDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Protected, so only subclasses can pass a cancel listener at construction.
     */
    protected FTDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Defaults are a title from the "xp_dialog_tip" string resource, a highlighted cancel button
     * and a cancelable dialog. Each create() call builds a new dialog from the current settings.
     */
    public static class Builder {
        /**
         * Kept after create() for the click handlers and used for every inflation and resource
         * lookup. It must be a context that can show a dialog, usually an Activity.
         */
        private Context mContext;
        /**
         * Null or empty text in any of these leaves the layout's text (title, message) or hides
         * the button (confirm, cancel).
         */
        private String mTitle, mMessage, mConfirm, mCancel;
        private int mBtnState = BTN_STATE_CANCEL;
        private DialogInterface.OnClickListener mPositiveButtonClickListener, mNegativeButtonClickListener;
        /**
         * Passed to setCancelable in create(); true is also the Dialog default.
         */
        private boolean mCancelable = true;

        /**
         * The default title is fetched here, once; setTitle replaces it, with null as well.
         */
        public Builder(Context context) {
            this.mContext = context;
            this.mTitle = SOCommonUtil.S(context, "xp_dialog_tip");
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder setConfirm(String confirm) {
            mConfirm = confirm;
            return this;
        }

        public Builder setCancel(String cancel) {
            mCancel = cancel;
            return this;
        }

        public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
            mPositiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(DialogInterface.OnClickListener listener) {
            mNegativeButtonClickListener = listener;
            return this;
        }

        /**
         * Only BTN_STATE_CONFIRM or BTN_STATE_CANCEL highlight a button; any other value leaves
         * both in the layout's default style.
         */
        public Builder setButtonState(int btnState) {
            mBtnState = btnState;
            return this;
        }

        public Builder setCancelable(boolean isCancelable) {
            mCancelable = isCancelable;
            return this;
        }

        public FTDialog create() {
            // The inflater comes from mContext, so the layout takes that context's theme and
            // resources.
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Style, layout and view ids are looked up by name at runtime, so these names must
            // match the resource files.
            final FTDialog xpDialog = new FTDialog(mContext, SOCommonUtil.getRes4Sty(mContext, "XpDialog"));
            // Inflated with no parent, so the root's own layout_ parameters are dropped.
            View contentView = inflater.inflate(SOCommonUtil.getRes4Lay(mContext, "xp_layout_dialog"), null);
            //加载标题
            if (mTitle != null && !"".equals(mTitle)) {
                // Reached only for a non-empty title; null or "" leaves the layout's own text.
                TextView tv_title = (TextView) contentView.findViewById(SOCommonUtil.getRes4Id(mContext, "xp_tv_dialog_title"));
                tv_title.setText(mTitle);
            }
            //加载内容
            if (mMessage != null && !"".equals(mMessage)) {
                // Follows the same rule as the title: with no message the content view keeps the
                // layout's text.
                TextView tv_message = (TextView) contentView.findViewById(SOCommonUtil.getRes4Id(mContext, "xp_tv_dialog_content"));
                tv_message.setText(mMessage);
            }

            //加载确定和取消按钮
            Button btn_confirm = (Button) contentView.findViewById(SOCommonUtil.getRes4Id(mContext, "xp_btn_dialog_confirm"));
            Button btn_cancel = (Button) contentView.findViewById(SOCommonUtil.getRes4Id(mContext, "xp_btn_dialog_cancel"));
            // A button with null or empty text is hidden, so leaving out both setConfirm and
            // setCancel gives a dialog with no buttons.
            if (mConfirm != null && !"".equals(mConfirm)) {
                btn_confirm.setText(mConfirm);
            } else {
                btn_confirm.setVisibility(View.GONE);
            }
            if (mCancel != null && !"".equals(mCancel)) {
                btn_cancel.setText(mCancel);
            } else {
                btn_cancel.setVisibility(View.GONE);
            }

            // The highlight is applied even when the chosen button is hidden.
            if (mBtnState == BTN_STATE_CONFIRM) {
                // Highlighting means white text on the xp_bg_tv_red drawable while the other
                // button keeps the layout's style, so the default BTN_STATE_CANCEL highlights
                // cancel.
                btn_confirm.setTextColor(mContext.getResources().getColor(android.R.color.white));
                btn_confirm.setBackgroundResource(SOCommonUtil.getRes4Dra(mContext, "xp_bg_tv_red"));
            } else if (mBtnState == BTN_STATE_CANCEL) {
                btn_cancel.setTextColor(mContext.getResources().getColor(android.R.color.white));
                btn_cancel.setBackgroundResource(SOCommonUtil.getRes4Dra(mContext, "xp_bg_tv_red"));
            }

            // Clicks do not dismiss the dialog; the listener must call dismiss() on the dialog it
            // receives. This builder attaches no handler to a button whose listener is null.
            if (mPositiveButtonClickListener != null) {
                Button btnPositiveButton = (Button) contentView.findViewById(SOCommonUtil.getRes4Id(mContext, "xp_btn_dialog_confirm"));
                btnPositiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The builder field is read at click time, so calling setPositiveButton
                        // again on the same builder after create() changes what this dialog runs.
                        mPositiveButtonClickListener.onClick(xpDialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }
            if (mNegativeButtonClickListener != null) {
                Button btnNegativeButton = (Button) contentView.findViewById(SOCommonUtil.getRes4Id(mContext, "xp_btn_dialog_cancel"));
                btnNegativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Gets the dialog and BUTTON_NEGATIVE as the which argument, so one
                        // listener set on both buttons can tell them apart.
                        mNegativeButtonClickListener.onClick(xpDialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                });
            }

            // With false, neither the back key nor a touch outside closes the dialog.
            xpDialog.setCancelable(mCancelable);
            xpDialog.addContentView(contentView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            xpDialog.setContentView(contentView);

            // Returned unshown; the caller calls show(), and because the dialog is built on
            // mContext it must be shown while that context is alive.
            return xpDialog;
        }
    }
}
