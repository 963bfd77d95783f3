/*
 * Stand-in for the door SDK's BluetoothScan (not in this repository), written from its callers
 * (MDBluetoothManager): a Bluetooth LE scan for the locks of the SDK's keys. A find goes to the
 * handler as what 1001 (obj the key, or the device for a bind scan); the end of a scan without a
 * find as what 1002.
 */
package com.dalretec.miaodou.sdk.core.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalretec.miaodou.sdk.MiaodouKeyAgent;
import com.dalretec.miaodou.sdk.common.util.Logger;
import com.dalretec.miaodou.sdk.core.model.MDVirtualKey;

public class BluetoothScan {

    private static final String TAG = Logger.makeLogTag("Scan");
    private static final long SCAN_PERIOD = 10000;
    private static BluetoothScan instance;

    private final Handler timer = new Handler(Looper.getMainLooper());
    private BluetoothLeScanner scanner;
    private ScanCallback callback;
    private Runnable timeout;

    private BluetoothScan() {
    }

    public static synchronized BluetoothScan getInstance(Context context) {
        if (instance == null) {
            instance = new BluetoothScan();
        }
        return instance;
    }

    /** Looks for the lock of any key in MiaodouKeyAgent.keyList. */
    public void doDiscovery(Handler handler) {
        scan(handler, null, false);
    }

    /** Looks for the lock named like the key, and gives the key that lock's address. */
    public void doDiscovery(Handler handler, MDVirtualKey key) {
        scan(handler, key, false);
    }

    /** Reports the first device found, to be bound as a new key. */
    public void doDiscoveryForBind(Handler handler, boolean ble) {
        scan(handler, null, true);
    }

    private synchronized void scan(final Handler handler, final MDVirtualKey wanted, final boolean bind) {
        stop();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        scanner = adapter != null && adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
        if (scanner == null) {
            handler.sendEmptyMessage(1002);
            return;
        }
        callback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                if (callback != this) {
                    return; // a result that arrives after the scan was stopped
                }
                Object found = match(result.getDevice(), wanted, bind);
                if (found != null) {
                    stop();
                    handler.obtainMessage(1001, found).sendToTarget();
                }
            }

            @Override
            public void onScanFailed(int errorCode) {
                Logger.LOGE(TAG, "scan failed " + errorCode);
                stop();
                handler.sendEmptyMessage(1002);
            }
        };
        timeout = new Runnable() {
            @Override
            public void run() {
                stop();
                handler.sendEmptyMessage(1002);
            }
        };
        timer.postDelayed(timeout, SCAN_PERIOD);
        scanner.startScan(callback);
    }

    private synchronized void stop() {
        if (timeout != null) {
            timer.removeCallbacks(timeout);
            timeout = null;
        }
        if (callback != null) {
            scanner.stopScan(callback);
            callback = null;
        }
    }

    private static Object match(BluetoothDevice device, MDVirtualKey wanted, boolean bind) {
        String address = device.getAddress().replace(":", "");
        if (bind) {
            return device;
        }
        if (wanted != null) {
            if (wanted.name != null && wanted.name.equals(device.getName())) {
                wanted.address = address;
                return wanted;
            }
            return null;
        }
        if (MiaodouKeyAgent.keyList != null) {
            for (MDVirtualKey key : MiaodouKeyAgent.keyList) {
                if (address.equalsIgnoreCase(key.address)) {
                    return key;
                }
            }
        }
        return null;
    }
}
