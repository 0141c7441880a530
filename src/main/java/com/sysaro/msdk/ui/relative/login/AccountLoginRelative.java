/*
 * Builds a login request from the trimmed account and the password and sends it through a PostData
 * for the account-login address. On the reply it forwards the server body, tagged with this view's
 * name, to the LOGIN_CALLBACK_EVENT observers. initView creates the PostData and registers its
 * reply observer, and removeView unregisters it, so the view must be initialised before any click
 * or removal. The other login views share backClick.
 */
package com.sysaro.msdk.ui.relative.login;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.sysaro.msdk.conf.URLConf;
import com.sysaro.msdk.dotEvent.DotEvent;
import com.sysaro.msdk.dotEvent.DotEventSend;
import com.sysaro.msdk.preventClick.NoDoubleClickUtils;
import com.sysaro.msdk.ui.activity.LoginActivity;
import com.sysaro.msdk.ui.relative.BaseRelative;
import com.sysaro.msdk.util.FTUtil;
import com.ixtano.util.check.SOCheckUtil;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.http.PostData;
import com.ixtano.util.observer.Observer;
import com.ixtano.util.observer.ObserverManager;
import com.ixtano.util.observer.Signal;
import com.ixtano.util.string.SOStringUtil;

/**
 * 帐号登录界面: account (username or mail) and password. The content's "account" fills the
 * account field.
 */
public class AccountLoginRelative extends BaseRelative {

    ObserverManager mObserverMgr = ObserverManager.getInstance();
    PostData mPostData;

    public AccountLoginRelative(Context context) {
        super(context);
    }

    public AccountLoginRelative(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AccountLoginRelative(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AccountLoginRelative(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void initView() {
        mPostData = new PostData(getActivity(), this, URLConf.AccountURL.USER_ACCOUNT_LOGIN);
        mObserverMgr.RegisterObserver(mPostData.getmReceiveOb(), new Observer(this) {
            @Override
            public void Invoke(Signal signal) {
                JsonObject body = signal.GetBody();
                body.add("preViewName", getName());
                // The added preViewName names this view as the one the reply came from.
                mObserverMgr.DispatchObservers("LOGIN_CALLBACK_EVENT", body);
                DotEventSend.customEvent(DotEvent.LOGIN_ACCOUNT);
            }
        });
        // Non-empty content must be a JSON object; without an account key, the field is filled
        // with an empty string.
        if (!getContent().isEmpty()) {
            String account = Json.parse(getContent()).asObject().getString("account", "");
            ((EditText) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_et_account_login_account"))).setText(account);
        }
    }

    @Override
    public void initListener() {
        // Only the enter button goes through NoDoubleClickUtils; the back button takes a plain
        // listener.
        NoDoubleClickUtils.setOnClickListener(this, (TextView) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_btn_account_login_enter")));
        findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_account_login_back_btn")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        // Ids are resolved by name on each click, so these compare against the same lookups
        // initListener used.
        if (vid == SOCommonUtil.getRes4Id(getActivity(), "ft_btn_account_login_enter")) {
            enterClick();
        } else if (vid == SOCommonUtil.getRes4Id(getActivity(), "ft_account_login_back_btn")) {
            backClick(this);
        }
    }

    /** Checks the account (username or mail) and the password, then sends the login. */
    public void enterClick() {
        String account = SOStringUtil.deleteFirstAndLastSpace(((EditText) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_et_account_login_account"))).getText().toString());
        // Each check returns on failure before anything is sent. The password is not trimmed, so
        // spaces in it count.
        if (!SOCheckUtil.checkUsername(getActivity(), account, true)) {
            return;
        }
        String password = ((EditText) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_et_account_login_password"))).getText().toString();
        if (!SOCheckUtil.checkPassword(password)) {
            return;
        }
        JsonObject params = FTUtil.getCommonParams(getActivity());
        params.set("account", account).set("password", password);
        // The request goes out by dispatching the params to the PostData's request observer; the
        // reply arrives through the observer from initView.
        mObserverMgr.DispatchObservers(mPostData.getmRequestOb(), params, this);
    }

    /** Back to the previous view, or out of the activity when there is none. */
    static void backClick(BaseRelative view) {
        // The cast needs a LoginActivity host, which ScanCodeActivity also is.
        LoginActivity activity = (LoginActivity) view.getActivity();
        if (view.getPreViewName().isEmpty()) {
            activity.removeActivity();
        } else {
            // Example: a view opened from MUTIL_LOGIN_VIEW removes itself and shows
            // MUTIL_LOGIN_VIEW again.
            activity.switchRelative(view.getName(), view.getPreViewName(), true);
        }
    }

    @Override
    public void removeView() {
        // Undoes the registration from initView; FTBaseActivity calls this before detaching the
        // view.
        mPostData.unRegisterPostObserver();
    }

    /**
     * Nothing is requested when the view is shown.
     */
    @Override
    public void sendPost() {
    }
}
