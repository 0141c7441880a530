/*
 * Wraps the account taken from the user_entity key of a login answer's data.
 */
package com.sysaro.msdk.entity;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The data of a login answer.
 */
public class UserIdentityEntity {

    /**
     * Stays null when the answer has no user_entity key.
     */
    @JSONField(name = "user_entity")
    private UserEntity userEntity;

    public UserEntity getUserEntity() {
        return userEntity;
    }

    public void setUserEntity(UserEntity userEntity) {
        this.userEntity = userEntity;
    }
}
