/*
 * Builds every server endpoint from an enum constant's name. The shared Behaviour interface
 * derives the URL, host name and observer names from name(), which each implementing enum gets
 * from Enum itself. DotURL alone points at a separate host. VerifyCode is not an endpoint but the
 * numeric scene sent with code requests.
 */
package com.sysaro.msdk.conf;

import com.sysaro.msdk.BuildConfig;

import java.util.Locale;

/**
 * The server's endpoints. Each one's path is its name in lower case (APP_CONFIG is
 * HOST + "app_config"); its observer names are NAME_REQUEST and NAME_RECEIVE.
 */
public class URLConf {

    public interface Behaviour {
        String name();

        default String getUrl() {
            return BuildConfig.HOST + name().toLowerCase(Locale.ROOT);
        }

        default String getHostName() {
            return BuildConfig.HOST_NAME;
        }

        default String getRequestObserverName() {
            // DEVICE_ACTIVATE gives DEVICE_ACTIVATE_REQUEST here and DEVICE_ACTIVATE_RECEIVE
            // below.
            return name() + "_REQUEST";
        }

        default String getReceiveObserverName() {
            return name() + "_RECEIVE";
        }

        /** Sent through PostData's captcha path; no endpoint here has a captcha. */
        default boolean isValidate() {
            return false;
        }

        /** Retried by PostData after a network error (APP_CONFIG and APP_QUERY are anyway). */
        default boolean isCycle() {
            return false;
        }
    }

    public enum CommonURL implements Behaviour {
        /**
         * Renaming a constant changes both its server path and its observer names.
         */
        DEVICE_ACTIVATE, APP_CONFIG, APP_QUERY, APP_AGREEMENT, USER_SENDER_VERIFY_CODE
    }

    public enum AccountURL implements Behaviour {
        USER_VERIFY_TOKEN, USER_FACEBOOK_LOGIN, USER_GOOGLE_LOGIN, USER_BIND_MAIL, USER_ACCOUNT_LOGIN,
        USER_ACCOUNT_REGISTER, USER_PHONE_LOGIN, USER_IDENTITY_BIND
    }

    /** The event collector. */
    public enum DotURL implements Behaviour {
        EVENT_DOT;

        @Override
        public String getUrl() {
            return BuildConfig.DOT_HOST + name().toLowerCase(Locale.ROOT);
        }

        @Override
        public String getHostName() {
            return BuildConfig.DOT_HOST_NAME;
        }
    }

    public enum PayURL implements Behaviour {
        GOOGLE_PAY_VERIFY
    }

    /** The scene a verification code is sent for (scene_id). */
    public enum VerifyCode {
        REGISTER(1), QUICK_LOGIN(2), BIND_PHONE(3);

        private final int mIndex;

        VerifyCode(int index) {
            mIndex = index;
        }

        public int getIndex() {
            return mIndex;
        }
    }
}
