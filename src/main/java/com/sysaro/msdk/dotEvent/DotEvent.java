/*
 * Defines the tracking events reported during game start-up, update, terms consent, registration,
 * login, verification codes, identity check, loading and game entry. Each event is a pair of an
 * event id and an event content string. Several constants share one id and differ only in content,
 * so the content tells them apart; for example all registration variants use "0-009", with
 * contents "register-1" through "register-5". DotEventSend reads both strings and sends them as
 * the event_id and event_content fields of a signed report.
 */
package com.sysaro.msdk.dotEvent;

/**
 * The order of the constants does not affect the reports; only the id and content strings reach
 * the server.
 */
public enum DotEvent {

    //事件描述：进入游戏启动界面
    LAUNCH_GAME("0-001", "launch_game"),
    //事件描述：更新开始
    UPDATE_START("0-002", "update_start"),
    //事件描述：更新结束
    UPDATE_END("0-003", "update_end"),
    //事件描述：弹出玩家协议及隐私条款确权框
    PASSPORT("0-004", "passport"),
    //事件描述：点击玩家协议
    OPEN_USER_TERMS("0-005", "open_user_terms"),
    //事件描述：同意玩家协议
    AGREE_USER_TERMS("0-006", "agree_user_terms"),
    //事件描述：点击隐私条款
    OPEN_PRIVACY_POLICY("0-007", "open_privacy_policy"),
    //事件描述：同意隐私条款
    AGREE_PRIVACY_POLICY("0-008", "agree_privacy_policy"),
    //事件描述：注册1：一键注册
    REGISTER_ONE_KEY("0-009", "register-1"),
    //事件描述：注册2：快捷注册
    REGISTER_QUICK_KEY("0-009", "register-2"),
    //事件描述：注册3：账号注册
    REGISTER_ACCOUNT("0-009", "register-3"),
    //事件描述：注册4-1：QQ授权登录、成功
    REGISTER_QQ_LOGIN("0-009", "register-4-1"),
    //事件描述：注册4-2：微信授权登录、成功
    REGISTER_WECHAT("0-009", "register-4-2"),
    //事件描述：注册4-3：Apple授权登录、成功
    REGISTER_APPLE("0-009", "register-4-3"),
    //事件描述：注册4-4：Google授权登录、成功
    REGISTER_GOOGLE("0-009", "register-4-4"),
    //事件描述：注册4-5：Facebook授权登录、成功
    REGISTER_FACEBOOK("0-009", "register-4-5"),
    //事件描述：注册5：游客登录绑定手机
    GUEST_BIND_PHONE("0-009", "register-5"),
    //事件描述：登录1：一键登录
    LOGIN_ONE_KEY("0-010", "login-1"),
    //事件描述：登录2：快捷登录
    LOGIN_QUICK_KEY("0-010", "login-2"),
    //事件描述：登录3：账号登录
    LOGIN_ACCOUNT("0-010", "login-3"),
    //事件描述：登录4-1：QQ授权登录、成功
    LOGIN_QQ_LOGIN("0-010", "login-4-1"),
    //事件描述：登录4-2：微信授权登录、成功
    LOGIN_WECHAT("0-010", "login-4-2"),
    //事件描述：登录4-3：Apple授权登录、成功
    LOGIN_APPLE("0-010", "login-4-3"),
    //事件描述：登录4-4：Google授权登录、成功
    LOGIN_GOOGLE("0-010", "login-4-4"),
    //事件描述：登录4-5：Facebook授权登录、成功
    LOGIN_FACEBOOK("0-010", "login-4-5"),
    //事件描述：登录5：游戏后台回传登录信息（accessToken）成功
    LOGIN_ACCESSTOKEN("0-010", "login-5"),
    //事件描述：验证码下发1：快捷登录-发送验证码
    SEND_CODE_QUICK_LOGIN("0-011", "verify_phone-1"),
    //事件描述：验证码下发2：账号登录-注册，获取手机验证码
    SEND_CODE_ACCOUNT_REGISTER("0-011", "verify_phone-2"),
    //事件描述：验证码下发3：账号登录-密码重置，获取手机验证码
    SEND_CODE_ACCOUNT_PASSWORD_RESET("0-011", "verify_phone-3"),
    //事件描述：验证码下发4：游客登录-绑定手机，获取手机验证码
    SEND_CODE_BIND_PHONE("0-011", "verify_phone-4"),
    //事件描述：验证码下发3：账号登录-密码重置，验证手机验证码成功
    VERIFY_CODE_SUCCESS_ACCOUNT_PASSWORD_RESET("0-012", "verify_success-3"),
    //事件描述：验证码下发4：游客登录-绑定手机，验证手机验证码成功
    VERIFY_CODE_SUCCESS_BIND_PHONE("0-012", "verify_success-4"),
    //事件描述：进入游戏-进入认证界面
    ENTER_IDENTIFY_VIEW("0-013", "identify"),
    //事件描述：进入游戏-进入认证界面-成功
    ENTER_IDENTIFY_SUCCESS("0-014", "identify_success"),
    //事件描述：loading开始
    LOADING_START("0-015", "loading_start"),
    //事件描述：完成游戏loading，进入游戏
    ENTER_GAME("0-016", "enter_game"),
    //事件描述：邮箱验证码下发1：账号登录-注册，获取邮箱验证码
    VERIFY_MAIL_REGISTER("0-017", "verify_email_-1"),
    //事件描述：邮箱验证码下发2：账号登录-密码重置，获取邮箱验证码
    VERIFY_MAIL_RESET("0-017", "verify_email_-2"),
    //事件描述：邮箱验证码下发3：游客登录-绑定邮箱，获取邮箱验证码
    VERIFY_MAIL_BIND_EMAIL("0-017", "verify_email_-3"),
    //事件描述：邮箱验证码下发2：账号登录-密码重置，验证邮箱验证码成功
    VERIFY_MAIL_RESET_SUCCESS("0-018", "verify_email_-2"),
    //事件描述：邮箱验证码下发3：游客登录-绑定邮箱，验证邮箱验证码成功
    VERIFY_MAIL_BIND_EMAIL_SUCCESS("0-018", "verify_email_-3");

    /**
     * Neither string is unique on its own: VERIFY_MAIL_RESET and VERIFY_MAIL_RESET_SUCCESS both
     * carry "verify_email_-2" and differ only by ids "0-017" and "0-018". Only the pair identifies
     * a constant.
     */
    DotEvent(String eventId, String eventContent) {
        this.mEventId = eventId;
        this.mEventContent = eventContent;
    }

    /**
     * Group code sent as event_id, such as "0-010", which every login variant shares.
     */
    String mEventId;

    /**
     * Sent as event_content; this is the part that separates the variants within one id group.
     */
    String mEventContent;

    public String getEventId() {
        return mEventId;
    }

    public String getEventContent() {
        return mEventContent;
    }
}
