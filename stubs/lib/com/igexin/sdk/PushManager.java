/*
 * Stand-in for the Getui push SDK (com.igexin.sdk), a push service that can't be had here:
 * initialize gives this install a client id, kept in its preferences; getClientid gives it back
 * ("" before initialize). No push connection is made.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        SharedPreferences prefs = prefs(context);
        if (!prefs.contains("clientid")) {
            prefs.edit().putString("clientid", UUID.randomUUID().toString().replace("-", "")).commit();
        }
    }

    public String getClientid(Context context) {
        return prefs(context).getString("clientid", "");
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("getui", Context.MODE_PRIVATE);
    }
}
