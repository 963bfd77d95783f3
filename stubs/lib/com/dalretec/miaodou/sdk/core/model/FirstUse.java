/*
 * Stand-in for the door SDK's FirstUse (not in this repository), written from its callers: the
 * report the SDK sends once per install.
 */
package com.dalretec.miaodou.sdk.core.model;

import android.content.Context;
import android.os.Build;

import com.dalretec.miaodou.sdk.common.util.DateUtil;

import java.util.Date;

public class FirstUse {

    private String appKey;
    private String appPackage;
    private String model;
    private String osVersion;
    private String useTime;

    public static FirstUse createFirstRecord(Context context, String appKey) {
        FirstUse record = new FirstUse();
        record.appKey = appKey;
        record.appPackage = context.getPackageName();
        record.model = Build.MODEL;
        record.osVersion = Build.VERSION.RELEASE;
        record.useTime = DateUtil.getDate(new Date(), DateUtil.myPattern);
        return record;
    }
}
