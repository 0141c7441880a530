/*
 * Holds an account's open id, access token, sign and timestamp, which fastjson fills from the
 * snake_case keys named in each JSONField.
 */
package com.sysaro.msdk.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * The identity fields that the server gives with every account (user_entity).
 */
public class BaseEntity implements Serializable {

    /**
     * Kept fixed, so accounts serialized before a compatible field change still read back;
     * changing it stops old serialized accounts from reading back.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Without these annotations fastjson would look for keys named openId and accessToken instead.
     */
    @JSONField(name = "open_id")
    private String openId;
    @JSONField(name = "access_token")
    private String accessToken;
    @JSONField(name = "sign")
    private String sign;
    /** Seconds of the login, as text. */
    @JSONField(name = "timestamp")
    private String timestamp;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
