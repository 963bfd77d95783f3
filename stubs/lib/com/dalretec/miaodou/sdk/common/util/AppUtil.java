/*
 * Stand-in for the door SDK's AppUtil (not in this repository), written from its callers: the SDK
 * and the app's CommonUi.
 */
package com.dalretec.miaodou.sdk.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import org.json.JSONObject;

public class AppUtil {

    public static void sleep(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** "30 00 0a" as "30000A"; an absent array gives "". */
    public static String bytes2HexString(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        if (bytes != null) {
            for (byte b : bytes) {
                hex.append(String.format("%02X", b & 0xFF));
            }
        }
        return hex.toString();
    }

    public static boolean isNotEmpty(String s) {
        return s != null && s.length() > 0;
    }

    public static boolean isNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The named number of a reply, or -1 when it has none. */
    public static int getJsonIntegerValue(JSONObject json, String name) {
        return json == null ? -1 : json.optInt(name, -1);
    }

    /** A short toast, unless the SDK's toasts are switched off (MiaodouKeyAgent.disableToast). */
    public static void showShortMessage(Context context, String message) {
        if (CommonInfo.bToastNeed) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }
}
