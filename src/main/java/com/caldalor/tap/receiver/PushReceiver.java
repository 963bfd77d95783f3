/*
 * Routes push broadcasts by the integer "action" extra to GeTuiPlugin. Action 10001 forwards the
 * whole intent as a pass-through message, and action 10002 reads the "clientid" string and
 * forwards it. Other actions are ignored, and any exception is only printed.
 */
package com.caldalor.tap.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.caldalor.tap.plugin.GeTuiPlugin;

/**
 * 推送receiver
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    	try {
	        Bundle bundle = intent.getExtras();
	        // A missing "action" key yields 0, which falls to the default branch; a null bundle
	        // throws and is caught below.
	        int action = bundle.getInt("action");
	        switch (action) {
	            case 10001:
	                handleGetMsgData(context, intent);
	                break;
	            case 10002:
	                handleGetClientId(context, intent);
	                break;
	            default:
	                break;
	        }
    	}catch (Exception e) {
    		e.printStackTrace();
		}
    }

    /**
     * 处理透传消息
     * @param context
     * @param intent
     */
    private void handleGetMsgData(Context context, Intent intent) {
    	GeTuiPlugin.getInstance().transmitMessage(context, intent);
	}

	/**
     * 处理获取clientId
     * @param context
     * @param intent
     */
    private void handleGetClientId(Context context, Intent intent) {
        // getString returns null if "clientid" is absent, and that null is passed on unchanged.
        String cid = intent.getExtras().getString("clientid");
        Log.d("PushReceiver", "clientid="+cid);
        GeTuiPlugin.getInstance().transmitClientId(context, cid);
    }
}
