/*
 * Wraps an FTDialog.Builder preset with the network tip message, the retry and close texts and a
 * highlighted retry button. Callers add only the two listeners and call create.
 */
package com.sysaro.msdk.custom.view;

import android.content.Context;
import android.content.DialogInterface;

import com.ixtano.util.common.SOCommonUtil;

/**
 * 无网络提示框: an FTDialog that says the network is missing, with retry and close buttons.
 */
public class NotNetworkDialog {

    public static class Builder {
        private FTDialog.Builder mBuilder;

        public Builder(Context context) {
            // The title stays the FTDialog.Builder default, and both button texts are set here, so
            // both buttons show unless their texts come back empty.
            mBuilder = new FTDialog.Builder(context)
                    .setMessage(SOCommonUtil.S(context, "ft_tip_network"))
                    .setConfirm(SOCommonUtil.S(context, "ft_retry"))
                    .setCancel(SOCommonUtil.S(context, "ft_close"))
                    .setButtonState(FTDialog.BTN_STATE_CONFIRM);
        }

        /** 重试 */
        public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
            mBuilder.setPositiveButton(listener);
            return this;
        }

        /** 关闭 */
        public Builder setCloseNegativeButton(DialogInterface.OnClickListener listener) {
            mBuilder.setNegativeButton(listener);
            return this;
        }

        /**
         * Delegates to the wrapped builder, so calling it twice gives two dialogs with the same
         * listeners.
         */
        public FTDialog create() {
            return mBuilder.create();
        }
    }
}
