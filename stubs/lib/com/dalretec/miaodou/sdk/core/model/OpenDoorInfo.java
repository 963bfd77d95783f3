/*
 * Stand-in for the door SDK's OpenDoorInfo (not in this repository), written from its callers: the
 * record of one open, uploaded to the vendor's open log.
 */
package com.dalretec.miaodou.sdk.core.model;

import com.dalretec.miaodou.sdk.common.util.DateUtil;

import java.util.Date;

public class OpenDoorInfo {

    private String keyId;
    private String userId;
    private String community;
    private String appKey;
    private String appPackage;
    private int result;
    /** How long the open took, in ms. */
    private long spendTime;
    private int openType;
    private String openTime;

    public static OpenDoorInfo createOpenDetailRecord(MDVirtualKey key, int result, long time, int opentype) {
        OpenDoorInfo info = new OpenDoorInfo();
        info.keyId = key.id;
        info.userId = key.userId;
        info.community = key.community;
        info.appKey = key.appKey;
        info.appPackage = key.appPackage;
        info.result = result;
        info.spendTime = time;
        info.openType = opentype;
        info.openTime = DateUtil.getDate(new Date(), DateUtil.myPattern);
        return info;
    }
}
