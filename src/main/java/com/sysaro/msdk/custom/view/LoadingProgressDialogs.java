/*
 * A dialog holding only a progress spinner in the XpDialog style. Touching outside does not close
 * it, but the back key still does, since a Dialog is cancelable by default.
 */
package com.sysaro.msdk.custom.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.ixtano.util.common.SOCommonUtil;

/**
 * The spinner shown while a request is on its way (FTUtil.showProgress / cancelProgress).
 */
public class LoadingProgressDialogs extends Dialog {

    public LoadingProgressDialogs(Context context) {
        super(context, SOCommonUtil.getRes4Sty(context, "XpDialog"));
        setContentView(new ProgressBar(context));
        setCanceledOnTouchOutside(false);
    }
}
