/*
 * Stand-in for the door SDK's DateUtil (not in this repository), written from its callers.
 */
package com.dalretec.miaodou.sdk.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /** Starts with the day (yyyyMMdd), which MDNativeKeyUtil.isDelay cuts off and compares. */
    public static String myPattern = "yyyyMMddHHmmss";

    public static String getDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
