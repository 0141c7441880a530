/*
 * Sends the trimmed real name and identity number, with the open id and access token of the first
 * saved user, to the identity-bind address. On the reply it copies has_real_auth and identity_no
 * from data.user_entity into that saved user, saves the list, and reports success to the SDK-level
 * observer. Analytics events mark both the opening of the view and the success. initView registers
 * the reply observer and removeView unregisters it.
 */
package com.sysaro.msdk.ui.relative.login;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.sysaro.msdk.SYSARO;
import com.sysaro.msdk.conf.URLConf;
import com.sysaro.msdk.dotEvent.DotEvent;
import com.sysaro.msdk.dotEvent.DotEventSend;
import com.sysaro.msdk.entity.UserEntity;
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
 * 实名认证界面: binds a real name and identity number to the current (first saved) account.
 */
public class IdentityBindRelative extends BaseRelative {

    ObserverManager mObserverMgr = ObserverManager.getInstance();
    PostData mPostData;

    public IdentityBindRelative(Context context) {
        super(context);
    }

    public IdentityBindRelative(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IdentityBindRelative(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public IdentityBindRelative(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void initView() {
        mPostData = new PostData(getActivity(), this, URLConf.AccountURL.USER_IDENTITY_BIND);
        mObserverMgr.RegisterObserver(mPostData.getmReceiveOb(), new Observer(this) {
            @Override
            public void Invoke(Signal signal) {
                // The reply must hold data.user_entity as nested objects; within it, a missing
                // has_real_auth reads as 0 and a missing identity_no as an empty string.
                JsonObject ue = signal.GetBody().get("data").asObject().get("user_entity").asObject();
                UserEntity userEntity = FTUtil.getZeroUserEntity();
                userEntity.setHasRealAuth(ue.getInt("has_real_auth", 0));
                userEntity.setIdentityNo(ue.getString("identity_no", ""));
                // The user object is changed in place before it is handed to saveUserEntityList.
                FTUtil.saveUserEntityList(getActivity(), userEntity);
                // As the mail bind does, the result goes to the SDK-level observer.
                ObserverManager.getInstance().DispatchObservers(SYSARO.getInstance().getObserverName(), Json.object().add("success", true));
                DotEventSend.customEvent(DotEvent.ENTER_IDENTIFY_SUCCESS);
            }
        });
        // Logged once each time the view is built, before any click.
        DotEventSend.customEvent(DotEvent.ENTER_IDENTIFY_VIEW);
    }

    @Override
    public void initListener() {
        // Only the enter button is guarded by NoDoubleClickUtils.
        NoDoubleClickUtils.setOnClickListener(this, (TextView) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_btn_identity_bind_enter")));
        findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_identity_bind_back_btn")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == SOCommonUtil.getRes4Id(getActivity(), "ft_btn_identity_bind_enter")) {
            enterClick();
        } else if (vid == SOCommonUtil.getRes4Id(getActivity(), "ft_identity_bind_back_btn")) {
            // Closes the activity when this view has no previous view, as backClick does for every
            // login view.
            AccountLoginRelative.backClick(this);
        }
    }

    public void enterClick() {
        String realName = SOStringUtil.deleteFirstAndLastSpace(((EditText) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_et_identity_bind_name"))).getText().toString());
        // A name of only spaces trims to empty and is refused with a toast.
        if (realName.isEmpty()) {
            SOToastUtil.toastShow(getActivity(), SOCommonUtil.getRes4Str(getActivity(), "ft_tip_real_name_empty"));
            return;
        }
        String identityNo = SOStringUtil.deleteFirstAndLastSpace(((EditText) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_et_identity_bind_number"))).getText().toString());
        // SOCheckUtil.isIDNumber judges the number's format; a failure also shows a toast and
        // sends nothing.
        if (!SOCheckUtil.isIDNumber(identityNo)) {
            SOToastUtil.toastShow(getActivity(), SOCommonUtil.getRes4Str(getActivity(), "ft_tip_identity_invalid"));
            return;
        }
        // The credentials are read from the first saved user at click time, so the bind applies to
        // that account.
        UserEntity userEntity = FTUtil.getZeroUserEntity();
        JsonObject params = FTUtil.getCommonParams(getActivity());
        params.set("open_id", userEntity.getOpenId())
                .set("access_token", userEntity.getAccessToken())
                .set("real_name", realName)
                .set("identity_no", identityNo);
        // The reply reaches the observer registered in initView.
        mObserverMgr.DispatchObservers(mPostData.getmRequestOb(), params, this);
    }

    @Override
    public void removeView() {
        mPostData.unRegisterPostObserver();
    }

    /**
     * Nothing is requested when the view is shown; the bind waits for the enter click.
     */
    @Override
    public void sendPost() {
    }
}
