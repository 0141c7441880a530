/*
 * Implements the SDK entry contract around one host Activity: init stores the Activity and
 * callback, inflates a MainMiddleRelative overlay into the Activity's content view, and loads
 * config and saved accounts. Later calls such as login, bindAccount, scanCode and connectCustomer
 * are forwarded to that overlay. Payment and product queries go to GooglePayManager, sharing to
 * FBManager and event tracking to AppFlyerSDK. Results reach the developer as JSON strings passed
 * to the stored SYSAROCallback, so init must run before any method that uses getCallback or
 * mActivity. The isGame flag and the APP_QUERY timer's resume flag together decide when enter-game
 * and kick-out callbacks fire.
 */
package com.sysaro.msdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.sysaro.msdk.callback.SYSAROCallback;
import com.sysaro.msdk.conf.URLConf;
import com.sysaro.msdk.custom.view.FTDialog;
import com.sysaro.msdk.dotEvent.DotEventSend;
import com.sysaro.msdk.entity.RoleEntity;
import com.sysaro.msdk.entity.UserEntity;
import com.sysaro.msdk.thirdSdk.af.AppFlyerSDK;
import com.sysaro.msdk.thirdSdk.fb.FBManager;
import com.sysaro.msdk.thirdSdk.googlePay.GooglePayManager;
import com.sysaro.msdk.ui.ActivityCollector;
import com.sysaro.msdk.ui.activity.FTBaseActivity;
import com.sysaro.msdk.ui.activity.LoginActivity;
import com.sysaro.msdk.ui.relative.main.MainMiddleRelative;
import com.sysaro.msdk.util.FTUtil;
import com.sysaro.msdk.util.LocalMgrUtils;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.http.SOCallBack;
import com.ixtano.util.http.SOHttpConnection;
import com.ixtano.util.http.SORequestParams;
import com.ixtano.util.network.SONetworkUtil;
import com.ixtano.util.observer.ObserverManager;
import com.ixtano.util.time.CountTimer;
import com.ixtano.util.time.CountTimerManager;
import com.ixtano.util.toast.SOToastUtil;

import java.util.HashMap;

/**
 * Holds the state for one host Activity; SYSARO extends it to give the SDK a single shared
 * instance.
 */
public class BFTSDK implements IFTSDK {
    /**
     * the host Activity of sdk
     */
    private Activity mActivity;
    /**
     * the callback to developer
     */
    private SYSAROCallback mCallback;

    /**
     * the game is playing
     */
    private boolean isGame;
    /**
     * whether the game may be entered
     */
    private boolean isCanGame;
    /**
     * is Enter Game Animation
     */
    boolean isEnterGameAnimation;
    /**
     * Observer name
     */
    private String mObserverName;
    /**
     * is SupportFB
     */
    public boolean isSupportFB() {
        // Returns false while FTUtil has no config entity, so FB features are simply off instead
        // of failing on null.
        if (FTUtil.getAppConfigEntity() == null) return false;
        return FTUtil.getAppConfigEntity().isSupportFB();
    }

    /**
     * Uses the same null guard as isSupportFB, applied to the Google flag.
     */
    public boolean isSupportGoogle() {
        if (FTUtil.getAppConfigEntity() == null) return false;
        return FTUtil.getAppConfigEntity().isSupportGoogle();
    }
    /**
     * relative of Middle
     */
    private MainMiddleRelative mMiddleRelative;

    // FB分享
    public void ShareFB(String param) {
        // The request is dropped silently when FB support is off or no config is loaded; otherwise
        // param is passed through unchanged.
        if (!isSupportFB()) {
            return;
        }
        FBManager.getInstance().shareFB(param);
    }

    /**
     * 查询商品信息
     *
     * @param arr
     */
    public void queryProducts(String arr) {
        // Unlike ShareFB, this call is not gated by any config check.
        GooglePayManager.getInstance().queryProducts(arr);
    }

    /**
     * 打开客服
     */
    public void connectCustomer() {
        // The overlay exists only after init has run loadMiddleRelative, so before that the
        // request has no effect.
        if (mMiddleRelative != null) {
            mMiddleRelative.connectCustomer();
        }
    }

    /**
     * Builds a fresh default Configuration that carries only the saved language locale and applies
     * it to res in place, so the same Resources object is returned and now resolves strings in
     * that language. Because it starts from setToDefaults, the other configuration fields on res
     * are reset as well. setLocale needs API 17 (JELLY_BEAN_MR1); older devices set the public
     * locale field instead.
     */
    public Resources getResources(Activity context, Resources res) {
        Configuration config = new Configuration();
        config.setToDefaults();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(LocalMgrUtils.getSetLanguageLocale(context.getApplicationContext()));
        } else {
            config.locale = LocalMgrUtils.getSetLanguageLocale(context.getApplicationContext());
        }
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    /**
     * 扫描验证码
     */
    public void scanCode() {
        // getMiddleRelative returns the same field that connectCustomer reads directly; it stays
        // null until init.
        MainMiddleRelative mainMiddleRelative = getMiddleRelative();
        if (mainMiddleRelative != null) {
            mainMiddleRelative.scanCode();
        }
    }

    /**
     * 显示游戏中心
     */
    public void showGameCenter() {
        // Follows the same null-guarded delegation as scanCode.
        MainMiddleRelative mainMiddleRelative = getMiddleRelative();
        if (mainMiddleRelative != null) {
            mainMiddleRelative.showGameCenter();
        }
    }

    @Override
    public void init(Activity context, SYSAROCallback callback) {
        // Every callback method, plus activate and goToActivityView, reads these two fields, so
        // init has to be called before any of them.
        this.mCallback = callback;
        this.mActivity = context;
        CountTimerManager.getInstance();
        loadMiddleRelative(context);
        // enterGame reads FTUtil.getAppConfigEntity without a null check, so it depends on a
        // config entity being present by the time it is called.
        FTUtil.loadConfig(mActivity);// 加载配置文件
        FTUtil.loadUserList(mActivity);// 加载数据库账号
        FTUtil.obtainConfig(mActivity);
        //初始化googlePay
        GooglePayManager.getInstance();
        //游戏启动
        DotEventSend.launchGame("");
    }

    @Override
    public void thirdInit(HashMap<String, String> params) {

    }

    /**
     * The Activity argument is ignored; login runs through the overlay inflated into the Activity
     * given to init.
     */
    @Override
    public void login(Activity context) {
        if (mMiddleRelative != null) {
            mMiddleRelative.login();
        }
    }

    /**
     * Has an empty body, so switching login screens through this interface method has no effect.
     */
    @Override
    public void switchlogin(Activity context) {

    }

    /**
     * bind_where and args are passed to the overlay unchanged.
     */
    @Override
    public void bindAccount(Activity context, int bind_where, String args) {
        if (mMiddleRelative != null) {
            mMiddleRelative.bindAccount(bind_where, args);
        }
    }

    /**
     * Packs the arguments into one JSON string for payGoogle. For example, pay(a, 499, "gem_100",
     * "Gems", "A1", 0) sends
     * {"productId":"gem_100","orderId":"A1","amount":499,"review":0,"productName":"Gems"}. The
     * Activity argument is unused, and orderId holds the value the interface names outTradeNo.
     */
    @Override
    public void pay(Activity context, int amount, String productId, String productName, String orderId, int review) {
        JsonObject object = Json.object();
        object.add("productId", productId).add("orderId", orderId).add("amount", amount).add("review", review).
                add("productName", productName);
        GooglePayManager.getInstance().payGoogle(object.toString());
    }

    /**
     * 退出确认框
     */
    private FTDialog.Builder exit(final Activity context, DialogInterface.OnClickListener listener) {
        // Builds the dialog but does not show it; its texts come from the string resources
        // ft_is_exit, ft_yes and ft_no, looked up on context.
        FTDialog.Builder builder = new FTDialog.Builder(context);
        builder.setMessage(SOCommonUtil.S(context, "ft_is_exit"))
                .setConfirm(SOCommonUtil.S(context, "ft_yes"))
                .setCancel(SOCommonUtil.S(context, "ft_no")).setCancelable(true);
        //退出应用
        builder.setPositiveButton(listener == null ? new DialogInterface.OnClickListener() {
            // This is the default confirm action when the caller passes no listener:
            // System.exit(0) ends the whole process, not just this Activity.
            @Override
            public void onClick(DialogInterface dialog, int which) {
                System.exit(0);
            }
        } : listener);
        //取消
        builder.setNegativeButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only dismisses the dialog and leaves the app running.
                dialog.dismiss();
            }
        });
        return builder;
    }

    /**
     * 退出接口
     *
     * @param context
     * @param listener
     */
    public void exitShow(Activity context, DialogInterface.OnClickListener listener) {
        // A non-null listener replaces the process exit, so the caller decides what confirming
        // does.
        exit(context, listener).create().show();
    }

    /**
     * The role-reporting and lifecycle hooks from createRole through onRestart all have empty
     * bodies, so calling them here has no effect.
     */
    @Override
    public void createRole(Activity context, RoleEntity role) {
    }

    @Override
    public void loginRole(Activity context, RoleEntity role) {
    }

    @Override
    public void gameBindSuccess() {
    }

    @Override
    public void upgradeRole(Activity context, RoleEntity role) {
    }

    @Override
    public void onCreate(Activity context, Intent intent) {
    }

    @Override
    public void onStop(Activity context) {
    }

    @Override
    public void onPause(Activity context) {
    }

    @Override
    public void onRestart(Activity context) {
    }

    @Override
    public void onDestroy(Activity context) {
        // Once these are cleared, methods that call getCallback() or use mActivity have nothing to
        // work with until init runs again.
        this.mActivity = null;
        this.mCallback = null;
        ObserverManager.getInstance().OnDestroy();
        CountTimerManager.getInstance().onDestroy();
        // The static manager fields are checked directly so that only managers that already exist
        // are torn down.
        if (FBManager.mFBManager != null) {
            FBManager.getInstance().onDestroy();
        }
        if (GooglePayManager.instance != null) {
            GooglePayManager.getInstance().onDestroy();
        }
    }

    /**
     * 收到enterGame后，再开启游戏
     */
    public void enterGame() {
        //已经进入游戏了，直接返回
        if (isGame()) {
            return;
        }
        // isEnterGameAnimation works as a one-second debounce: the first call sets it and posts a
        // reset 1000 ms later, and any call before then returns here. For example, calls at 0 ms
        // and 400 ms run once, while a call at 1200 ms runs again if the game was not entered.
        if (isEnterGameAnimation) {
            return;
        }
        isEnterGameAnimation = true;
        // new Handler() binds to the calling thread's Looper, so enterGame must be called from a
        // thread that has one, normally the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isEnterGameAnimation = false;
            }
        }, 1000);
        //用户为空
        UserEntity userEntity = FTUtil.getUserEntity();
        // With no current user, a toast is shown on the root Activity and LoginActivity opens its
        // multi-login view; no enter callback is sent.
        if (userEntity == null) {
            //提示不存在
            SOToastUtil.toastShow(SYSARO.getInstance().
                    getRootActivity(), SOCommonUtil.getRes4Str(mActivity, "ft_account_already_delete"));
            SYSARO.getInstance().goToActivityView(LoginActivity.class, "",
                    "MUTIL_LOGIN_VIEW");
            return;
        }

        //判断游客是否要绑定邮箱
        if (FTUtil.getAppConfigEntity().getForceBindPhone() == 1 &&
                Integer.valueOf(userEntity.getLoginWay()) <= 0 &&
                (userEntity.getEmail() == null || userEntity.getEmail().isEmpty())) {
            // Taken when forceBindPhone is 1, loginWay parses to 0 or less and the user has no
            // email; the bind-mail view opens and the game is not entered. Integer.valueOf throws
            // NumberFormatException if loginWay is not numeric.
            SYSARO.getInstance().goToActivityView(LoginActivity.class, "",
                    "BIND_MAIL_NUMBER_VIEW");
            return;
        }
        //判断渠道账号是否要绑定邮箱
        if (FTUtil.getAppConfigEntity().getChannelBindPhone() == 1
                && Integer.valueOf(userEntity.getLoginWay()) > 0 &&
                (userEntity.getEmail() == null || userEntity.getEmail().isEmpty())) {
            // Taken when channelBindPhone is 1, loginWay is above 0 and the user has no email.
            // There is no return after it, so execution continues to gameEnterCallBack while the
            // bind view is showing.
            SYSARO.getInstance().goToActivityView(LoginActivity.class, "",
                    "BIND_MAIL_NUMBER_VIEW");
        }
        // Reached after the debounce, user and guest-bind checks have all passed.
        gameEnterCallBack();
    }

    /**
     * 游戏登出
     */
    public void logoutGame() {
        // Clearing isGame lets a later enterGame pass its already-in-game check. The developer
        // receives {"type":"logout","state":"success"}.
        setGame(false);
        JsonObject object = Json.object();
        object.add("type", "logout").add("state", "success");
        getCallback().logoutSuccess(object.toString());
    }

    public boolean isGame() {
        return isGame;
    }

    public void setGame(boolean game) {
        isGame = game;
    }

    public boolean isCanGame() {
        return isCanGame;
    }

    public void setCanGame(boolean game) {
        isCanGame = game;
    }

    @Override
    public SYSAROCallback getCallback() {
        return mCallback;
    }

    @Override
    public Activity getRootActivity() {
        return mActivity;
    }

    /**
     * Runs only while FTUtil reports a first launch. A successful response stores the returned
     * channel and clears the first-launch flag, so later launches skip the request; every other
     * outcome leaves the flag set and the request runs again next time. The checks use mActivity,
     * but the request itself uses the activity argument.
     */
    @Override
    public void activate(final Activity activity) {
        //如果不是第一次
        if (!FTUtil.getIsFirst(mActivity)) return;
        //网络不存在
        if (!SONetworkUtil.isNetworkAvailable(mActivity)) {
            // Without a network, the user sees a toast and the first-launch flag stays set.
            SOToastUtil.toastShow(mActivity, SOCommonUtil.getRes4Str(mActivity, "ft_tip_network"));
            return;
        }
        JsonObject object = FTUtil.getCommonParams(activity);
        SOHttpConnection.post(activity, new SORequestParams(URLConf.CommonURL.DEVICE_ACTIVATE, object),
                new SOCallBack.SOCommonCallBack<String>() {

                    // onFinished, onHttpError and onCodeError do nothing; only onSuccess changes
                    // stored state.
                    @Override
                    public void onFinished() {
                    }

                    @Override
                    public void onHttpError(Throwable ex, boolean isOnCallback) {
                    }

                    @Override
                    public void onSuccess(String data) {
                        JsonObject obj = Json.parse(data).asObject();
                        // A missing errcode defaults to 0 and counts as success, and a missing
                        // channel defaults to 0. For example, {"errcode":0,"data":{"channel":12}}
                        // stores "12" as the channel.
                        int codeError = obj.getInt("errcode", 0);
                        if (codeError == 0) {
                            int channelId = obj.get("data").asObject().getInt("channel", 0);
                            FTUtil.setChannel(mActivity, String.valueOf(channelId));
                            FTUtil.setIsFirst(mActivity);
                        }
                    }

                    @Override
                    public void onCodeError(SOCallBack.CodeErrorException ex) {
                    }
                });
    }

    @Override
    public void onResume(Activity activity) {

    }

    public String getAppFlyerId() {
        return AppFlyerSDK.getInstance().getAppsFlyerUID();
    }

    public void queryPurchases() {
        GooglePayManager.getInstance().queryPurchases();
    }

    /**
     * 切换到相应的语言场景
     */
    public void setLang(String lang) {
        // Only saves the choice; getResources later reads this saved locale, and nothing here
        // refreshes resources that are already loaded.
        LocalMgrUtils.saveLanguage(mActivity, lang);
    }


    public void setObserverName(String observerName) {
        mObserverName = observerName;
    }

    public String getObserverName() {
        return mObserverName;
    }

    public MainMiddleRelative getMiddleRelative() {
        return mMiddleRelative;
    }

    public void loadMiddleRelative(Activity activity) {
        // The overlay is inflated with the content view as parent for its layout params but with
        // attachToRoot false, then added explicitly as the last child, so it draws above the game
        // content. The layout root must be a MainMiddleRelative or the cast fails. Calling this
        // twice adds a second overlay, and the field keeps only the newer one.
        ViewGroup decorView = (ViewGroup) activity.findViewById(android.R.id.content);
        MainMiddleRelative mainRelative = (MainMiddleRelative) LayoutInflater.from(activity).inflate
                (SOCommonUtil.getRes4Lay(activity, "ft_main_middle_layer"), decorView, false);
        mainRelative.init(activity);
        decorView.addView(mainRelative);
        mMiddleRelative = mainRelative;
    }

    /**
     * AppsFlyer事件打点
     *
     * @param event
     * @param eventValues
     */
    public void trackAppFlyerEvent(String event, String eventValues) {
        AppFlyerSDK.getInstance().trackAppFlyerEvent(event, eventValues);
    }

    /**
     * 显示某个Activity中的View
     *
     * @param preViewName
     * @param goToViewName
     */
    public <T extends Activity> void goToActivityView(Class<T> clz, String preViewName, String goToViewName) {
        // If ActivityCollector already holds an instance of clz, that instance switches views in
        // place and must extend FTBaseActivity for the cast to work. Otherwise a new Activity is
        // started from the init Activity with goToViewName as the viewName extra; preViewName is
        // used only on the in-place path.
        if (ActivityCollector.isActivityExist(clz)) {
            //获取指定的Activity
            FTBaseActivity activity = (FTBaseActivity) ActivityCollector.getActivity(clz);
            activity.switchRelative(preViewName, goToViewName);
        } else {
            //重新生成一个
            Intent intent = new Intent(mActivity, clz);
            intent.putExtra("viewName", goToViewName);
            mActivity.startActivity(intent);
        }
    }

    /**
     * 显示某个Activity中的View
     *
     * @param jsonObject 含preViewName、goToViewName的参数
     */
    public <T extends Activity> void goToActivityView(Class<T> clz, JsonObject jsonObject) {
        // Uses the same routing, but the view names come from the JSON, with missing keys becoming
        // empty strings. The whole JSON is forwarded as the third switchRelative argument or as
        // the content extra.
        boolean isExist = ActivityCollector.isActivityExist(clz);
        String preViewName = jsonObject.getString("preViewName", "");
        String goToViewName = jsonObject.getString("goToViewName", "");
        //如果Activity存在
        if (isExist) {
            //获取指定的Activity
            FTBaseActivity activity = (FTBaseActivity) ActivityCollector.getActivity(clz);
            activity.switchRelative(preViewName, goToViewName, jsonObject.toString());
        } else {
            //重新生成一个
            Intent intent = new Intent(mActivity, clz);
            intent.putExtra("viewName", goToViewName);
            intent.putExtra("content", jsonObject.toString());
            mActivity.startActivity(intent);
        }
    }

    /**
     * 登录回调
     */
    public void loginCallBack(UserEntity entity) {
        //成功回调
        JsonObject object = Json.object();
        // With a null entity, loginSuccess still fires but receives the empty object {}.
        // has_realauth is always sent as a string.
        if (entity != null) {
            object.add("sign", entity.getSign())
                    .add("type", "login").add("state", "success")
                    .add("openId", entity.getOpenId())
                    .add("idNo", entity.getIdentityNo())
                    .add("app_id", FTUtil.getAppId())
                    .add("access_token", entity.getAccessToken())
                    .add("timestamp", entity.getTimestamp())
                    .add("has_realauth", String.valueOf(entity.getHasRealAuth()));
        }
        getCallback().loginSuccess(object.toString());
    }

    /**
     * 刷新回调
     */
    public void refreshAccountCallBack(UserEntity entity) {
        //成功回调
        JsonObject object = Json.object();
        // Unlike loginCallBack, a null entity sends no callback at all.
        if (entity != null) {
            object.add("sign", entity.getSign())
                    .add("type", "refreshAccount").add("state", "success")
                    .add("openId", entity.getOpenId())
                    .add("idNo", entity.getIdentityNo())
                    .add("app_id", FTUtil.getAppId())
                    .add("access_token", entity.getAccessToken())
                    .add("timestamp", entity.getTimestamp())
                    .add("has_realauth", String.valueOf(entity.getHasRealAuth()));
            getCallback().refreshAccount(object.toString());
        }
    }

    /**
     * 绑定账号回调
     */
    public void bindAccountCallBack(UserEntity entity, boolean isSuccess, String type) {
        JsonObject object = Json.object();
        // Here state holds the boolean isSuccess rather than the text "success", and app_id is not
        // included. A null entity still produces a callback that carries only type and state.
        if (entity != null) {
            object.add("sign", entity.getSign())
                    .add("type", type)
                    .add("state", isSuccess)
                    .add("openId", entity.getOpenId())
                    .add("access_token", entity.getAccessToken())
                    .add("idNo", entity.getIdentityNo())
                    .add("timestamp", entity.getTimestamp())
                    .add("has_realauth", String.valueOf(entity.getHasRealAuth()));
        } else {
            object.add("type", type).add("state", isSuccess);
        }
        getCallback().bindAccountSuccess(object.toString());
    }

    /**
     * 游戏进入回调
     */
    public void gameEnterCallBack() {
        // Sets isGame first so repeated enterGame calls return early. Clearing the APP_QUERY
        // timer's resume flag re-arms kickOutGameCallBack.
        setGame(true);
        CountTimer timer = CountTimerManager.getInstance().
                getCountTimerByName("APP_QUERY");
        //timer存在
        if (timer != null) {
            //重置TimerTask
            timer.setResume(false);
        }
        JsonObject object = Json.object();
        object.add("type", "enterGame").add("state", "success");
        getCallback().gameEnter(object.toString());
    }

    /*
    游戏踢出回调
     */
    public void kickOutGameCallBack(String type) {
        CountTimer timer = CountTimerManager.getInstance().
                getCountTimerByName("APP_QUERY");
        //timer存在
        if (timer != null) {
            // The resume flag makes a kick-out fire once: the first call sets it, and later calls
            // return here until gameEnterCallBack clears it. If no APP_QUERY timer exists, every
            // call reaches the developer, with type passed as the state.
            if (timer.isResume()) {
                return;
            }
            //重置TimerTask
            timer.setResume(true);
        }
        JsonObject object = Json.object();
        object.add("type", "kickOutGame")
                .add("state", type);
        getCallback().kickOutGame(object.toString());
    }

    /**
     * netSDK and onActivityResult both have empty bodies and ignore their arguments.
     */
    public void netSDK(String roleId, String roleName, String roleLevel, String serverId, int vipLevel, String type) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
