/*
 * Stand-in for the door SDK's BluetoothLeBroadcastReceiver (not in this repository), written from
 * its callers (MDBluetoothManager): turns the UART services' broadcasts into the handler's
 * messages (10001 ready, 10002 disconnected, 10000 read, 10003 no serial service) and lets the
 * classic open queue go on when an attempt ends (IO_FINISHED_MSG).
 */
package com.dalretec.miaodou.sdk.core.bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalretec.miaodou.sdk.common.util.Logger;
import com.dalretec.miaodou.sdk.core.bluetooth.BtCommandQueue.OpenDoorQueue;

public class BluetoothLeBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = Logger.makeLogTag("LeReceiver");

    private final MDBluetoothManager.BluetoothHandler handler;

    public BluetoothLeBroadcastReceiver(MDBluetoothManager.BluetoothHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = String.valueOf(intent.getAction());
        if (action.endsWith(".ACTION_GATT_SERVICES_DISCOVERED")) {
            handler.sendEmptyMessage(10001);
        } else if (action.endsWith(".ACTION_GATT_DISCONNECTED")) {
            handler.sendEmptyMessage(10002);
        } else if (action.endsWith(".ACTION_DATA_AVAILABLE")) {
            byte[] data = intent.getByteArrayExtra(action.replace("ACTION_DATA_AVAILABLE", "EXTRA_DATA"));
            if (data != null) {
                handler.obtainMessage(10000, data.length, -1, data).sendToTarget();
            }
        } else if (action.endsWith(".DEVICE_DOES_NOT_SUPPORT_UART")) {
            handler.sendEmptyMessage(10003);
        } else if (action.equals("IO_FINISHED_MSG")) {
            OpenDoorQueue.getQueue().finished();
        } else {
            Logger.LOGI(TAG, action);
        }
    }
}
