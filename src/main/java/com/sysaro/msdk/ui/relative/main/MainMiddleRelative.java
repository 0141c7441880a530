/*
 * Runs the SDK's login flow inside a RelativeLayout container and tracks its child views by name.
 * initView creates request objects for app config, token verification and app status, and
 * registers observers on the shared ObserverManager, which links them by event-name strings. login
 * checks the config and agreement state, then either opens LoginActivity views or calls autoLogin.
 * autoLogin either reports an expired login through loginFailure or sends a token check; a
 * successful check is dispatched again as LOGIN_CALLBACK_EVENT, which stores the user and signals
 * success to the observer name held by SYSARO, either LOGIN_STEP_COMPLETE_EVENT (set by login) or
 * BIND_ACCOUNT_EVENT (set by bindAccount). A CountTimer polls app status while a game runs, and
 * the response can kick the player out or start a minor-login flow.
 */
package com.sysaro.msdk.ui.relative.main;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.sysaro.msdk.SYSARO;
import com.sysaro.msdk.conf.URLConf;
import com.sysaro.msdk.custom.view.FTDialog;
import com.sysaro.msdk.dotEvent.DotEvent;
import com.sysaro.msdk.dotEvent.DotEventSend;
import com.sysaro.msdk.entity.AppConfigEntity;
import com.sysaro.msdk.entity.UserEntity;
import com.sysaro.msdk.entity.UserIdentityEntity;
import com.sysaro.msdk.thirdSdk.af.AppFlyerSDK;
import com.sysaro.msdk.ui.ActivityCollector;
import com.sysaro.msdk.ui.activity.CustomerWebActivity;
import com.sysaro.msdk.ui.activity.LoginActivity;
import com.sysaro.msdk.ui.activity.PayActivity;
import com.sysaro.msdk.ui.activity.ScanCodeActivity;
import com.sysaro.msdk.ui.relative.BaseRelative;
import com.sysaro.msdk.ui.relative.login.AgreementRelative;
import com.sysaro.msdk.util.FTUtil;
import com.ixtano.util.check.SOCheckUtil;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.http.PostData;
import com.ixtano.util.observer.Observer;
import com.ixtano.util.observer.ObserverManager;
import com.ixtano.util.observer.Signal;
import com.ixtano.util.string.SOStringUtil;
import com.ixtano.util.time.CountTimer;
import com.ixtano.util.time.CountTimerClick;
import com.ixtano.util.time.CountTimerManager;
import com.ixtano.util.toast.SOToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: MainMiddleRelative
 * @Description: 登陆界面或则小框框
 */
public class MainMiddleRelative extends BaseRelative {
    /** 获取应用配置 **/
    PostData mAppConfigPostData;
    /** accessToken **/
    PostData mAccessTokenPostData;

    /**
     * Child views keyed by view name. The map is created only in init, so init must run before
     * initRelativeView, getBaseRelativeByViewName or removeViewByKey.
     */
    public Map<String, BaseRelative> mViews;
    /*App状态查询*/
    PostData mAppQueryPostData;

    /**
     * Shared singleton bus. A request is sent by dispatching params to a PostData's request
     * observer name, and its response arrives on that PostData's receive observer name.
     */
    final ObserverManager mObserverMgr = ObserverManager.getInstance();

    public MainMiddleRelative(Context context) {
        super(context);
    }

    public MainMiddleRelative(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public MainMiddleRelative(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MainMiddleRelative(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each PostData is built before its observer is registered, because the registration key comes
     * from getmReceiveOb on that object.
     */
    @Override
    public void initView() {
        // 初始化requestData
        mAppConfigPostData = new PostData(getActivity(), this, URLConf.CommonURL.APP_CONFIG);
        // On the config response, the data object is parsed again with fastjson into
        // AppConfigEntity and stored in FTUtil. login, connectCustomer and the
        // LOGIN_CALLBACK_EVENT handler read it from there, so they depend on this response having
        // arrived. AppFlyerSDK is initialised only after the config is stored.
        mObserverMgr.RegisterObserver(mAppConfigPostData.getmReceiveOb(), new Observer(this) {
            @Override
            public void Invoke(Signal signal) {
                JsonObject rootJsonObj = signal.GetBody();
                // The response body must carry a data object, or parsing fails before anything is
                // stored.
                AppConfigEntity appConfigEntity = JSONObject.parseObject(rootJsonObj.get("data").asObject().toString(),
                        AppConfigEntity.class);
                FTUtil.setAppConfigEntity(appConfigEntity);
                //加载appflyer
                AppFlyerSDK.getInstance().initContext();
            }
        });
        // accessToken
        mAccessTokenPostData = new PostData(getActivity(), this, URLConf.AccountURL.USER_VERIFY_TOKEN, true);
        mObserverMgr.RegisterObserver(mAccessTokenPostData.getmReceiveOb(), new Observer(this) {
            @Override
            public void Invoke(Signal signal) {
                JsonObject result = signal.GetBody();
                int errcode = -1;
                errcode = result.getInt("errcode", errcode);
                // errcode defaults to -1 when missing. Any errcode but 0 (501 and 1 for an expired
                // token) means the token was not accepted, and the user logs in again.
                UserEntity userEntity = FTUtil.getZeroUserEntity();
                // accessToken失效重新登陆
                if (errcode != 0) {
                    String errmsg = result.getString("errmsg", "");
                    AppConfigEntity.LoginWayType loginWayType = AppConfigEntity.LoginWayType
                            .getLogWayType(userEntity.getLoginWay());
                    // loginFailure chooses between a confirm dialog and a prefilled login view,
                    // based on the stored login way.
                    loginFailure(userEntity, loginWayType, errmsg);
                } else {
                    // set replaces fields in the server's user_entity. The dispatched result
                    // therefore carries the locally stored channel and nickname, and
                    // LOGIN_CALLBACK_EVENT parses that modified data into a UserEntity.
                    JsonObject object = result.get("data").asObject().get("user_entity").asObject();
                    object.set("channel", userEntity.getLoginWay());
                    object.set("nickname", userEntity.getNickname());
                    // 登陆回调
                    mObserverMgr.DispatchObservers("LOGIN_CALLBACK_EVENT", result);
                    DotEventSend.customEvent(DotEvent.LOGIN_ACCESSTOKEN);
                }
            }
        });
        // Completion handler for bind flows started by bindAccount. The LoginActivity's whereBind
        // picks the callback tag: GUEST_BIND and PAY_BIND send "bindAcount", GUEST_LOGIN_BIND
        // sends "guestLoginBind", and any other value sends no callback.
        mObserverMgr.RegisterObserver("BIND_ACCOUNT_EVENT", new Observer(this) {
            @Override
            public void Invoke(Signal signal) {
                JsonObject rootJsonObject = signal.GetBody();
                boolean success = rootJsonObject.getBoolean("success", false);
                boolean activityExist = ActivityCollector.isActivityExist(LoginActivity.class);
                LoginActivity.WHERE_BIND whereBind = null;
                JsonObject payData = null;
                //给绑定接口回调数据
                if (activityExist) {
                    LoginActivity activity = ActivityCollector.getActivity(LoginActivity.class);
                    whereBind = activity.getWhereBind();
                    payData = activity.getPayData();
                }
                // With no LoginActivity open, whereBind stays null and no bind callback is sent,
                // although the user state is still updated below.
                if (whereBind != null) {
                    switch (whereBind) {
                        case GUEST_BIND:
                        case PAY_BIND:
                            SYSARO.getInstance().bindAccountCallBack(FTUtil.getZeroUserEntity(), success, "bindAcount");
                            break;
                        case GUEST_LOGIN_BIND:
                            SYSARO.getInstance().bindAccountCallBack(FTUtil.getZeroUserEntity(), success, "guestLoginBind");
                            break;
                        default:
                            break;
                    }
                }
                if (activityExist) {
                    ActivityCollector.getActivity(LoginActivity.class).removeActivity();
                }
                // On success the zero user entity becomes the current user. On failure, the stored
                // list entry for the current user's openId is saved again.
                if (success) {
                    UserEntity userEntity = FTUtil.getZeroUserEntity();
                    FTUtil.setUserEntity(userEntity);
                } else {
                    UserEntity logoutUserEntity = FTUtil.getUserEntity();
                    UserEntity userEntity = FTUtil.getUserEntityByOpenId(mActivity, logoutUserEntity.getOpenId());
                    if (userEntity != null) {
                        FTUtil.saveUserEntityList(mActivity, userEntity);
                    }
                }
                // Payment resumes only when the bind succeeded and the LoginActivity supplied pay
                // data.
                if (success && payData != null) {
                    SYSARO.getInstance().goToActivityView(PayActivity.class, payData);
                }
            }
        });
        // 登陆步骤结束 如果成功则登陆成功
        mObserverMgr.RegisterObserver("LOGIN_STEP_COMPLETE_EVENT", new Observer(this) {
            // Default completion target set by login(). On success it allows play, makes the zero
            // user current, reports the login to the game and shows the welcome view. On failure
            // it only saves the stored record again.
            @Override
            public void Invoke(Signal signal) {
                JsonObject rootJsonObject = signal.GetBody();
                boolean success = rootJsonObject.getBoolean("success", false);
                if (success) {
                    // canGame is set before loginCallBack, so scanCode and similar checks already
                    // see the user as able to play when the game reacts.
                    SYSARO.getInstance().setCanGame(true);
                    FTUtil.setUserEntity(FTUtil.getZeroUserEntity());
                    //登陆成功回调
                    SYSARO.getInstance().loginCallBack(FTUtil.getUserEntity());
                    //欢迎登录
                    welcomeLogin();
                } else {
                    UserEntity logoutUserEntity = FTUtil.getUserEntity();
                    // Both the current user and a stored entry with the same openId must exist
                    // before anything is saved again.
                    if (logoutUserEntity != null) {
                        UserEntity userEntity = FTUtil.getUserEntityByOpenId(mActivity, logoutUserEntity.getOpenId());
                        if (userEntity != null) {
                            FTUtil.saveUserEntityList(mActivity, userEntity);
                        }
                    }
                }
                // LoginActivity is closed whether the step succeeded or not.
                if (ActivityCollector.isActivityExist(LoginActivity.class)) {
                    ActivityCollector.getActivity(LoginActivity.class).removeActivity();
                }
            }
        });

        //初始化requestData
        mAppQueryPostData = new PostData(mActivity, this, URLConf.CommonURL.APP_QUERY,
                true, false, false);
        // App状态查询观察者
        mObserverMgr.RegisterObserver(mAppQueryPostData.getmReceiveOb(), new Observer(this) {
            @Override
            public void Invoke(Signal signal) {
                JsonObject result = signal.GetBody();
                int errcode = -1;
                errcode = result.getInt("errcode", errcode);
                if (errcode == 505) {
                    //被踢下线
                    if (SYSARO.getInstance().isGame()){
                        SYSARO.getInstance().kickOutGameCallBack("logout");
                    }
                    return;
                }
                if (errcode == 508) {
                    //登陆失效
                    if (SYSARO.getInstance().isGame()){
                        SYSARO.getInstance().kickOutGameCallBack("login_invalid");
                    }
                    return;
                }
                if (errcode == 506) {
                    // 未成年登录限制
                    if (SYSARO.getInstance().isGame()){
                        SYSARO.getInstance().kickOutGameCallBack("minor");
                    }else {
                        JsonObject jsonObject = Json.object();
                        jsonObject.add("preViewName", "");
                        jsonObject.add("goToViewName", "MINOR_MINOR_LOGIN");
                        jsonObject.add("agreementType", AgreementRelative.AGREEMENT_TYPE.MINOR_LOGIN_AGREEMENT.getIndex());
                        SYSARO.getInstance().goToActivityView(LoginActivity.class, jsonObject);
                    }
                    return;
                }
                if (errcode != 0) {
                    String errmsg = result.getString("errmsg", "");
                    SOToastUtil.toastShow(SYSARO.getInstance().getRootActivity(), errmsg);
                    return;
                }
                // Reads minorLogin from the params held by mAppQueryPostData's request. A missing
                // or empty value means no game-enter callback is sent.
                String minorQuery = mAppQueryPostData.getSoRequestParams().getmParams().getString("minorLogin","");
                if (!minorQuery.isEmpty()){
                    SYSARO.getInstance().gameEnterCallBack();
                }
            }
        });
        // 登陆回调
        addLoginCallbackEvent();
        //定时器：两天内每5分钟查询一次App状态
        CountTimerManager.getInstance().addCountTimer(new CountTimer("APP_QUERY",
                172800000, CountTimer.thousandMills * 5 * 60, new CountTimerClick() {
            @Override
            public void removeClick() {
            }

            @Override
            public void click(int remaining) {
                // Ticks do nothing unless a game is running. The dispatch is posted to the root
                // activity's UI thread.
                if (SYSARO.getInstance().isGame()) {
                    final Activity activity = SYSARO.getInstance().getRootActivity();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // When mAppQueryPostData reports isCycling, the tick is skipped, so no
                            // new query is dispatched over the current one.
                            if (mAppQueryPostData.isCycling()) return;
                            JsonObject params = FTUtil.getCommonParams(mActivity);
                            mObserverMgr.DispatchObservers(mAppQueryPostData.getmRequestOb(),
                                    params, MainMiddleRelative.this);
                        }
                    });
                }
            }
        }));
    }

    @Override
    public void removeView() {
        // Only the config PostData is unregistered and cleared here. The APP_QUERY timer is
        // cancelled by the name it was added under.
        mAppConfigPostData.unRegisterPostObserver();
        CountTimerManager.getInstance().removeCountTimer("APP_QUERY");
        mAppConfigPostData = null;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void initListener() {
    }

    /**
     * @Title: scanCode
     * @Description: 扫码
     */
    public void scanCode() {
        // Scanning needs a current user and isCanGame. LOGIN_STEP_COMPLETE_EVENT sets isCanGame on
        // success, and LOGIN_CALLBACK_EVENT clears it at the start of each login.
        UserEntity userEntity = FTUtil.getUserEntity();
        if (userEntity != null && SYSARO.getInstance().isCanGame()) {
            JsonObject jsonObject = Json.object();
            jsonObject.add("preViewName", "");
            jsonObject.add("goToViewName", "AGREEMENT_VIEW");
            SYSARO.getInstance().goToActivityView(ScanCodeActivity.class, jsonObject);
        } else {
            SOToastUtil.toastShow(SYSARO.getInstance().getRootActivity(),
                    SOCommonUtil.getRes4Str(getActivity(), "ft_first_login_account"));
        }
    }

    /**
     * @Title: connectCustomer
     * @Description: 联系客服
     */
    public void connectCustomer() {
        // Expects the config to be loaded already. Priority is: a non-empty csUrl opens
        // CustomerWebActivity, else a non-empty email is shown as a toast, else the generic
        // contact text is shown. A null customerService also shows the generic text.
        AppConfigEntity appConfigEntity = FTUtil.getAppConfigEntity();
        AppConfigEntity.CustomerService customerService = appConfigEntity.getCustomerService();
        if (customerService == null) {
            int text = SOCommonUtil.getRes4Str(mActivity, "ft_contact_customer_server");
            SOToastUtil.toastShow(mActivity, text);
            return;
        }
        if (customerService.getCsUrl() != null && !customerService.getCsUrl().isEmpty()) {
            Bundle bundle = new Bundle();

            // CustomerWebActivity receives the page address under the "URL" extra key.
            bundle.putString("URL", customerService.getCsUrl());

            Intent intent = new Intent(getActivity(), CustomerWebActivity.class);

            intent.putExtras(bundle);

            SYSARO.getInstance().getRootActivity().startActivity(intent, bundle);
        } else if (customerService.getEmail() != null && !customerService.getEmail().isEmpty()) {
            SOToastUtil.toastShow(mActivity, customerService.getEmail());
        } else {
            int text = SOCommonUtil.getRes4Str(mActivity, "ft_contact_customer_server");
            SOToastUtil.toastShow(mActivity, text);
        }
    }

    /**
     * @Title: init
     * @Description: 初始化
     * @param activity
     *
     */
    public void init(Activity activity) {
        // A new map is made on every call, so children tracked before a repeated init can no
        // longer be found by name.
        mViews = new HashMap<>();
        // The container itself is initialised with an empty view name and an empty second value.
        super.init(activity, "", "");
    }

    /**
     * @Title: getRelativeLayout
     * @Description: 获取布局文件
     * @param resName
     * @param attachToRoot
     * @return
     *
     */
    public RelativeLayout getRelativeLayout(String resName, boolean attachToRoot) {
        // When attachToRoot is true, inflate attaches the layout to this and returns this container,
        // not the inflated root.
        return (RelativeLayout) LayoutInflater.from(getActivity())
                .inflate(SOCommonUtil.getRes4Lay(getActivity(), resName), this, attachToRoot);
    }

    /**
     * @Title: initRelativeView
     * @Description: 初始化相对视图
     * @param viewName
     *
     */
    public void initRelativeView(String viewName) {
        // Replaces rather than duplicates: an existing child with the same name first gets its own
        // removeView cleanup and is detached, then a new one is inflated.
        BaseRelative baseRelative = getBaseRelativeByViewName(viewName);
        if (baseRelative != null) {
            removeViewByKey(viewName);
            mViews.remove(viewName);
        }
        // Only names listed in ViewKeys.VIEWS_JSON map to a layout. For example, WELCOME_LOGIN
        // inflates ft_welcome_login.
        JsonValue jsonValue = ViewKeys.VIEWS_JSON.get(viewName);
        if (jsonValue.isNull())
            return;
        // With attachToRoot false, inflate returns the layout's own root, which must be a
        // BaseRelative subclass; it is attached explicitly just below.
        baseRelative = (BaseRelative) getRelativeLayout(jsonValue.asString(), false);
        // The child receives its view name, the same key it is stored under in mViews.
        baseRelative.init(getActivity(), viewName, "");
        addView(baseRelative);
        mViews.put(viewName, baseRelative);
    }

    /**
     * @Title: getBaseRelativeByViewName
     * @Description: 获取相对视图
     * @param viewName
     * @return
     *
     */
    public BaseRelative getBaseRelativeByViewName(String viewName) {
        return mViews.get(viewName);
    }

    /**
     * @Title: removeViewByKey
     * @Description: 根据viewName移除视图
     * @param viewName
     *
     */
    public void removeViewByKey(String viewName) {
        // The child's removeView runs before it leaves the map and is detached from this
        // container. An unknown name does nothing.
        BaseRelative baseRelative = mViews.get(viewName);
        if (baseRelative != null) {
            baseRelative.removeView();
            mViews.remove(viewName);
            removeView(baseRelative);
        }
    }

    /**
     * @Title: loginFailure
     * @Description: 登陆失败
     * @param userEntity
     * @param loginWayType
     * @param loginFailStr
     *
     */
    public void loginFailure(final UserEntity userEntity, final AppConfigEntity.LoginWayType loginWayType, final String loginFailStr) {
        // loginWay must be a numeric string. A positive value is a channel login and shows a
        // confirm/cancel dialog. Zero or below is an own-account login and opens a prefilled login
        // view at once.
        if (Integer.valueOf(userEntity.getLoginWay()) > 0) {
            FTDialog.Builder builder = new FTDialog.Builder(getActivity());
            builder.setMessage(loginFailStr)
                    .setConfirm(SOCommonUtil.S(getActivity(), SOCommonUtil.getRes4Str(getActivity(), "ft_make_sure")))
                    .setCancel(SOCommonUtil.S(getActivity(), SOCommonUtil.getRes4Str(getActivity(), "ft_cancel")));
            builder.setPositiveButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // QQ, WX, FB and GOOGLE all open MUTIL_LOGIN_VIEW with their LogWay, so that
                    // channel can be chosen again. Any other type only closes the dialog.
                    switch (loginWayType) {
                        case LOGIN_WAY_QQ:
                        case LOGIN_WAY_WX:
                            JsonObject object = Json.object();
                            object.add("preViewName", "");
                            object.add("goToViewName", "MUTIL_LOGIN_VIEW");
                            object.add("LogWay", loginWayType.getLogWay());
                            SYSARO.getInstance().goToActivityView(LoginActivity.class, object);
                            break;
                        case LOGIN_WAY_FB:
                            JsonObject jobject = Json.object();
                            jobject.add("LogWay", loginWayType.getLogWay()).add("preViewName", "")
                                    .add("goToViewName", "MUTIL_LOGIN_VIEW");
                            SYSARO.getInstance().goToActivityView(LoginActivity.class, jobject);
                            break;
                        case LOGIN_WAY_GOOGLE:
                            JsonObject gobject = Json.object();
                            gobject.add("LogWay", loginWayType.getLogWay()).add("preViewName", "")
                                    .add("goToViewName", "MUTIL_LOGIN_VIEW");
                            SYSARO.getInstance().goToActivityView(LoginActivity.class, gobject);
                            break;
                        default:
                            break;
                    }
                    dialog.dismiss();
                }
            }).setNegativeButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel also opens MUTIL_LOGIN_VIEW, but without a LogWay, so no channel is
                    // preselected.
                    JsonObject jsonObject = Json.object();
                    jsonObject.add("preViewName", "").add("goToViewName", "MUTIL_LOGIN_VIEW");
                    SYSARO.getInstance().goToActivityView(LoginActivity.class, jsonObject);
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } else {
            // Phone logins open PHONE_LOGIN_VIEW with the phone prefilled. Other types open
            // ACCOUNT_LOGIN_VIEW with the username for LOGIN_PASS, the email for LOGIN_EMAIL, and
            // no account otherwise. The failure text is shown as a toast in every case.
            if (loginWayType.equals(AppConfigEntity.LoginWayType.LOGIN_PHONE)) {
                JsonObject object = Json.object();
                object.add("preViewName", "").add("goToViewName", "PHONE_LOGIN_VIEW").add("account", userEntity.getPhone());
                SYSARO.getInstance().goToActivityView(LoginActivity.class, object);
                SOToastUtil.toastShow(getActivity(), loginFailStr);
            } else {
                JsonObject object = Json.object();
                object.add("preViewName", "");
                object.add("goToViewName", "ACCOUNT_LOGIN_VIEW");
                if (loginWayType.equals(AppConfigEntity.LoginWayType.LOGIN_PASS)) {
                    object.add("account", userEntity.getUsername());
                } else if (loginWayType.equals(AppConfigEntity.LoginWayType.LOGIN_EMAIL)) {
                    object.add("account", userEntity.getEmail());
                }
                SYSARO.getInstance().goToActivityView(LoginActivity.class, object);
                SOToastUtil.toastShow(getActivity(), loginFailStr);
            }
        }
    }

    /**
     * Set by autoLogin and by LOGIN_CALLBACK_EVENT. Once it is true, login() sends a user with a
     * zero user entity to AGAIN_LOGIN_VIEW instead of logging in automatically. Nothing in this
     * class sets it back.
     */
    boolean mLogin;

    /**
     @Title: autoLogin
     @Description: 自动登陆
     */
    public void autoLogin() {
        mLogin = true;
        UserEntity userEntity = FTUtil.getZeroUserEntity();
        // The stored timestamp must parse as a long. checkLoginOverdue decides whether the saved
        // token is still sent or the user is told to log in again.
        boolean isOverdue = SOCheckUtil.checkLoginOverdue(Long.valueOf(userEntity.getTimestamp()));
        Activity activity = SYSARO.getInstance().getRootActivity();
        if (isOverdue) {
            String successText = SOCommonUtil.S(activity, SOCommonUtil.getRes4Str(getActivity(), "ft_tip_login_failure"));
            Map<String, String> map = new HashMap<>();
            AppConfigEntity.LoginWayType loginWayType = AppConfigEntity.LoginWayType.getLogWayType(userEntity.getLoginWay());
            String logWay = loginWayType.getLogWay();
            // The length check runs before Integer.valueOf, so an empty logWay never reaches
            // parsing. For example, logWay "2" uses the configured channel name for _channel_,
            // while "0" or "" uses the ft_account string.
            if (logWay != null && loginWayType.getLogWay().length() > 0 && Integer.valueOf(logWay) > 0) {
                map.put("_channel_", FTUtil.getAppConfigEntity().getLoginWay(loginWayType).getName());
            } else {
                int account = SOCommonUtil.getRes4Str(getActivity(), "ft_account");
                map.put("_channel_", SOCommonUtil.S(activity, account));
            }
            // The _channel_ placeholder in the ft_tip_login_failure template is replaced to build
            // the message that loginFailure shows.
            String mFailText = SOStringUtil.stringFormat(successText, map);
            loginFailure(userEntity, loginWayType, mFailText);
        } else {
            // The token check goes out as the common params plus access_token and open_id. The
            // response is handled by the mAccessTokenPostData observer registered in initView.
            JsonObject params = FTUtil.getCommonParams(activity);
            params.add("access_token", userEntity.getAccessToken());
            params.add("open_id", userEntity.getOpenId());
            mObserverMgr.DispatchObservers(mAccessTokenPostData.getmRequestOb(), params, this);
        }
    }

    /**
     @Title: welcomeLogin
     @Description: 欢迎登陆
     */
    public void welcomeLogin() {
        initRelativeView(ViewKeys.WELCOME_LOGIN);
    }

    /**
     @Title: bindAccount
     @Description: 绑定账号
     @param openId
     */
    public void bindAccount(int whereBind, String openId) {
        // Uses an empty root object, so the bind view gets only the fields that are added next.
        bindAccount(whereBind, openId, Json.object());
    }

    /**
     @Title: bindAccount
     @Description: 绑定账号
     @param openId
     */
    public void bindAccount(int whereBind, String openId, JsonObject rootObject) {
        // Looks up the stored user by openId. With none, the bind view for whereBind opens. A
        // stored user whose hasRealAuth is not 1 is saved again and sent to IDENTITY_BIND_VIEW. A
        // user with hasRealAuth 1 opens nothing, although the observer name has already been
        // switched.
        UserEntity userEntity = FTUtil.getUserEntityByOpenId(mActivity, openId);
        rootObject.add("preViewName", "");
        rootObject.add("whereBind", whereBind);
        rootObject.add("completeEvent", "BIND_ACCOUNT_EVENT");
        // LOGIN_CALLBACK_EVENT ends by dispatching success to SYSARO's observer name, so setting it
        // here sends that result to the bind handler instead of LOGIN_STEP_COMPLETE_EVENT.
        SYSARO.getInstance().setObserverName("BIND_ACCOUNT_EVENT");
        if (userEntity == null) {
            LoginActivity.WHERE_BIND where_bind = LoginActivity.WHERE_BIND.getWhereBind(whereBind);
            // A whereBind value other than the three listed leaves goToViewName unset on the
            // object passed to LoginActivity.
            switch (where_bind) {
                case GUEST_BIND:
                case PAY_BIND:
                    rootObject.add("goToViewName", "BIND_ACCOUNT_VIEW");
                    break;
                case GUEST_LOGIN_BIND:
                    rootObject.add("goToViewName", "GUEST_LOGIN_BIND_ACCOUNT_VIEW");
                    break;
                default:
                    break;
            }
            SYSARO.getInstance().goToActivityView(LoginActivity.class, rootObject);
        } else {
            if (userEntity.getHasRealAuth() != 1) {
                FTUtil.saveUserEntityList(mActivity, userEntity);
                rootObject.add("goToViewName", "IDENTITY_BIND_VIEW");
                SYSARO.getInstance().goToActivityView(LoginActivity.class, rootObject);
            }
        }
    }

    public void login() {
        AppConfigEntity appConfigEntity = FTUtil.getAppConfigEntity();

        // Login is refused with a toast until the config response has stored an AppConfigEntity.
        if (appConfigEntity == null) {
            SOToastUtil.toastShow(mActivity, SOCommonUtil.S(getActivity(), "ft_sdk_init_not_complete"));
            return;
        }

        // isAnimate acts as a 1500 ms debounce: a second call within that time returns without any
        // message.
        if (appConfigEntity == null || isAnimate) {
            return;
        }

        isAnimate = true;

        // new Handler() binds to the calling thread's Looper, so login must run on a thread that
        // has one, such as the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isAnimate = false;
            }
        }, 1500);

        DotEventSend.customEvent(DotEvent.PASSPORT);

        // Set before every branch, so completion reaches LOGIN_STEP_COMPLETE_EVENT unless
        // bindAccount changes the name later.
        SYSARO.getInstance().setObserverName("LOGIN_STEP_COMPLETE_EVENT");

        // If the user agreement has not been accepted, the agreement view comes first and the rest
        // of login waits.
        if (!appConfigEntity.IsNewUserAgreement()) {
            JsonObject jsonObject = Json.object();
            int type = AgreementRelative.AGREEMENT_TYPE.USER_AGREEMENT.getIndex();
            jsonObject.add("preViewName", "").add("goToViewName", "AGREEMENT_VIEW")
                    .add("agreementType", type);
            SYSARO.getInstance().goToActivityView(LoginActivity.class, jsonObject);
            return;
        }
        List<UserEntity> userEntityList = FTUtil.getUserEntityList();

        // An empty list opens MUTIL_LOGIN_VIEW and then falls through to the checks below. For
        // example, the first call with saved users and mLogin false runs autoLogin, which sets
        // mLogin; a later call with a zero user goes to AGAIN_LOGIN_VIEW.
        if (userEntityList == null || userEntityList.size() == 0) {
            SYSARO.getInstance().goToActivityView(LoginActivity.class, "", "MUTIL_LOGIN_VIEW");
        }
        if (mLogin && FTUtil.getZeroUserEntity() != null) {
            SYSARO.getInstance().goToActivityView(LoginActivity.class, "", "AGAIN_LOGIN_VIEW");
            return;
        }
        if (userEntityList != null && userEntityList.size() > 0) {
            autoLogin();
        }
    }

    /**
     * @Title obtainConfig
     * @Description 获取配置数据
     */
    public void obtainConfig(final Activity activity) {
        // Dispatches by the APP_CONFIG request observer name, which reaches the mAppConfigPostData
        // created in initView. The response is handled by the first observer there.
        JsonObject params = FTUtil.getCommonParams(activity);
        mObserverMgr.DispatchObservers(URLConf.CommonURL.APP_CONFIG.getRequestObserverName(), params, this);
    }

    /**
     * @Title addLoginCallbackEvent
     * @Description 登陆回调
     */
    public void addLoginCallbackEvent() {
        // Local alias used inside the anonymous observer to dispatch the completion signal.
        final ObserverManager observerMgr = mObserverMgr;
        mObserverMgr.RegisterObserver("LOGIN_CALLBACK_EVENT", new Observer(this) {
            @Override
            public void Invoke(Signal signal) {
                // Play flags are cleared at the start. canGame is set again only by a successful
                // LOGIN_STEP_COMPLETE_EVENT.
                mLogin = true;
                SYSARO.getInstance().setGame(false);
                SYSARO.getInstance().setCanGame(false);

                JsonObject rootJsonObject = signal.GetBody();

                // The response data is parsed again with fastjson to get the UserIdentityEntity,
                // and the user entity is taken from it.
                UserIdentityEntity userIdentityEntity = JSONObject.parseObject(rootJsonObject.get("data").asObject().toString(), UserIdentityEntity.class);

                UserEntity temporaryUser = FTUtil.getLogoutUserEntity();

                // The stored logout entry is removed from the user list by List.remove(Object) and
                // cleared before the new user is saved.
                if (temporaryUser != null) {
                    FTUtil.getUserEntityList().remove(temporaryUser);
                    FTUtil.setLogoutUserEntity(null);
                }

                UserEntity userEntity = userIdentityEntity.getUserEntity();
                FTUtil.saveUserEntityList(MainMiddleRelative.this.getActivity(), userEntity);

                // The new user is added to the saved list and becomes the current user before the
                // email rules are checked.
                FTUtil.setUserEntity(userEntity);

                // 强制绑定邮箱
                if (Integer.valueOf(userEntity.getLoginWay()) <= 0 &&
                        FTUtil.getAppConfigEntity().getForceBindPhone() == 1 &&
                        (userEntity.getEmail() == null || userEntity.getEmail().isEmpty())) {
                    String preViewName = rootJsonObject.getString("preViewName", "");
                    SYSARO.getInstance().goToActivityView(LoginActivity.class, preViewName, "BIND_MAIL_NUMBER_VIEW");
                } else if (FTUtil.getAppConfigEntity().getChannelBindPhone() == 1 &&
                        Integer.valueOf(userEntity.getLoginWay()) > 0 &&
                        (userEntity.getEmail() == null || userEntity.getEmail().isEmpty())) {//渠道强制绑定邮箱
                    String preViewName = rootJsonObject.getString("preViewName", "");
                    SYSARO.getInstance().goToActivityView(LoginActivity.class, preViewName, "BIND_MAIL_NUMBER_VIEW");
                } else {
                    JsonObject jsonObject = Json.object();
                    jsonObject.add("success", true);
                    // The target is whatever name was set last: LOGIN_STEP_COMPLETE_EVENT from
                    // login or BIND_ACCOUNT_EVENT from bindAccount.
                    String observerName = SYSARO.getInstance().getObserverName();
                    observerMgr.DispatchObservers(observerName, jsonObject);
                }
            }
        });
    }

    /**
     * Maps view names to layout resource names for initRelativeView. WELCOME_LOGIN is its only
     * entry, so it is the only view that can be created by name.
     */
    public static class ViewKeys {
        /** 欢迎登陆 **/
        public final static String WELCOME_LOGIN = "WELCOME_LOGIN";
        /** 资源文件对应的json **/
        public final static JsonObject VIEWS_JSON = Json.object().add(WELCOME_LOGIN, "ft_welcome_login");

    }

    /**
     * Debounce flag for login. It is set on entry and cleared by a Handler 1500 ms later.
     */
    private boolean isAnimate = false;

    @Override
    public void sendPost() {

    }

    public void showGameCenter() {
    }
}
