/*
 * Hosts the login, agreement and bind views named in ViewKeys. From each view's JSON content it
 * records where a bind started and the pay data waiting on it, for later views to read. It also
 * reports whether the current user must bind an account, and forwards sign-in results to the
 * Facebook and Google managers.
 */
package com.sysaro.msdk.ui.activity;

import android.content.Intent;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.sysaro.msdk.entity.AppConfigEntity;
import com.sysaro.msdk.entity.UserEntity;
import com.sysaro.msdk.thirdSdk.fb.FBManager;
import com.sysaro.msdk.thirdSdk.googlePay.GoogleLoginManager;
import com.sysaro.msdk.util.FTUtil;

/**
 * 登录、协议和绑定界面的Activity
 */
public class LoginActivity extends FTBaseActivity {

    /** 从哪里发起的绑定 */
    public enum WHERE_BIND {
        /**
         * These indexes are the numbers a content's whereBind key carries.
         */
        GUEST_BIND(1),
        PAY_BIND(2),
        GUEST_LOGIN_BIND(3);
        private int mIndex;

        WHERE_BIND(int index) {
            mIndex = index;
        }

        public int getIndex() {
            return mIndex;
        }

        /** Null for an index that is none of these. */
        public static WHERE_BIND getWhereBind(int index) {
            // A linear search over the three constants; for example, 2 gives PAY_BIND and 5 gives
            // null.
            for (WHERE_BIND whereBind : WHERE_BIND.values()) {
                if (whereBind.getIndex() == index) {
                    return whereBind;
                }
            }
            return null;
        }
    }

    /** The last "whereBind" and "payData" that a view's content carried; null before. */
    WHERE_BIND mWhereBind;
    JsonObject mPayData;

    @Override
    protected JsonObject getViewsJson() {
        return ViewKeys.VIEWS_JSON;
    }

    @Override
    public void switchRelative(String preViewName, String goToViewName, String content) {
        // Only content that starts with a brace is parsed as a JSON object; plain text or an empty
        // string leaves both fields as they were.
        if (content != null && content.startsWith("{")) {
            JsonObject jsonObject = Json.parse(content).asObject();
            JsonValue whereBind = jsonObject.get("whereBind");
            if (whereBind != null) {
                // An unknown index stores null and clears an earlier value, while a key absent
                // from the content keeps the earlier value.
                mWhereBind = WHERE_BIND.getWhereBind(whereBind.asInt());
            }
            JsonValue payData = jsonObject.get("payData");
            if (payData != null) {
                mPayData = payData.asObject();
            }
        }
        // The fields are set before the view is built, so its initView can already read them.
        super.switchRelative(preViewName, goToViewName, content);
    }

    public WHERE_BIND getWhereBind() {
        return mWhereBind;
    }

    public JsonObject getPayData() {
        return mPayData;
    }

    /**
     * Binding is forced while the current user has no mail and the config forces it for the
     * user's kind of login: force_bind_phone for guest and account logins, channel_bind_phone for
     * channel logins.
     */
    public boolean isForceBindAccount() {
        UserEntity userEntity = FTUtil.getZeroUserEntity();
        AppConfigEntity appConfigEntity = FTUtil.getAppConfigEntity();
        // A missing user or a missing config also gives false.
        if (userEntity == null || appConfigEntity == null
                || (userEntity.getEmail() != null && !userEntity.getEmail().isEmpty())) {
            return false;
        }
        // Example: a login way of 2 reads channel_bind_phone and 0 reads force_bind_phone; only
        // the value 1 forces the bind.
        if (Integer.valueOf(userEntity.getLoginWay()) > 0) {
            return appConfigEntity.getChannelBindPhone() == 1;
        }
        return appConfigEntity.getForceBindPhone() == 1;
    }

    /** The Facebook and Google sign-in results come back here. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both managers receive every result, whatever its request code.
        FBManager.getInstance().onActivityResult(requestCode, resultCode, data);
        GoogleLoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Maps each view name to the name of its layout resource, whose root is the view.
     */
    public static class ViewKeys {
        /**
         * Two names may share one layout, as AGREEMENT_VIEW and MINOR_MINOR_LOGIN do, which gives
         * two separately kept views built from the same layout.
         */
        public final static JsonObject VIEWS_JSON = Json.object()
                .add("MUTIL_LOGIN_VIEW", "ft_mutil_login")
                .add("AGAIN_LOGIN_VIEW", "ft_again_login")
                .add("AGREEMENT_VIEW", "ft_agreement")
                .add("MINOR_MINOR_LOGIN", "ft_agreement")
                .add("AGREEMENT_SECOND_FOLOOR_VIEW", "ft_agreement_second_floor")
                .add("BIND_MAIL_NUMBER_VIEW", "ft_bind_mail")
                .add("BIND_ACCOUNT_VIEW", "ft_bind_account")
                .add("GUEST_LOGIN_BIND_ACCOUNT_VIEW", "ft_bind_account")
                .add("ACCOUNT_LOGIN_VIEW", "ft_account_login")
                .add("ACCOUNT_REGISTER_VIEW", "ft_account_register")
                .add("PHONE_LOGIN_VIEW", "ft_phone_login")
                .add("IDENTITY_BIND_VIEW", "ft_identity_bind");
    }
}
