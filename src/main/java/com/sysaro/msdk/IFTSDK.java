package com.sysaro.msdk;

import android.app.Activity;
import android.content.Intent;

import com.sysaro.msdk.callback.SYSAROCallback;
import com.sysaro.msdk.entity.RoleEntity;

import java.util.HashMap;

/**
 * FTSDK方法
 */
public interface IFTSDK {
    /**
     * 方法用于SDK的初始化。
     *
     * @param activity SDK的初始化要求用户能够传递活动开发者
     * @param callback 要处理的响应回调和转发给开发者
     */
    void init(Activity activity, SYSAROCallback callback);

    /**
     * 此方法用于调用登录
     *
     * @param activity 登录接口需要用户可以传递的活动开发者
     */
    void login(Activity activity);

    /**
     * 切换到其他登录页面
     *
     * @param activity
     */
    void switchlogin(Activity activity);

    /**
     * 调用此方法来调用绑定账号
     *
     * @param activity baseActivity
     * @param bind_where 绑定方式
     * @param parameter 附加参数
     */
    void bindAccount(Activity activity, int bind_where, String parameter);

    /**
     * pay method
     */
    void pay(Activity activity, int amount, String eProductID, String eProductName, String outTradeNo, int review);

    /**
     * 当游戏用户成功地创建了一个角色时，必须使用此方法。
     *
     * @param activity
     * @param roleEntity 角色信息对象
     */
    void createRole(Activity activity, RoleEntity roleEntity);

    /**
     * 开发者必须在登录时使用该方法角色信息
     *
     * @param activity
     * @param roleEntity
     */
    void loginRole(Activity activity, RoleEntity roleEntity);

    /**
     * 开发者在游戏用户时必须使用此方法升级了
     *
     * @param activity
     * @param roleEntity
     */
    void upgradeRole(Activity activity, RoleEntity roleEntity);

    /**
     * activity onCreate method you must call this method
     *
     * @param activity
     * @param intent
     */
    void onCreate(Activity activity, Intent intent);

    /**
     * activity onResume method you must call this method
     *
     * @param activity
     */
    void onResume(Activity activity);

    /**
     * activity onStop method you must call this method
     *
     * @param activity
     */
    void onStop(Activity activity);

    /**
     * activity onPause method you must call this method
     *
     * @param activity
     */
    void onPause(Activity activity);

    /**
     * activity onDestroy method you must call this method
     *
     * @param activity
     */
    void onDestroy(Activity activity);

    /**
     * activity onRestart method you must call this method
     *
     * @param activity
     */
    void onRestart(Activity activity);

    /**
     * 初始化渠道
     *
     * @param channelMap
     */
    void thirdInit(HashMap<String, String> channelMap);

    /**
     * 发送激活请求
     */
    void activate(Activity activity);

    /**
     * 游戏绑定成功
     */
    void gameBindSuccess();

    /**
     * 获取整个sdk的回调监听
     *
     * @return
     */
    SYSAROCallback getCallback();

    /**
     * 获取当前主界面的 activity
     *
     * @return Activity
     */
    Activity getRootActivity();
}
