/*
 * Wraps the platform Bluetooth LE calls for one device at a time. initBle must succeed first.
 * After that, startDiscoveryDevice scans until a main-thread timer ends it, and connectBleDevice
 * opens a GATT link guarded by a second timer. Once connected, the GATT callback discovers
 * services, turns on notifications for the read characteristic and only then stores the write
 * characteristic, so sendMessage fails until onServiceDiscoverySucceed has been reported. The
 * connection fields are shared by the main-thread timers and the GATT callbacks, which run on a
 * Bluetooth thread.
 */
package com.vallavan.app.door.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

/**
 * 低功耗蓝牙管理: scans for devices, keeps one GATT connection, and writes hex commands to its
 * write characteristic. Results go to the listeners, possibly on a Bluetooth thread.
 */
public class BLEManager {
    private static final String TAG = "BLEManager";
    /**
     * The standard Client Characteristic Configuration descriptor; writing it asks the device to
     * send notifications for the read characteristic.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Runs both timeouts on the main looper, whatever thread started the scan or connection.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothLeScanner scanner;
    private OnDeviceSearchListener searchListener;
    /**
     * True from startScan until stopDiscoveryDevice; scan results that arrive while it is false
     * are dropped.
     */
    private boolean discovering;

    private BluetoothGatt bluetoothGatt;
    private BluetoothDevice connectDevice;
    /**
     * Set only after service discovery finds both characteristics and cleared on disconnect;
     * sendMessage checks it to decide whether a write is possible.
     */
    private BluetoothGattCharacteristic writeCharacteristic;
    private OnBleConnectListener connectListener;
    private UUID serviceUUID;
    private UUID readUUID;
    private UUID writeUUID;
    /**
     * Set by the connected-state callback; the connect timeout tears a link down only while this
     * is false.
     */
    private boolean connected;

    /** False when the phone has no Bluetooth LE. */
    public boolean initBle(Context context) {
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return false;
        }
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // A null manager or adapter leaves bluetoothAdapter null, which makes isEnable false and
        // turns scanning and openBluetooth into no-ops.
        bluetoothAdapter = manager == null ? null : manager.getAdapter();
        return bluetoothAdapter != null;
    }

    public boolean isEnable() {
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    /** isFast: switch Bluetooth on directly; otherwise ask the user to. */
    public void openBluetooth(Context context, boolean isFast) {
        if (bluetoothAdapter == null || isEnable()) {
            return;
        }
        if (isFast) {
            // Switches the radio on without a prompt. The other branch shows the system dialog,
            // and NEW_TASK lets it start from a context that is not an activity.
            bluetoothAdapter.enable();
        } else {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public boolean isDiscovery() {
        return discovering;
    }

    /** Scans for scanTime ms, then stops and calls onDiscoveryOutTime. */
    public void startDiscoveryDevice(OnDeviceSearchListener listener, long scanTime) {
        // The scanner is fetched on every call because the platform gives none while Bluetooth is
        // off.
        scanner = isEnable() ? bluetoothAdapter.getBluetoothLeScanner() : null;
        if (scanner == null) {
            Log.d(TAG, "startDiscoveryDevice: bluetooth is off");
            return;
        }
        searchListener = listener;
        discovering = true;
        // The timer is posted before scanning starts. With scanTime 10000 the scan stops ten
        // seconds later and onDiscoveryOutTime follows.
        handler.postDelayed(scanTimeout, scanTime);
        scanner.startScan(scanCallback);
    }

    public void stopDiscoveryDevice() {
        // The timer is removed first, so a manual stop never fires onDiscoveryOutTime later.
        handler.removeCallbacks(scanTimeout);
        // stopScan runs only for a scan this object started; a second call, or one with no scan
        // running, only cancels the timer.
        if (discovering) {
            discovering = false;
            scanner.stopScan(scanCallback);
        }
    }

    private final Runnable scanTimeout = new Runnable() {
        @Override
        public void run() {
            stopDiscoveryDevice();
            if (searchListener != null) {
                searchListener.onDiscoveryOutTime();
            }
        }
    };

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice device = result.getDevice();
            // The advertised name is preferred over the device's cached name; both can be null.
            String name = result.getScanRecord() != null && result.getScanRecord().getDeviceName() != null
                    ? result.getScanRecord().getDeviceName() : device.getName();
            // Each advertisement is reported, so one device can reach onDeviceFound many times
            // during a scan.
            if (discovering && searchListener != null) {
                searchListener.onDeviceFound(new BLEDevice(device, name));
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            Log.e(TAG, "scan failed " + errorCode);
            // A failed scan ends quietly: the timer is cancelled and no listener method is called.
            stopDiscoveryDevice();
        }
    };

    /**
     * Connects to the device and looks up the service with its read (notify) and write
     * characteristics; gives up after outTime ms.
     */
    public void connectBleDevice(Context context, BluetoothDevice device, long outTime, String serviceUUID,
                                 String readUUID, String writeUUID, OnBleConnectListener listener) {
        if (device == null) {
            return;
        }
        if (bluetoothGatt != null) {
            // Only one connection is kept; an earlier handle is closed before the new link opens.
            bluetoothGatt.close();
        }
        this.connectListener = listener;
        this.connectDevice = device;
        // UUID.fromString throws IllegalArgumentException on a malformed string, so no new link is
        // opened then.
        this.serviceUUID = UUID.fromString(serviceUUID);
        this.readUUID = UUID.fromString(readUUID);
        this.writeUUID = UUID.fromString(writeUUID);
        // Resetting these makes sendMessage and the timeout treat the new link as not yet ready.
        connected = false;
        writeCharacteristic = null;
        // autoConnect false asks for a direct connection, and TRANSPORT_LE makes a dual-mode
        // device connect over LE rather than classic Bluetooth.
        bluetoothGatt = device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
        if (listener != null) {
            listener.onConnecting(bluetoothGatt, device);
        }
        handler.removeCallbacks(connectTimeout);
        // Cancelling first keeps an earlier attempt's timer from cutting this attempt short.
        handler.postDelayed(connectTimeout, outTime);
    }

    private final Runnable connectTimeout = new Runnable() {
        @Override
        public void run() {
            if (!connected && bluetoothGatt != null) {
                BluetoothGatt gatt = bluetoothGatt;
                // The field is cleared before closing, so any disconnect callback still arriving
                // for this handle leaves a newer connection's field alone.
                bluetoothGatt = null;
                gatt.disconnect();
                gatt.close();
                if (connectListener != null) {
                    // -1 is passed as the status because a timeout has no GATT status.
                    connectListener.onConnectFailure(gatt, connectDevice, "连接超时", -1);
                }
            }
        }
    };

    /** Writes the hex command ("A902FCCF") to the write characteristic. */
    public void sendMessage(String hex) {
        // The hex is converted first so even the failure callback receives the bytes that would
        // have been sent.
        byte[] data = hexToBytes(hex);
        // Until onServicesDiscovered stores the write characteristic, for example while still
        // connecting, every send ends here with "设备未连接".
        if (bluetoothGatt == null || writeCharacteristic == null) {
            if (connectListener != null) {
                connectListener.onWriteFailure(bluetoothGatt, connectDevice, data, "设备未连接");
            }
            return;
        }
        writeCharacteristic.setValue(data);
        // false means the stack did not accept the write; an accepted write is confirmed later in
        // onCharacteristicWrite.
        if (!bluetoothGatt.writeCharacteristic(writeCharacteristic) && connectListener != null) {
            connectListener.onWriteFailure(bluetoothGatt, connectDevice, data, "写入失败");
        }
    }

    public void disConnectDevice() {
        if (bluetoothGatt != null) {
            if (connectListener != null) {
                connectListener.onDisConnecting(bluetoothGatt, connectDevice);
            }
            // Only disconnects; closing the handle and clearing the field happen in
            // onConnectionStateChange when the disconnected state arrives.
            bluetoothGatt.disconnect();
        }
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                connected = true;
                // The link came up before the timeout, so its timer is cancelled; service
                // discovery starts right after the listener is told.
                handler.removeCallbacks(connectTimeout);
                if (connectListener != null) {
                    connectListener.onConnectSuccess(gatt, gatt.getDevice(), status);
                }
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Kept before the reset so a normal disconnect can be told apart from a link that
                // dropped or never came up.
                boolean wasConnected = connected;
                connected = false;
                writeCharacteristic = null;
                // The handle is closed on every disconnect, but the field is cleared only if it
                // still points at this handle.
                gatt.close();
                if (bluetoothGatt == gatt) {
                    bluetoothGatt = null;
                }
                if (connectListener == null) {
                    return;
                }
                // A device that was connected and then disconnects with GATT_SUCCESS gives
                // onDisConnectSuccess. One that drops before connecting, or with another status,
                // gives onConnectFailure with that status.
                if (wasConnected && status == BluetoothGatt.GATT_SUCCESS) {
                    connectListener.onDisConnectSuccess(gatt, gatt.getDevice(), status);
                } else {
                    connectListener.onConnectFailure(gatt, gatt.getDevice(), "连接断开", status);
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // A failed discovery is handled the same way as a missing service.
            BluetoothGattService service = status == BluetoothGatt.GATT_SUCCESS ? gatt.getService(serviceUUID) : null;
            BluetoothGattCharacteristic read = service == null ? null : service.getCharacteristic(readUUID);
            BluetoothGattCharacteristic write = service == null ? null : service.getCharacteristic(writeUUID);
            // Both characteristics are required; without either, the link stays open but no write
            // characteristic is stored.
            if (read == null || write == null) {
                if (connectListener != null) {
                    connectListener.onServiceDiscoveryFailed(gatt, gatt.getDevice(), "未找到服务或特征值");
                }
                return;
            }
            // Enabling locally lets the stack pass notifications on, and the descriptor write asks
            // the device to send them; a device without the descriptor gets only the local step.
            gatt.setCharacteristicNotification(read, true);
            BluetoothGattDescriptor descriptor = read.getDescriptor(CLIENT_CONFIG);
            if (descriptor != null) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(descriptor);
            }
            // Stored only after notifications are set up, which is what marks the link ready for
            // sendMessage.
            writeCharacteristic = write;
            if (connectListener != null) {
                connectListener.onServiceDiscoverySucceed(gatt, gatt.getDevice(), status);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            if (connectListener != null) {
                // Notifications from the read characteristic arrive here as raw bytes.
                connectListener.onReceiveMessage(gatt, gatt.getDevice(), characteristic, characteristic.getValue());
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (connectListener == null) {
                return;
            }
            if (status == BluetoothGatt.GATT_SUCCESS) {
                connectListener.onReceiveMessage(gatt, gatt.getDevice(), characteristic, characteristic.getValue());
            } else {
                connectListener.onReceiveError("读取失败 " + status);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (connectListener == null) {
                return;
            }
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // The characteristic's value is the byte array sendMessage set before writing.
                connectListener.onWriteSuccess(gatt, gatt.getDevice(), characteristic.getValue());
            } else {
                connectListener.onWriteFailure(gatt, gatt.getDevice(), characteristic.getValue(), "写入失败 " + status);
            }
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            if (connectListener != null) {
                connectListener.onReadRssi(gatt, rssi, status);
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            if (connectListener == null) {
                return;
            }
            if (status == BluetoothGatt.GATT_SUCCESS) {
                connectListener.onMTUSetSuccess("MTU设置成功", mtu);
            } else {
                connectListener.onMTUSetFailure("MTU设置失败 " + status);
            }
        }
    };

    /** "A902FCCF" as {0xA9, 0x02, 0xFC, 0xCF}; a last odd digit is dropped. */
    private static byte[] hexToBytes(String hex) {
        // Spaces are removed first, so "A9 02 FC" gives three bytes, and null gives an empty
        // array.
        String digits = hex == null ? "" : hex.replace(" ", "");
        byte[] bytes = new byte[digits.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Each pair parses to 0–255 and the cast wraps values above 127, so "FC" is 252 and
            // becomes -4. A pair that is not hex throws NumberFormatException.
            bytes[i] = (byte) Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
