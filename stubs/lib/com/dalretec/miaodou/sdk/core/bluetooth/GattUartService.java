/*
 * Shared part of the stand-ins for the door SDK's NRFUartService and CSRUartService (not in this
 * repository): a bound service that keeps one GATT link to a lock's serial (UART) service and
 * tells MDBluetoothManager's receiver what happens by broadcasts named with the service's prefix:
 * ACTION_GATT_CONNECTED, ACTION_GATT_SERVICES_DISCOVERED (ready to write), ACTION_GATT_DISCONNECTED,
 * ACTION_DATA_AVAILABLE (bytes in EXTRA_DATA), DEVICE_DOES_NOT_SUPPORT_UART.
 */
package com.dalretec.miaodou.sdk.core.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;

import com.dalretec.miaodou.sdk.common.util.Logger;

import java.util.UUID;

abstract class GattUartService extends Service {

    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final String TAG = Logger.makeLogTag("Uart");

    private final String prefix;
    private final UUID serviceUuid;
    private final UUID writeUuid;
    private final UUID notifyUuid;
    private BluetoothAdapter adapter;
    private BluetoothGatt gatt;

    GattUartService(String prefix, UUID serviceUuid, UUID writeUuid, UUID notifyUuid) {
        this.prefix = prefix;
        this.serviceUuid = serviceUuid;
        this.writeUuid = writeUuid;
        this.notifyUuid = notifyUuid;
    }

    public boolean initialize() {
        BluetoothManager manager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        adapter = manager == null ? null : manager.getAdapter();
        return adapter != null;
    }

    /** Connects to the lock at the address ("A1:B2:C3:D4:E5:F6"), dropping any earlier link. */
    public boolean connect(String address) {
        if (adapter == null || address == null) {
            return false;
        }
        close();
        gatt = adapter.getRemoteDevice(address).connectGatt(this, false, callback);
        return gatt != null;
    }

    public void close() {
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        close();
        return super.onUnbind(intent);
    }

    /** Asks the lock to notify its answers. */
    void enableNotification() {
        BluetoothGattCharacteristic characteristic = characteristic(notifyUuid);
        if (characteristic == null) {
            return;
        }
        gatt.setCharacteristicNotification(characteristic, true);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
        if (descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(descriptor);
        }
    }

    void write(byte[] value) {
        BluetoothGattCharacteristic characteristic = characteristic(writeUuid);
        if (characteristic != null) {
            characteristic.setValue(value);
            gatt.writeCharacteristic(characteristic);
        }
    }

    /** Runs when the lock's serial service is found, before the app is told. */
    void onUartReady() {
    }

    private BluetoothGattCharacteristic characteristic(UUID uuid) {
        BluetoothGattService service = gatt == null ? null : gatt.getService(serviceUuid);
        if (service == null) {
            broadcast("DEVICE_DOES_NOT_SUPPORT_UART", null);
            return null;
        }
        return service.getCharacteristic(uuid);
    }

    private void broadcast(String action, byte[] data) {
        Intent intent = new Intent(prefix + action);
        intent.setPackage(getPackageName());
        if (data != null) {
            intent.putExtra(prefix + "EXTRA_DATA", data);
        }
        sendBroadcast(intent);
    }

    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                broadcast("ACTION_GATT_CONNECTED", null);
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                broadcast("ACTION_GATT_DISCONNECTED", null);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                onUartReady();
                broadcast("ACTION_GATT_SERVICES_DISCOVERED", null);
            } else {
                Logger.LOGE(TAG, "service discovery failed " + status);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            broadcast("ACTION_DATA_AVAILABLE", characteristic.getValue());
        }
    };
}
