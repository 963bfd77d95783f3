/*
 * Stand-in for ShareSDK (cn.sharesdk), a social sharing service that can't be had here: gives the
 * platform named, which takes a share and reports it done. No network.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }

    public static void stopSDK() {
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }

    public static Platform getPlatform(Context context, String name) {
        return getPlatform(name);
    }
}
