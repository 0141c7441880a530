package com.sysaro.msdk.entity;

/**
 * A stored notice (FTUtil.getNoticeEntityList); this SDK reads no field of it.
 */
public class NoticeEntity {
}
