/*
 * Holds a user record parsed by fastjson, with @JSONField names mapping keys such as channel,
 * is_guest and has_real_auth onto fields. The stored login way code ties the record to
 * AppConfigEntity.LoginWayType: getShowName, getResIdLogin and getResIdWe resolve that code to a
 * type to pick a display name or drawable id. getNeedIdentity combines the user's real-name flag
 * with the app-wide setting read through FTUtil.
 */
package com.sysaro.msdk.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.sysaro.msdk.util.FTUtil;
import com.ixtano.util.string.SOStringUtil;

/**
 * 用户信息实体类 (使用fastjson解析用户信息)
 */
public class UserEntity extends BaseEntity {

    private static final long serialVersionUID = 4675978759093728994L;
    /**
     * 注册
     */
    @JSONField(name = "register")
    private int register;

    private String username;// 用户名
    private String password;// 密码
    private String phone;// 手机号码
    private String has_update_pwd;//检测密码是否修改

    // 邮件地址
    private String email;
    //RealName认证
    @JSONField(name = "has_real_auth")
    private int hasRealAuth;
    @JSONField(name = "identity_no")
    private String identityNo;
    @JSONField(name = "is_guest")
    private int isGuest;
    /**
     * 渠道登录方式
     */

    @JSONField(name = "channel")
    private String loginWay;
    private String nickname;
    private boolean needIdentity;

    @Override
    public String toString() {
        return "UserEntity [username=" + username + ", password=" + password
                + ", phone=" + phone + ", has_update_pwd=" + has_update_pwd + ",email=" + email +
                ",loginWay=" + loginWay + ",nickname=" + nickname + ", is_guest=" + isGuest
                + ", has_real_auth=" + hasRealAuth + "]";
    }

    public UserEntity() {
    }

    public UserEntity(String username, String password, String phone) {
        this.username = username;
        this.password = password;
        this.phone = phone;
    }

    public int getRegister() {
        return register;
    }

    public void setRegister(int register) {
        this.register = register;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getHas_update_pwd() {
        return has_update_pwd;
    }

    public void setHas_update_pwd(String has_update_pwd) {
        this.has_update_pwd = has_update_pwd;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getHasRealAuth() {
        return hasRealAuth;
    }

    public void setHasRealAuth(int hasRealAuth) {
        this.hasRealAuth = hasRealAuth;
    }

    public String getIdentityNo() {
        return identityNo;
    }

    public void setIdentityNo(String identityNo) {
        this.identityNo = identityNo;
    }

    public int getIsGuest() {
        return isGuest;
    }

    public void setIsGuest(int isGuest) {
        this.isGuest = isGuest;
    }

    /**
     * A record without a channel counts as a username-and-password login and yields LOGIN_PASS's
     * code "-2", so the lookups below receive a non-null code.
     */
    public String getLoginWay() {
        if (loginWay != null) {
            return loginWay;
        }
        return AppConfigEntity.LoginWayType.LOGIN_PASS.getLogWay();
    }

    public void setLoginWay(String loginWay) {
        this.loginWay = loginWay;
    }

    /**
     * 是否需要认证
     */
    public boolean getNeedIdentity() {
        // Needs verification only when the app config's needIdentity is exactly 1 and hasRealAuth
        // is 0: config 1 with hasRealAuth 0 gives true, config 1 with hasRealAuth 1 gives false,
        // and config 0 gives false whatever the user flag. FTUtil must hold an app config, since
        // its getter result is used without a null check.
        return FTUtil.getAppConfigEntity().getNeedIdentity() == 1 && hasRealAuth == 0;
    }


    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * 获取名称.
     */
    public String getShowName() {
        String showName = "";
        AppConfigEntity.LoginWayType logWayType = AppConfigEntity.LoginWayType.getLogWayType(getLoginWay());
        // Password logins show the username, phone and email logins show the masked form from
        // SOStringUtil, and every other type, guest and third-party logins included, falls to
        // nickname. An unmatched channel code makes getLogWayType return null, and switching on
        // null throws NullPointerException, so the code must be one of LoginWayType's.
        switch (logWayType) {
            case LOGIN_PASS:
                showName = getUsername();
                break;
            case LOGIN_PHONE:
                showName = SOStringUtil.encryptPhone(getPhone());
                break;
            case LOGIN_EMAIL:
                showName = SOStringUtil.encryptMail(getEmail());
                break;
            default:
                showName = getNickname();
                break;
        }
        return showName;
    }

    public int getResIdLogin() {
        // Resolves the login way code on each call; as in getShowName an unknown code ends in a
        // NullPointerException, while a missing code falls back to LOGIN_PASS's first drawable.
        return AppConfigEntity.LoginWayType.getLogWayType(getLoginWay()).getResIdLogin();
    }

    public int getResIdWe() {
        // Returns the second drawable of the resolved type, e.g. ft_user_icon_2 for a password
        // login.
        return AppConfigEntity.LoginWayType.getLogWayType(getLoginWay()).getResIdWe();
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

}
