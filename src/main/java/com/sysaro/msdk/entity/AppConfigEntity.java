/*
 * Holds the app configuration that fastjson fills from JSON, with @JSONField names mapping the
 * snake_case keys onto fields, plus lookups over it. Login and payment options arrive as two lists
 * of the shared Way type, each Way carrying a type code string and a Config of app and client ids.
 * The lookup methods scan those lists in order and return the first Way whose type equals a
 * LoginWayType code or the decimal text of a PayType number. The agreement checks compare this
 * config's versions with versions stored through FTUtil, and the Facebook and Google checks read
 * the config held by FTUtil rather than this instance.
 */
package com.sysaro.msdk.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.sysaro.msdk.SYSARO;
import com.sysaro.msdk.util.FTUtil;
import com.ixtano.util.common.SOCommonUtil;

import java.util.List;

/**
 * @ClassName AppConfigEntity
 * @Description 应用配置
 */
public class AppConfigEntity {

    /**
     * 游戏uuid
     */
    @JSONField(name = "data_uuid")
    public String gameUuid;
    /**
     * Compared with the locally stored user agreement version in IsNewUserAgreement; the
     * six-argument constructor sets it to the same value as the privacy version.
     */
    @JSONField(name = "agreement_user_version")
    public int agreementUserVersion;
    @JSONField(name = "agreement_privacy_version")
    public int agreementPrivacyVersion;
    @JSONField(name = "email_support")
    public int emailSupport;
    @JSONField(name = "guest_support")
    public int guestSupport;
    @JSONField(name = "channel_bind_phone")
    public int channelBindPhone;
    @JSONField(name = "force_bind_phone")
    public int forceBindPhone;
    /**
     * UserEntity.getNeedIdentity treats only the value 1 as requiring verification, and then only
     * for users whose hasRealAuth is 0.
     */
    @JSONField(name = "need_identity")
    public int needIdentity;//1是 0否

    @JSONField(name = "apps_flyer")
    public AppsFlyer appsFlyer;

    @JSONField(name = "customer_service")
    public CustomerService customerService;

    //易盾的AppID和业务ID
    public Yd yd;

    /**
     * Shares the Way type with loginWays, but here Way.type holds a PayType number as text, such
     * as "1" for PAY_WAY_WECHAT_APP. Neither constructor sets it, and getPayWay calls size() on
     * it, so it must be non-null before any pay lookup.
     */
    @JSONField(name = "pay_ways")
    public List<Way> payWays;

    /**
     * Way.type here holds a LoginWayType code such as "-1" or "4"; both getLoginWay overloads call
     * size() on this list without a null check, so it must be set first.
     */
    @JSONField(name = "login_ways")
    public List<Way> loginWays;

    public AppsFlyer getAppsFlyer() {
        return appsFlyer;
    }

    public void setAppsFlyer(AppsFlyer appsFlyer) {
        this.appsFlyer = appsFlyer;
    }

    public CustomerService getCustomerService() {
        return customerService;
    }

    public void setCustomerService(CustomerService customerService) {
        this.customerService = customerService;
    }

    /**
     * Turns a missing uuid into an empty string, so callers can append or compare without a null
     * check.
     */
    public String getGameUuid() {
        return gameUuid == null ? "" : gameUuid;
    }

    public void setGameUuid(String gameUuid) {
        this.gameUuid = gameUuid;
    }

    public int getAgreementUserVersion() {
        return agreementUserVersion;
    }

    public void setAgreementUserVersion(int agreementUserVersion) {
        this.agreementUserVersion = agreementUserVersion;
    }

    public int getAgreementPrivacyVersion() {
        return agreementPrivacyVersion;
    }

    public void setAgreementPrivacyVersion(int agreementPrivacyVersion) {
        this.agreementPrivacyVersion = agreementPrivacyVersion;
    }

    public int getEmailSupport() {
        return emailSupport;
    }

    public void setEmailSupport(int emailSupport) {
        this.emailSupport = emailSupport;
    }

    public int getGuestSupport() {
        return guestSupport;
    }

    public void setGuestSupport(int guestSupport) {
        this.guestSupport = guestSupport;
    }

    public int getForceBindPhone() {
        return forceBindPhone;
    }

    public void setForceBindPhone(int forceBindPhone) {
        this.forceBindPhone = forceBindPhone;
    }

    public Yd getYd() {
        return yd;
    }

    public void setYd(Yd yd) {
        this.yd = yd;
    }

    public int getNeedIdentity() {
        return needIdentity;
    }

    public void setNeedIdentity(int needIdentity) {
        this.needIdentity = needIdentity;
    }

    public AppConfigEntity() {
    }

    /**
     * Both agreement versions take the single agreementVersion argument, so new AppConfigEntity(3,
     * ...) yields user and privacy versions of 3. Channel phone binding, the AppsFlyer and
     * customer service blocks and both Way lists stay at their defaults of 0 or null.
     */
    public AppConfigEntity(int agreementVersion, int needIdentity, int emailSupport, int guestSupport, int forceBindPhone, Yd yd) {
        this.agreementUserVersion = agreementVersion;
        this.agreementPrivacyVersion = agreementVersion;
        this.emailSupport = emailSupport;
        this.guestSupport = guestSupport;
        this.forceBindPhone = forceBindPhone;
        this.needIdentity = needIdentity;
        this.yd = yd;
    }

    /**
     * Reads the user agreement version last stored through FTUtil for SYSARO's root activity and
     * returns true when it is at least the configured one: stored 2 against configured 2 gives
     * true, stored 1 against configured 2 gives false.
     */
    public boolean IsNewUserAgreement() {
        int oldAgreementUserVersion = FTUtil.getAgreementUserVersion(SYSARO.getInstance().getRootActivity());
        return oldAgreementUserVersion >= getAgreementUserVersion();
    }

    /**
     * Same comparison as IsNewUserAgreement, applied to the privacy agreement version.
     */
    public boolean IsNewPrivacyAgreement() {
        int oldAgreementPrivacyVersion = FTUtil.getAgreementPrivacyVersion(SYSARO.getInstance().getRootActivity());
        return oldAgreementPrivacyVersion >= getAgreementPrivacyVersion();
    }

    public int getChannelBindPhone() {
        return this.channelBindPhone;
    }

    public void setChannelBindPhone(int channelBindPhone) {
        this.channelBindPhone = channelBindPhone;
    }

    public List<Way> getPayWays() {
        return payWays;
    }

    public void setPayWays(List<Way> payWays) {
        this.payWays = payWays;
    }

    public List<Way> getLoginWays() {
        return loginWays;
    }

    public void setLoginWays(List<Way> loginWays) {
        this.loginWays = loginWays;
    }

    /**
     * Maps the code string to its LoginWayType, then matches on that type's code. An empty list
     * or an unknown code returns null. With duplicate types, the first matching entry wins.
     */
    public Way getLoginWay(String loginWayType) {
        int size = loginWays.size();
        if (size == 0) {
            return null;
        }
        // Resolving the code before scanning means a string with no LoginWayType, for example "9",
        // returns null even if a Way in the list has type "9".
        LoginWayType type = LoginWayType.getLogWayType(loginWayType);
        if (type == null) {
            return null;
        }
        String logWay = type.getLogWay();
        for (int i = 0; i < size; i++) {
            Way way = loginWays.get(i);
            if (logWay.equals(way.getType())) {
                return way;
            }
        }
        return null;
    }

    /**
     * Same scan as the String overload but without the code lookup; the argument must be non-null
     * because its code is read directly, and the first Way whose type equals that code wins.
     */
    public Way getLoginWay(LoginWayType loginWayType) {
        int size = loginWays.size();
        if (size == 0) {
            return null;
        }
        String logWay = loginWayType.getLogWay();
        for (int i = 0; i < size; i++) {
            Way way = loginWays.get(i);
            if (logWay.equals(way.getType())) {
                return way;
            }
        }
        return null;
    }

    public Way getPayWay(PayType payType) {
        // The enum number becomes its decimal text, e.g. PAY_WAY_GOOGLE gives "8", because
        // Way.type is a string; this runs before the size check, so a null payType throws even
        // when the list is empty.
        String payWay = String.valueOf(payType.getType());
        int size = payWays.size();
        if (size == 0) {
            return null;
        }
        for (int i = 0; i < size; i++) {
            Way way = payWays.get(i);
            if (payWay.equals(way.getType())) {
                return way;
            }
        }
        return null;
    }

    /**
     * Returns "" when no Way in payWays has type "1"; a matching Way is assumed to carry a Config,
     * whose appId may itself be null.
     */
    public String getWeChatAppId() {
        Way payWay = getPayWay(PayType.PAY_WAY_WECHAT_APP);
        if (payWay == null) {
            return "";
        }
        return payWay.getConfig().getAppId();
    }

    /**
     * Looks in loginWays, not payWays, for the QQ entry of type "2"; returns "" when absent,
     * otherwise the appId from that Way's Config.
     */
    public String getQQAppId() {
        Way qqWay = getLoginWay(LoginWayType.LOGIN_WAY_QQ);
        if (qqWay == null) {
            return "";
        }
        return qqWay.getConfig().getAppId();
    }

    /**
     * Queries the config held by FTUtil, not this instance, for a login Way of type "4"; only its
     * presence matters.
     */
    public boolean isSupportFB() {
        Way facebookWay = FTUtil.getAppConfigEntity().getLoginWay(LoginWayType.LOGIN_WAY_FB);
        return facebookWay != null;
    }

    /**
     * Same presence check as isSupportFB, for a login Way of type "5".
     */
    public boolean isSupportGoogle() {
        Way googleWay = FTUtil.getAppConfigEntity().getLoginWay(LoginWayType.LOGIN_WAY_GOOGLE);
        return googleWay != null;
    }

    /**
     * One entry of loginWays or payWays: the JSON key "short" fills name, and type is the code
     * string the lookup methods match against. Being a non-static inner class, each instance is
     * tied to an enclosing AppConfigEntity.
     */
    public class Way {
        private String id;
        @JSONField(name = "short")
        private String name;
        private String icon;
        private String type;

        private Config config;

        private Way() {

        }

        public Way(String id, String name, String icon, String type, Config config) {
            this.id = id;
            this.name = name;
            this.icon = icon;
            this.type = type;
            this.config = config;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public Config getConfig() {
            return config;
        }

        public void setConfig(Config config) {
            this.config = config;
        }

        /**
         * Per-way credentials read from the JSON keys app_id and client_id; getWeChatAppId and
         * getQQAppId return the appId from here.
         */
        public class Config {
            @JSONField(name = "app_id")
            private String appId;
            @JSONField(name = "client_id")
            private String clientId;

            private Config() {
            }

            public String getAppId() {
                return appId;
            }

            public void setAppId(String appId) {
                this.appId = appId;
            }

            public String getClientId() {
                return clientId;
            }

            public void setClientId(String clientId) {
                this.clientId = clientId;
            }
        }

    }

    /**
     * Identifiers read from the keys product_id, phone_verification_business_id, captcha_id and
     * reinforce_id, with appId bound under its own field name.
     */
    public class Yd {
        @JSONField(name = "product_id")
        public String productId;
        public String appId;
        @JSONField(name = "phone_verification_business_id")
        public String phoneVerificationBusinessId;
        @JSONField(name = "captcha_id")
        public String captchaId;
        @JSONField(name = "reinforce_id")
        public String reinforceId;

        public Yd() {
        }

        /**
         * Sets only appId and phoneVerificationBusinessId; productId, captchaId and reinforceId
         * stay null.
         */
        public Yd(String appId, String antiCheatBusinessId, String phoneVerificationBusinessId) {
            this.appId = appId;
            this.phoneVerificationBusinessId = phoneVerificationBusinessId;
        }

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getPhoneVerificationBusinessId() {
            return phoneVerificationBusinessId;
        }

        public void setPhoneVerificationBusinessId(String phoneVerificationBusinessId) {
            this.phoneVerificationBusinessId = phoneVerificationBusinessId;
        }

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public void setCaptchaId(String captchaId) {
            this.captchaId = captchaId;
        }

        public String getCaptchaId() {
            return captchaId;
        }

        public String getReinforceId() {
            return reinforceId;
        }

        public void setReinforceId(String reinforceId) {
            this.reinforceId = reinforceId;
        }
    }

    /**
     * Fields bound to the JSON keys appId, devKey (stored in appKey) and secretId.
     */
    public class AppsFlyer {
        public String appId;
        @JSONField(name = "devKey")
        public String appKey;
        public String secretId;

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getAppKey() {
            return appKey;
        }

        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }

        public String getSecretId() {
            return secretId;
        }

        public void setSecretId(String secretId) {
            this.secretId = secretId;
        }

    }

    /**
     * Support contact email and csUrl; the two-argument constructor fills both, the no-argument
     * one leaves both null.
     */
    public class CustomerService {
        public String email;
        public String csUrl;

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getCsUrl() {
            return csUrl;
        }

        public void setCsUrl(String csUrl) {
            this.csUrl = csUrl;
        }

        public CustomerService(String Email, String CsUrl) {
            this.email = Email;
            this.csUrl = CsUrl;
        }

        public CustomerService() {

        }
    }

    /**
     * Numeric pay codes that getPayWay compares as decimal text against Way.type; NO_PAYMENT is 0,
     * so getPayWay(NO_PAYMENT) searches for a Way of type "0".
     */
    public enum PayType {
        //无法使用任何的支付方式
        NO_PAYMENT(0),
        PAY_WAY_WECHAT_APP(1),
        PAY_WAY_WECHAT_PAGE(2),
        PAY_WAY_ALIPAY_APP(3),
        PAY_WAY_ALIPAY_PAGE(4),
        PAY_WAY_APPLE(5),
        PAY_WAY_GOOGLE(8);
        /**
         * Package-visible, so code in this package can read it directly as well as through
         * getType.
         */
        int mType;

        PayType(int type) {
            this.mType = type;
        }

        public int getType() {
            return mType;
        }
    }

    /**
     * 登录类型
     */
    public enum LoginWayType {
        //游客
        LOGIN_GUEST("-3", SOCommonUtil.getRes4Dra(SYSARO.getInstance().getRootActivity(), "ft_guest_icon"),
                SOCommonUtil.getRes4Dra(SYSARO.getInstance().getRootActivity(), "ft_guest_icon"),
                SOCommonUtil.getRes4Dra(SYSARO.getInstance().getRootActivity(), "ft_guest_icon")),
        LOGIN_PASS("-2", SOCommonUtil.getRes4Dra(SYSARO.getInstance().getRootActivity(), "ft_user_icon_1"),
                SOCommonUtil.getRes4Dra(SYSARO.getInstance().getRootActivity(), "ft_user_icon_2"),
                SOCommonUtil.getRes4Dra(SYSARO.getInstance().getRootActivity(), "ft_user_icon_2")),
        LOGIN_PHONE("-1", SOCommonUtil.getRes4Dra(SYSARO.getInstance().getRootActivity(), "ft_phone_icon"),
                SOCommonUtil.getRes4Dra(SYSARO.getInstance().getRootActivity(), "ft_phone_icon"),
                SOCommonUtil.getRes4Dra(SYSARO.getInstance().getRootActivity(), "ft_phone_icon")),
        LOGIN_EMAIL("0", SOCommonUtil.getRes4Dra(SYSARO.getInstance().getRootActivity(), "ft_email_icon_1"),
                SOCommonUtil.getRes4Dra(SYSARO.getInstance().getRootActivity(), "ft_email_icon_2"),
                SOCommonUtil.getRes4Dra(SYSARO.getInstance().getRootActivity(), "ft_email_icon_1")),
        LOGIN_WAY_WX("1", SOCommonUtil.getRes4Dra(SYSARO.getInstance().getRootActivity(), "ft_wechat_icon"),
                SOCommonUtil.getRes4Dra(SYSARO.getInstance().getRootActivity(), "ft_wechat_icon"),
                SOCommonUtil.getRes4Dra(SYSARO.getInstance().getRootActivity(), "ft_wechat_icon")),
        LOGIN_WAY_QQ("2", SOCommonUtil.getRes4Dra(SYSARO.getInstance().getRootActivity(), "ft_qq_icon"),
                SOCommonUtil.getRes4Dra(SYSARO.getInstance().getRootActivity(), "ft_qq_icon"),
                SOCommonUtil.getRes4Dra(SYSARO.getInstance().getRootActivity(), "ft_qq_icon")),
        LOGIN_WAY_APPLE("3", SOCommonUtil.getRes4Dra(SYSARO.getInstance().getRootActivity(), "ft_apple_icon"),
                SOCommonUtil.getRes4Dra(SYSARO.getInstance().getRootActivity(), "ft_apple_icon"),
                SOCommonUtil.getRes4Dra(SYSARO.getInstance().getRootActivity(), "ft_apple_icon")),
        LOGIN_WAY_FB("4", SOCommonUtil.getRes4Dra(SYSARO.getInstance().getRootActivity(), "fb_again_login"),
                SOCommonUtil.getRes4Dra(SYSARO.getInstance().getRootActivity(), "fb_top_login"),
                SOCommonUtil.getRes4Dra(SYSARO.getInstance().getRootActivity(), "fb_third_logo")),
        LOGIN_WAY_GOOGLE("5", SOCommonUtil.getRes4Dra(SYSARO.getInstance().getRootActivity(), "google_two_icon"),
                SOCommonUtil.getRes4Dra(SYSARO.getInstance().getRootActivity(), "google_two_icon"),
                SOCommonUtil.getRes4Dra(SYSARO.getInstance().getRootActivity(), "google_two_icon"));

        /**
         * Every drawable id above is resolved once, when this enum class is first initialized,
         * through SYSARO's root activity. The root activity must be available before any
         * LoginWayType is first touched, and the ids do not change afterwards.
         */
        String mWay;
        /**
         * Three drawable ids per login type; UserEntity reads the first through getResIdLogin and
         * the second through getResIdWe. LOGIN_PASS, LOGIN_EMAIL and LOGIN_WAY_FB use differing
         * drawables across the slots, while every other type repeats one drawable in all three.
         */
        int mOneResId;
        int mTwoResId;
        int mThreeResId;

        LoginWayType(String loginWay, int oneResId, int twoResId, int threeResId) {
            this.mWay = loginWay;
            this.mOneResId = oneResId;
            this.mTwoResId = twoResId;
            this.mThreeResId = threeResId;
        }

        public String getLogWay() {
            return this.mWay;
        }

        public int getResIdLogin() {
            return mOneResId;
        }

        public int getResIdWe() {
            return mTwoResId;
        }

        public int getResThird() {
            return mThreeResId;
        }

        /**
         * Scans values() in declaration order by code string, so "4" yields LOGIN_WAY_FB. A null
         * or unmatched code such as "7" returns null, because equals is called on the stored code
         * and is false for null.
         */
        public static LoginWayType getLogWayType(String logWay) {
            for (LoginWayType type : LoginWayType.values()) {
                if (type.mWay.equals(logWay))
                    return type;
            }
            return null;
        }
    }
}
