/*
 * Shows the guest-account bind prompt within the login activity. Its description depends on
 * whether binding was triggered from payment, and the close button is hidden when binding is
 * forced. Quick login switches to the phone login view, and close shuts the login activity. It
 * sends no requests.
 */
package com.sysaro.msdk.ui.relative.login;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sysaro.msdk.ui.activity.LoginActivity;
import com.sysaro.msdk.ui.relative.BaseRelative;
import com.ixtano.util.common.SOCommonUtil;

public class BindAccountRelative extends BaseRelative {
    public BindAccountRelative(Context context) {
        super(context);
    }

    public BindAccountRelative(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BindAccountRelative(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BindAccountRelative(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void initListener() {
        // Both buttons share this view as listener, and onClick picks the action by id.
        ImageButton closeImageButton = (ImageButton) findViewById(SOCommonUtil.getRes4Id(this.getActivity(), "ft_bind_account_close_btn"));
        closeImageButton.setOnClickListener(this);

        TextView mQuickLogin = (TextView)findViewById(SOCommonUtil.getRes4Id(this.getActivity(), "ft_bind_account_quick_login"));
        mQuickLogin.setOnClickListener(this);
    }

    @Override
    public void initView() {
        LoginActivity loginActivity = (LoginActivity)getActivity();
        // When binding is forced, the close button is hidden, leaving quick login as the only
        // action.
        if(loginActivity.isForceBindAccount()){
            ((ImageButton) findViewById(SOCommonUtil.getRes4Id(this.getActivity(), "ft_bind_account_close_btn"))).setVisibility(View.INVISIBLE);
        }
        int bindText = SOCommonUtil.getRes4Str(getActivity(), "ft_guest_bind_descr");
        // A payment-triggered bind shows the payment description; any other source keeps the
        // general guest description.
        if(loginActivity.getWhereBind().equals(LoginActivity.WHERE_BIND.PAY_BIND)){
            bindText = SOCommonUtil.getRes4Str(getActivity(), "ft_guest_pay_descr");
        }
        ((TextView)findViewById(SOCommonUtil.getRes4Id(this.getActivity(), "ft_bind_guest_login_descr"))).setText(bindText);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == SOCommonUtil.getRes4Id(this.getActivity(), "ft_bind_account_quick_login")) {
            this.quickLoginClick(v);
        }else if(id == SOCommonUtil.getRes4Id(this.getActivity(), "ft_bind_account_close_btn")){
            this.closeClick(v);
        }
    }

    public void quickLoginClick(View v){
        LoginActivity loginActivity = ((LoginActivity)getActivity());
        // Passes an empty previous view name, so the phone login view records no view to return
        // to.
        loginActivity.switchRelative("", "PHONE_LOGIN_VIEW",true);
    }

    public void closeClick(View v){
        ((LoginActivity)getActivity()).removeActivity();
    }

    @Override
    public void removeView() {

    }

    @Override
    public void sendPost() {

    }

}
