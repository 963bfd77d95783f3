/*
 * Tracks whether the network was connected before each connectivity broadcast, so only the first
 * disconnect after a connected state flips the flag. The flag is static, so it is shared by every
 * receiver instance and can be preset through setIsBeforeConnection.
 */
package com.caldalor.tap.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.caldalor.tap.network.NetworkManager;

public class ConnectionChangeReceiver extends BroadcastReceiver {

    /**
     * Static so its value survives between broadcasts, since a fresh receiver may handle each one.
     */
    private static boolean isBeforeConnection = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isConnecttion = NetworkManager.isConnect();
        if (!isConnecttion) {
            // 判断是否网络变化之前处于连接状态，如果不是，则确认为网络变化时网络不可用，不做处理。
            if (isBeforeConnection) {
                isBeforeConnection = false;
                // 确认网络断开
            }
        } else {
            isBeforeConnection = true;
            // 确认网络已经连上
        }
    }

    public static void setIsBeforeConnection(boolean isConnection) {
        isBeforeConnection = isConnection;
    }
}
