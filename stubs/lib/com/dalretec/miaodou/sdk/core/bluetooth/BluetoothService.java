/*
 * Stand-in for the door SDK's BluetoothService (not in this repository), written from its callers
 * (MDBluetoothManager, OpenDoorQueue): the classic (RFCOMM serial) link to a lock. It reports to
 * MDBluetoothManager's handler: what 1 with arg1 3 connected, 4 failed, 5 lost; what 2 a read (obj
 * the bytes, arg1 their count); IO_FINISHED when an attempt ends (errcode 0 done, 9999998
 * cancelled, else failed).
 */
package com.dalretec.miaodou.sdk.core.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;

import com.dalretec.miaodou.sdk.common.util.Logger;
import com.dalretec.miaodou.sdk.core.bluetooth.BtCommandQueue.MsgDef;
import com.dalretec.miaodou.sdk.core.bluetooth.BtCommandQueue.OpenDoorPair;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.UUID;

public class BluetoothService {

    private static final String TAG = Logger.makeLogTag("BtService");
    private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final Handler handler;
    private Link link;

    public BluetoothService(Context context, Handler handler) {
        this.handler = handler;
    }

    /** Back to idle: ends any attempt and any link. */
    public synchronized void start() {
        if (link != null) {
            link.cancel();
            link = null;
        }
    }

    /** Ends an attempt that is still connecting; a made link stays. */
    public synchronized void open_cancel() {
        if (link != null && !link.connected) {
            start();
        }
    }

    public void stop() {
        start();
    }

    synchronized void connect(OpenDoorPair pair) {
        start();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            finish(pair, -2019, "no bluetooth");
            return;
        }
        link = new Link(adapter.getRemoteDevice(pair.getAddress()), pair);
        link.start();
    }

    public void write(byte[] message) throws IOException {
        Link current;
        synchronized (this) {
            current = link;
        }
        if (current == null || !current.connected) {
            throw new IOException("not connected");
        }
        current.socket.getOutputStream().write(message);
    }

    private void finish(OpenDoorPair pair, int errcode, String errmsg) {
        handler.obtainMessage(MsgDef.IO_FINISHED, 0, -1, new MsgDef.IOFinishedResult(errcode, errmsg, pair)).sendToTarget();
    }

    /** Connects, then reads until the lock or the app closes the link. */
    private class Link extends Thread {
        private final BluetoothDevice device;
        private final OpenDoorPair pair;
        private volatile BluetoothSocket socket;
        private volatile boolean connected;
        private volatile boolean cancelled;

        Link(BluetoothDevice device, OpenDoorPair pair) {
            super("MiaodouLink");
            this.device = device;
            this.pair = pair;
        }

        @Override
        public void run() {
            try {
                socket = device.createRfcommSocketToServiceRecord(SERIAL_PORT);
                BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
                socket.connect();
            } catch (IOException | SecurityException e) {
                Logger.LOGE(TAG, "connect failed: " + e);
                close();
                handler.obtainMessage(1, 4, -1).sendToTarget();
                finish(pair, cancelled ? 9999998 : -2004, "connect failed");
                return;
            }
            connected = true;
            handler.obtainMessage(1, 3, -1).sendToTarget();
            byte[] buffer = new byte[1024];
            try {
                InputStream in = socket.getInputStream();
                for (int n; (n = in.read(buffer)) >= 0; ) {
                    handler.obtainMessage(2, n, -1, Arrays.copyOf(buffer, n)).sendToTarget();
                }
            } catch (IOException e) {
                Logger.LOGI(TAG, "link ended: " + e);
            }
            connected = false;
            close();
            handler.obtainMessage(1, 5, -1).sendToTarget();
            finish(pair, cancelled ? 9999998 : 0, cancelled ? "cancelled" : "closed");
        }

        void cancel() {
            cancelled = true;
            close();
        }

        private void close() {
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException e) {
                Logger.LOGE(TAG, "close failed: " + e);
            }
        }
    }
}
