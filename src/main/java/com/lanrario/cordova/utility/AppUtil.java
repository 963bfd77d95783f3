/*
 * Reads the integer channel_id meta-data entry of the running app's own manifest and returns it as
 * text; an absent key gives "0", and a failed package lookup gives an empty string.
 */
package com.lanrario.cordova.utility;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppUtil {

    public static String getChannel(Context context) {
        String channel = "";
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            channel = appInfo.metaData.getInt("channel_id") + "";
        } catch (PackageManager.NameNotFoundException e) {
        }
        return channel;
    }
}
