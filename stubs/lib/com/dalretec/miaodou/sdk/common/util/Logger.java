/*
 * Stand-in for the door SDK's Logger (not in this repository), written from its callers.
 */
package com.dalretec.miaodou.sdk.common.util;

import android.util.Log;

public class Logger {

    public static String makeLogTag(String name) {
        return "Miaodou_" + name;
    }

    public static void LOGI(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void LOGD(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void LOGE(String tag, String msg) {
        Log.e(tag, msg);
    }
}
