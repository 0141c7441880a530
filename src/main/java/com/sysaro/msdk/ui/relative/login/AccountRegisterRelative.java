/*
 * Drives a two-step register: obtainClick asks the server to mail a code to the trimmed account,
 * and enterClick sends the account, the password and that code. Each request has its own PostData,
 * whose reply observer is registered in initView. The code reply only shows a toast, while the
 * register reply is tagged with this view's name and forwarded to LOGIN_CALLBACK_EVENT, as a login
 * reply is. removeView unregisters both.
 */
package com.sysaro.msdk.ui.relative.login;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eclipsesource.json.JsonObject;
import com.sysaro.msdk.conf.URLConf;
import com.sysaro.msdk.dotEvent.DotEvent;
import com.sysaro.msdk.dotEvent.DotEventSend;
import com.sysaro.msdk.preventClick.NoDoubleClickUtils;
import com.sysaro.msdk.ui.relative.BaseRelative;
import com.sysaro.msdk.util.FTUtil;
import com.ixtano.util.check.SOCheckUtil;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.http.PostData;
import com.ixtano.util.observer.Observer;
import com.ixtano.util.observer.ObserverManager;
import com.ixtano.util.observer.Signal;
import com.ixtano.util.string.SOStringUtil;
import com.ixtano.util.toast.SOToastUtil;

/**
 * 注册界面: a mail account, its password and the code the server mails to it.
 */
public class AccountRegisterRelative extends BaseRelative {

    ObserverManager mObserverMgr = ObserverManager.getInstance();
    PostData mRegisterPostData;
    PostData mVerifyPostData;

    public AccountRegisterRelative(Context context) {
        super(context);
    }

    public AccountRegisterRelative(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AccountRegisterRelative(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AccountRegisterRelative(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void initView() {
        // Both PostData objects must exist before initListener, because the clicks dispatch to
        // their request observers.
        mVerifyPostData = new PostData(getActivity(), this, URLConf.CommonURL.USER_SENDER_VERIFY_CODE);
        mRegisterPostData = new PostData(getActivity(), this, URLConf.AccountURL.USER_ACCOUNT_REGISTER);
        mObserverMgr.RegisterObserver(mVerifyPostData.getmReceiveOb(), new Observer(this) {
            @Override
            public void Invoke(Signal signal) {
                SOToastUtil.toastShow(getActivity(), SOCommonUtil.getRes4Str(getActivity(), "ft_tip_mail_send_code"));
                DotEventSend.customEvent(DotEvent.VERIFY_MAIL_REGISTER);
            }
        });
        mObserverMgr.RegisterObserver(mRegisterPostData.getmReceiveOb(), new Observer(this) {
            @Override
            public void Invoke(Signal signal) {
                JsonObject body = signal.GetBody();
                // Tagged with this view's name under preViewName, as the account login does.
                body.add("preViewName", getName());
                mObserverMgr.DispatchObservers("LOGIN_CALLBACK_EVENT", body);
                DotEventSend.customEvent(DotEvent.REGISTER_ACCOUNT);
            }
        });
    }

    @Override
    public void initListener() {
        // The get-code button passes 2000 to NoDoubleClickUtils, where the enter button passes
        // nothing.
        NoDoubleClickUtils.setOnClickListener(this, (TextView) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_tv_register_obtain_code")), 2000);
        NoDoubleClickUtils.setOnClickListener(this, (TextView) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_btn_register_enter")));
        findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_register_back_btn")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == SOCommonUtil.getRes4Id(getActivity(), "ft_tv_register_obtain_code")) {
            obtainClick();
        } else if (vid == SOCommonUtil.getRes4Id(getActivity(), "ft_btn_register_enter")) {
            enterClick();
        } else if (vid == SOCommonUtil.getRes4Id(getActivity(), "ft_register_back_btn")) {
            // Back follows the login view's rule and closes the activity when there is no previous
            // view.
            AccountLoginRelative.backClick(this);
        }
    }

    String getAccount() {
        // Both clicks use this, so the code is requested for the same trimmed text that is later
        // registered.
        return SOStringUtil.deleteFirstAndLastSpace(((EditText) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_et_register_account"))).getText().toString());
    }

    /** Mails a REGISTER code to the account. */
    public void obtainClick() {
        String account = getAccount();
        // The false here differs from the true that the account login passes to the same check.
        if (!SOCheckUtil.checkUsername(getActivity(), account, false)) {
            return;
        }
        JsonObject params = FTUtil.getCommonParams(getActivity());
        // terminal carries the account the code is mailed to.
        params.set("scene_id", URLConf.VerifyCode.REGISTER.getIndex()).set("terminal", account);
        mObserverMgr.DispatchObservers(mVerifyPostData.getmRequestOb(), params, this);
    }

    /** Checks the mail, password and code, then sends the register. */
    public void enterClick() {
        String account = getAccount();
        // The checks run in the order account, password, code; the first failure returns and
        // nothing is sent.
        if (!SOCheckUtil.checkUsername(getActivity(), account, false)) {
            return;
        }
        String password = ((EditText) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_et_register_password"))).getText().toString();
        if (!SOCheckUtil.checkPassword(password)) {
            return;
        }
        // The code is sent as typed, without trimming.
        String verifyCode = ((EditText) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_et_register_code"))).getText().toString();
        if (!SOCheckUtil.checkVerifyCode(getActivity(), verifyCode)) {
            return;
        }
        JsonObject params = FTUtil.getCommonParams(getActivity());
        params.set("account", account).set("password", password).set("verify_code", verifyCode);
        mObserverMgr.DispatchObservers(mRegisterPostData.getmRequestOb(), params, this);
    }

    @Override
    public void removeView() {
        // Unregisters both, pairing with the two registrations in initView.
        mVerifyPostData.unRegisterPostObserver();
        mRegisterPostData.unRegisterPostObserver();
    }

    /**
     * Nothing is requested when the view is shown; each request waits for a click.
     */
    @Override
    public void sendPost() {
    }
}
