/*
 * Binds one request behaviour to the observer bus. A signal under the behaviour's request name
 * sends an HTTP POST, and on success the JSON reply is dispatched again as a signal under the
 * receive name. Every constructor reads both observer names and the validation flag from the
 * behaviour and registers the request observer straight away, so an instance listens from
 * construction until unRegisterPostObserver. The latest SORequestParams is kept so that captcha
 * re-sends and delayed retries can reuse it. Some error codes are routed to login screens, and
 * transport failures either show a toast or dispatch the request again one second later.
 */
package com.ixtano.util.http;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.sysaro.msdk.SYSARO;
import com.sysaro.msdk.conf.URLConf;
import com.sysaro.msdk.custom.view.NotNetworkDialog;
import com.sysaro.msdk.entity.UserEntity;
import com.sysaro.msdk.ui.ActivityCollector;
import com.sysaro.msdk.ui.activity.LoginActivity;
import com.sysaro.msdk.ui.relative.BaseRelative;
import com.sysaro.msdk.ui.relative.login.AgainLoginRelative;
import com.sysaro.msdk.util.FTUtil;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.log.SOLogUtil;
import com.ixtano.util.network.SONetworkUtil;
import com.ixtano.util.observer.Observer;
import com.ixtano.util.observer.ObserverManager;
import com.ixtano.util.observer.Signal;
import com.ixtano.util.string.SOStringUtil;
import com.ixtano.util.toast.SOToastUtil;

import java.util.HashMap;

/**
 * Acts as its own HTTP callback: SOHttpConnection calls the four overridden methods below through
 * runOnUiThread, so they run on the UI thread.
 */
public class PostData implements SOCallBack.SOCommonCallBack<String> {
    String mRequestOb;
    String mReceiveOb;
    boolean isValidate;
    boolean isErrorCall;
    View mView;
    Activity mActivity;
    SORequestParams mSoRequestParams;
    URLConf.Behaviour mBehaviour;
    /**
     * Set to true when a one-second retry is scheduled and to false when a reply or a code error
     * arrives; in this class only the getter reads it.
     */
    boolean isCycling;
    boolean isAnimate = false;
    ObserverManager mObserverMgr = ObserverManager.getInstance();
    /**
     * Gates both showing the progress indicator before a send and cancelling it in onFinished.
     * Only the six-argument constructor changes it.
     */
    boolean isShowProgress = true;

    /**
     * Validation comes from the behaviour alone, and isErrorCall stays false, so only replies with
     * errcode 0 reach the receive observers.
     */
    public PostData(Activity activity, View view, URLConf.Behaviour behaviour) {
        mView = view;
        mActivity = activity;
        mBehaviour = behaviour;
        mReceiveOb = behaviour.getReceiveObserverName();
        mRequestOb = behaviour.getRequestObserverName();
        isValidate = behaviour.isValidate();
        initRequestObserver();
    }

    public PostData(Activity activity, View view, URLConf.Behaviour behaviour, boolean isErrorCall) {
        mView = view;
        mActivity = activity;
        mBehaviour = behaviour;
        mReceiveOb = behaviour.getReceiveObserverName();
        mRequestOb = behaviour.getRequestObserverName();
        isValidate = behaviour.isValidate();
        this.isErrorCall = isErrorCall;
        initRequestObserver();
    }

    /**
     * Validation is on if either the behaviour or the caller asks for it. A false argument cannot
     * turn off a behaviour that requires validation.
     */
    public PostData(Activity activity, View view, URLConf.Behaviour behaviour, boolean isErrorCall, boolean isValidate) {
        mView = view;
        mActivity = activity;
        mBehaviour = behaviour;
        mReceiveOb = behaviour.getReceiveObserverName();
        mRequestOb = behaviour.getRequestObserverName();
        this.isErrorCall = isErrorCall;
        this.isValidate = behaviour.isValidate() || isValidate;
        initRequestObserver();
    }

    public PostData(Activity activity, View view, URLConf.Behaviour behaviour, boolean isErrorCall, boolean isValidate, Boolean ifShowProgress) {
        mView = view;
        mActivity = activity;
        mBehaviour = behaviour;
        mReceiveOb = behaviour.getReceiveObserverName();
        mRequestOb = behaviour.getRequestObserverName();
        this.isErrorCall = isErrorCall;
        // Must not be null, because it is unboxed into the primitive field.
        this.isShowProgress = ifShowProgress;
        this.isValidate = behaviour.isValidate() || isValidate;
        initRequestObserver();
    }

    public boolean isValidate() {
        return isValidate;
    }

    public void setValidate(boolean validate) {
        isValidate = validate;
    }

    public View getView() {
        return mView;
    }

    public boolean isCycling() {
        return isCycling;
    }

    public void setCycling(boolean cycling) {
        isCycling = cycling;
    }

    /**
     * The observer is registered under the request name and tied to mView, the same key that
     * unRegisterPostObserver uses to remove it.
     */
    void initRequestObserver() {
        Observer observer = new Observer(mView) {
            @Override
            public void Invoke(final Signal signal) {

                // 没有网络时，进行无网络页面提醒。参数拉取、上报不进行提醒
                if (!(SYSARO.getInstance().isGame() && mBehaviour.equals(URLConf.CommonURL.APP_QUERY)) && !mBehaviour.equals(URLConf.CommonURL.APP_CONFIG) && !SONetworkUtil.isNetworkAvailable(mActivity)) {
                    // Without a network the request is not sent and a dialog is shown instead.
                    NotNetworkDialog.Builder builder = new NotNetworkDialog.Builder(mActivity);
                    // The positive button dispatches the same signal again, so this observer runs
                    // once more and checks the network again. The close button only dismisses the
                    // dialog, which drops the request.
                    builder.setPositiveButton(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ObserverManager.getInstance().DispatchObservers(signal, mView);
                            dialog.dismiss();
                        }
                    }).setCloseNegativeButton(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                    return;
                }

                // Params are rebuilt from the signal body on every dispatch, including the retries
                // that onHttpError schedules.
                SORequestParams soRequestParams = new SORequestParams(mBehaviour, signal.GetBody());
                // Stored so that setCaptchaCallback and the delayed retries in onHttpError can
                // reuse the latest request.
                mSoRequestParams = soRequestParams;
                // Both branches post the same params. The validation branch goes through
                // setCaptchaCallback, which the 503 handling also uses.
                if (isValidate) {
                    setCaptchaCallback();
                } else {
                    // getView must be a BaseRelative, because the cast runs even when no progress
                    // is shown.
                    BaseRelative baseRelative = (BaseRelative) getView();
                    if (isShowProgress) {
                        FTUtil.showProgress(baseRelative.getActivity());
                    }
                    // This overload uses the default 8000 ms timeout and verifies and decrypts the
                    // reply.
                    SOHttpConnection.post(mActivity, soRequestParams, PostData.this);
                }
            }
        };
        mObserverMgr.RegisterObserver(mRequestOb, observer);
    }

    public SORequestParams getSoRequestParams() {
        return mSoRequestParams;
    }


    /**
     * After both removals, neither request signals nor reply signals for this view are delivered.
     */
    public void unRegisterPostObserver() {
        mObserverMgr.UnRegisterObserver(mReceiveOb, mView);
        mObserverMgr.UnRegisterObserver(mRequestOb, mView);
    }

    /**
     * Sends mSoRequestParams, which is set only when a request signal arrives, so a request signal
     * must come first.
     */
    public void setCaptchaCallback() {
        // Shown only when isShowProgress is true, which is also when onFinished cancels it.
        if (isShowProgress) {
            FTUtil.showProgress(((BaseRelative) getView()).getActivity());
        }
        SOHttpConnection.post(mActivity, mSoRequestParams, this);
    }

    public String getmReceiveOb() {
        return mReceiveOb;
    }

    public String getmRequestOb() {
        return mRequestOb;
    }

    @Override
    public void onSuccess(String s) {
        setCycling(false);
        try {
            JsonObject jsonObject = Json.parse(s).asObject();
            // A missing errcode becomes -1. It then reaches the toast branch below unless
            // isErrorCall is set.
            int errCode = jsonObject.getInt("errcode", -1);
            // For 503 the same request is sent again at once and errmsg is shown. The receive
            // observers are not notified.
            if (errCode == 503) {
                String errMsg = jsonObject.getString("errmsg", "");
                setCaptchaCallback();
                SOToastUtil.toastShow(mActivity, errMsg);
                return;
            }

            if (errCode == 504) {
                // For 504 an open LoginActivity switches to the phone-binding view and gets the
                // current view's name and the sent params as a string. If no LoginActivity is
                // open, nothing happens.
                LoginActivity loginActivity = ActivityCollector.getActivity(LoginActivity.class);
                if (loginActivity != null) {
                    loginActivity.switchRelative(((BaseRelative) getView()).getName(), "VALIDATION_BIND_PHONE_VIEW", mSoRequestParams.getmParams().toString());
                }
                return;
            }

            // 无效token
            if(errCode == 505 && mBehaviour.equals(URLConf.AccountURL.USER_VERIFY_TOKEN)){
                // For 505 on token verification, the account named by open_id in the sent params
                // is logged out locally. An empty open_id skips all of this, but the method still
                // returns.
                String openId = this.getSoRequestParams().getmParams().getString("open_id","");
                if(!openId.isEmpty()){
                    // 获取本地用户数据
                    UserEntity entity = FTUtil.getUserEntityByOpenId(mActivity, openId);
                    if(entity != null) {
                        // Removing the account from the in-memory list makes the check below count
                        // only the accounts that remain.
                        FTUtil.setLogoutUserEntity(entity);
                        FTUtil.getUserEntityList().remove(entity);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("_account_", entity.getShowName());
                        String toast_msg = SOStringUtil.stringFormat(SOCommonUtil.S(mActivity, "ft_tip_logout_account"), map);
                        SOToastUtil.toastShow(mActivity, toast_msg);
                    }else{
                        String errMsg = jsonObject.getString("errmsg", "");
                        SOToastUtil.toastShow(mActivity, errMsg);
                    }
                    JsonObject jsonObj = Json.object();
                    jsonObj.add("preViewName", "");
                    // If accounts remain, the app goes to the re-login view: an already-current
                    // instance is updated in place with the first remaining account, and a stale
                    // instance is removed after its previous view name is carried forward. With no
                    // accounts left, the app goes to the account-login view.
                    if (FTUtil.getUserEntityList() != null && FTUtil.getUserEntityList().size() > 0) {
                        if (ActivityCollector.isActivityExist(LoginActivity.class)) {
                            LoginActivity activity = ActivityCollector.getActivity(LoginActivity.class);
                            if (activity.mCurrentViewName.equals("AGAIN_LOGIN_VIEW")) {
                                // Assumes that when the re-login view is current, this PostData's
                                // view is that view.
                                AgainLoginRelative view = (AgainLoginRelative) mView;
                                view.updateLogin(FTUtil.getUserEntityList().get(0));
                                view.refreshUserList();
                                return;
                            } else {
                                BaseRelative baseRelative = activity.getBaseRelativeByViewName("AGAIN_LOGIN_VIEW");
                                if (baseRelative != null) {
                                    jsonObj.set("preViewName", baseRelative.getPreViewName());
                                    activity.removeViewByKey("AGAIN_LOGIN_VIEW");
                                }
                            }
                        }
                        jsonObj.add("goToViewName", "AGAIN_LOGIN_VIEW");
                        SYSARO.getInstance().goToActivityView(LoginActivity.class, jsonObj);
                    }else{
                        jsonObj.add("preViewName", "");
                        jsonObj.add("goToViewName", "ACCOUNT_LOGIN_VIEW");
                        SYSARO.getInstance().goToActivityView(LoginActivity.class, jsonObj);
                    }
                }
                return;
            }

            // isErrorCall lets callers receive non-zero codes too. For example, errcode 2 without
            // isErrorCall only shows errmsg on the root activity.
            if (isErrorCall || errCode == 0) {
                mObserverMgr.DispatchObservers(new Signal(mReceiveOb, jsonObject), mView);
            } else {
                String errMsg = jsonObject.getString("errmsg", "");
                SOToastUtil.toastShow(SYSARO.getInstance().getRootActivity(), errMsg);
            }
        } catch (Exception e) {
            // A reply that is not a JSON object, or any other exception while handling it, is only
            // logged.
            SOLogUtil.i(mView.getClass().getName(), e.toString(), FTUtil.isDebug());
            e.printStackTrace();
        }

    }

    @Override
    public void onHttpError(final Throwable ex, boolean isOnCallback) {
        // Matches the exception's exact class name, so subclasses and any unlisted exception give
        // null.
        SOHttpConnection.HTTP_ERROR_STATUS errorStatus = SOHttpConnection.HTTP_ERROR_STATUS.getHttpStatus(ex.getClass());
        // For these two behaviours every failure schedules another dispatch one second later, with
        // no toast. They keep retrying as long as failures continue.
        if (mBehaviour.equals(URLConf.CommonURL.APP_CONFIG) || mBehaviour.equals(URLConf.CommonURL.APP_QUERY)) {
            setCycling(true);
            // This Handler uses the calling thread's looper. Because SOHttpConnection delivers
            // this callback on the UI thread, the retry also runs there.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    // Dispatching under the request name goes back into the observer from
                    // initRequestObserver, which rebuilds the params from the stored params map.
                    mObserverMgr.DispatchObservers(getmRequestOb(), getSoRequestParams().getmParams(), PostData.this.getView());
                }
            }, 1000);
        } else {
            // Other behaviours cancel the progress and show either a timeout message or a general
            // network-error message.
            FTUtil.cancelProgress();
            if (errorStatus != null && errorStatus.equals(SOHttpConnection.HTTP_ERROR_STATUS.HTTP_TIME_OUT)) {
                if (errorStatus.equals(SOHttpConnection.HTTP_ERROR_STATUS.HTTP_TIME_OUT)) {
                    SOToastUtil.toastShow(mActivity, SOCommonUtil.getRes4Str(mActivity, "ft_tip_network_timeout"));
                }
            } else {
                SOToastUtil.toastShow(mActivity, SOCommonUtil.getRes4Str(mActivity, "ft_tip_network_error"));
            }
            // Only behaviours flagged as cycling get the same one-second retry. The others are
            // only logged.
            if (!mBehaviour.isCycle()) {
                SOLogUtil.i(mView.getClass().getName(), ex.toString(), FTUtil.isDebug());
            } else {
                setCycling(true);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        mObserverMgr.DispatchObservers(getmRequestOb(), getSoRequestParams().getmParams(), PostData.this.getView());
                    }
                }, 1000);

                SOLogUtil.i(mView.getClass().getName(), ex.toString(), FTUtil.isDebug());
            }
        }

    }

    @Override
    public void onCodeError(SOCallBack.CodeErrorException exp) {
        // Raised when the last address tried answered with a status other than 200. It is only
        // logged here, and progress is left to onFinished.
        setCycling(false);
        SOLogUtil.i(mView.getClass().getName(), exp.toString(), FTUtil.isDebug());
    }

    @Override
    public void onFinished() {
        // Called after a success or after the last address was tried. It cancels progress only in
        // the case where progress was shown.
        if (isShowProgress) {
            FTUtil.cancelProgress();
        }
    }
}
