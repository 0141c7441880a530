package com.sysaro.msdk.entity;

/**
 * An entry of the floating button's menu (FTUtil.getMenuEntityList); this SDK reads no field of it.
 */
public class BallMenuEntity {
}
