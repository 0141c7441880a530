/*
 * Runs the phone-code login screen. initView builds two PostData channels, one to send the code
 * and one to log in, and registers a handler on each one's receive observer. Clicks on the
 * obtain-code and enter buttons check the fields, add them to FTUtil.getCommonParams and dispatch
 * the result to the matching request observer. A login reply is tagged with this view's name and
 * dispatched again as LOGIN_CALLBACK_EVENT, then the register-or-login tracking event is sent.
 * initView must run before any click, since both PostData fields stay null until then.
 */
package com.sysaro.msdk.ui.relative.login;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.sysaro.msdk.conf.URLConf;
import com.sysaro.msdk.dotEvent.DotEvent;
import com.sysaro.msdk.dotEvent.DotEventSend;
import com.sysaro.msdk.entity.UserEntity;
import com.sysaro.msdk.preventClick.NoDoubleClickUtils;
import com.sysaro.msdk.ui.TextViewChange;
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
 * 快捷登录界面: a phone number and the code the server sends to it; the first login creates the
 * account. The content's "account" fills the phone field.
 */
public class PhoneLoginRelative extends BaseRelative {

    /**
     * Shared singleton: the same manager carries the requests sent here and the
     * LOGIN_CALLBACK_EVENT passed on to whoever listens for it.
     */
    ObserverManager mObserverMgr = ObserverManager.getInstance();
    /**
     * Created in initView and null before it, so the click handlers depend on initView having run.
     */
    PostData mLoginPostData;
    PostData mVerifyPostData;

    public PhoneLoginRelative(Context context) {
        super(context);
    }

    public PhoneLoginRelative(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhoneLoginRelative(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PhoneLoginRelative(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void initView() {
        mVerifyPostData = new PostData(getActivity(), this, URLConf.CommonURL.USER_SENDER_VERIFY_CODE);
        mLoginPostData = new PostData(getActivity(), this, URLConf.AccountURL.USER_PHONE_LOGIN);
        // Runs when the send-code channel signals: it shows a toast and sends a tracking event,
        // and never reads the reply body.
        mObserverMgr.RegisterObserver(mVerifyPostData.getmReceiveOb(), new Observer(this) {
            @Override
            public void Invoke(Signal signal) {
                SOToastUtil.toastShow(getActivity(), SOCommonUtil.getRes4Str(getActivity(), "ft_tip_phone_send_code"));
                DotEventSend.customEvent(DotEvent.SEND_CODE_QUICK_LOGIN);
            }
        });
        mObserverMgr.RegisterObserver(mLoginPostData.getmReceiveOb(), new Observer(this) {
            @Override
            public void Invoke(Signal signal) {
                JsonObject body = signal.GetBody();
                // Reads data.user_entity before the body is changed below; a body without these
                // objects throws here, and nothing is dispatched.
                UserEntity userEntity = JSON.parseObject(body.get("data").asObject().get("user_entity").asObject().toString(), UserEntity.class);
                // Tags the same object that is dispatched with this view's name, so
                // LOGIN_CALLBACK_EVENT observers can tell which screen the login came from.
                body.add("preViewName", getName());
                mObserverMgr.DispatchObservers("LOGIN_CALLBACK_EVENT", body);
                // The first login of a number registers it.
                if (userEntity.getRegister() == 1) {
                    DotEventSend.customEvent(DotEvent.REGISTER_QUICK_KEY);
                } else {
                    DotEventSend.customEvent(DotEvent.LOGIN_QUICK_KEY);
                }
            }
        });
        EditText phone_et = (EditText) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_et_phone_login_phone"));
        // Limits the phone field to 11 characters, the length isMobileNO accepts (13800000000
        // passes, the 10-digit 1380000000 fails); the code field below is held to 6.
        new TextViewChange(phone_et, 13, 15, Typeface.NORMAL, Typeface.BOLD).setMaxLength(11);
        new TextViewChange((EditText) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_et_phone_login_code")), 13, 15, Typeface.NORMAL, Typeface.BOLD).setMaxLength(6);
        // Pre-fills the phone field only when the view was opened with content; that content must
        // then parse as a JSON object, and a missing account key gives an empty field.
        if (!getContent().isEmpty()) {
            phone_et.setText(Json.parse(getContent()).asObject().getString("account", ""));
        }
    }

    @Override
    public void initListener() {
        // The obtain-code button ignores repeat clicks within 2000 ms, so one tap sends one code
        // request; the enter button uses the helper's default.
        NoDoubleClickUtils.setOnClickListener(this, (TextView) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_tv_phone_login_obtain_code")), 2000);
        NoDoubleClickUtils.setOnClickListener(this, (TextView) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_btn_phone_login_enter")));
        findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_phone_login_back_btn")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        // Resource ids are looked up by name on each click and compared with the clicked view's
        // id; a view matching none of them does nothing.
        if (vid == SOCommonUtil.getRes4Id(getActivity(), "ft_tv_phone_login_obtain_code")) {
            obtainClick();
        } else if (vid == SOCommonUtil.getRes4Id(getActivity(), "ft_btn_phone_login_enter")) {
            enterClick();
        } else if (vid == SOCommonUtil.getRes4Id(getActivity(), "ft_phone_login_back_btn")) {
            // Back uses the account login screen's static handler, which is given this view.
            AccountLoginRelative.backClick(this);
        }
    }

    /** The trimmed phone number, or null after a toast when it is empty or no mobile number. */
    String checkPhone() {
        String phone = SOStringUtil.deleteFirstAndLastSpace(((EditText) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_et_phone_login_phone"))).getText().toString());
        if (phone.isEmpty()) {
            SOToastUtil.toastShow(getActivity(), SOCommonUtil.getRes4Str(getActivity(), "ft_tip_phone_number_empty"));
            return null;
        }
        // An 11-digit number starting with 1 passes; 23800000000 or a 10-digit number gets the
        // invalid-number toast and null.
        if (!SOCheckUtil.isMobileNO(phone)) {
            SOToastUtil.toastShow(getActivity(), SOCommonUtil.getRes4Str(getActivity(), "ft_tip_phone_invalid"));
            return null;
        }
        return phone;
    }

    /** Sends a QUICK_LOGIN code to the phone. */
    public void obtainClick() {
        String phone = checkPhone();
        if (phone == null) {
            return;
        }
        JsonObject params = FTUtil.getCommonParams(getActivity());
        // scene_id names the flow the code is for, and terminal is the checked phone number.
        params.set("scene_id", URLConf.VerifyCode.QUICK_LOGIN.getIndex()).set("terminal", phone);
        mObserverMgr.DispatchObservers(mVerifyPostData.getmRequestOb(), params, this);
    }

    public void enterClick() {
        String phone = checkPhone();
        if (phone == null) {
            return;
        }
        // Unlike the phone, the code is not trimmed; checkVerifyCode shows its own toast on a bad
        // code, so this method just returns.
        String verifyCode = ((EditText) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_et_phone_login_code"))).getText().toString();
        if (!SOCheckUtil.checkVerifyCode(getActivity(), verifyCode)) {
            return;
        }
        JsonObject params = FTUtil.getCommonParams(getActivity());
        // The trimmed phone and the raw code go on top of the common parameters; the reply comes
        // back through the login observer registered in initView.
        params.set("phone", phone).set("verify_code", verifyCode);
        mObserverMgr.DispatchObservers(mLoginPostData.getmRequestOb(), params, this);
    }

    @Override
    public void removeView() {
        // When the view is taken down, the observer setup of both channels made in initView is
        // undone.
        mVerifyPostData.unRegisterPostObserver();
        mLoginPostData.unRegisterPostObserver();
    }

    /**
     * Empty: this screen sends its requests from obtainClick and enterClick instead.
     */
    @Override
    public void sendPost() {
    }
}
