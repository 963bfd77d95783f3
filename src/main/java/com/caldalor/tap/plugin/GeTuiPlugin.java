package com.caldalor.tap.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.ixletro.common.bean.GetuiBean;
import com.ixletro.library.utils.ConfigUtil;
import com.vallavan.app.R;
import com.vallavan.app.manager.UCNotificationManager;

/**
 * Takes what the push receiver gets: a message's payload (JSON {type, sid, title, content}) is kept
 * in the pref "data", which the home screen reads when it opens, and shown as a notification; the
 * push client id is kept in the pref "clientid".
 */
public class GeTuiPlugin {

    private static final String TAG = "GeTuiPlugin";
    private static final GeTuiPlugin INSTANCE = new GeTuiPlugin();

    private GeTuiPlugin() {
    }

    public static GeTuiPlugin getInstance() {
        return INSTANCE;
    }

    public void transmitMessage(Context context, Intent intent) {
        byte[] payload = intent.getExtras().getByteArray("payload");
        if (payload == null) {
            return;
        }
        String data = new String(payload);
        Log.d(TAG, "payload=" + data);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        ConfigUtil.saveString(sp, "data", data);
        GetuiBean bean = JSON.parseObject(data, GetuiBean.class);
        String title = TextUtils.isEmpty(bean.getTitle()) ? context.getString(R.string.app_name) : bean.getTitle();
        UCNotificationManager.getInstance().sendNotification(title, bean.getContent(), bean);
    }

    public void transmitClientId(Context context, String clientId) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        ConfigUtil.saveString(sp, "clientid", clientId);
    }
}
