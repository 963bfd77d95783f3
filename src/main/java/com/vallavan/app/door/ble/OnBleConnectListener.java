/*
 * Callbacks through which BLEManager reports each step of a connection: connecting, the connect or
 * disconnect result, service discovery, incoming data, writes, RSSI and MTU.
 */
package com.vallavan.app.door.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

/**
 * 设备连接回调; the calls may come on a Bluetooth thread.
 */
public interface OnBleConnectListener {

    void onConnecting(BluetoothGatt gatt, BluetoothDevice device);

    void onConnectSuccess(BluetoothGatt gatt, BluetoothDevice device, int status);

    /**
     * BLEManager sends status -1 with "连接超时" when its connect timer fires, and the GATT status
     * with "连接断开" when the link drops without a normal disconnect.
     */
    void onConnectFailure(BluetoothGatt gatt, BluetoothDevice device, String err, int status);

    void onDisConnecting(BluetoothGatt gatt, BluetoothDevice device);

    void onDisConnectSuccess(BluetoothGatt gatt, BluetoothDevice device, int status);

    /** The service and both characteristics were found; messages can be sent. */
    void onServiceDiscoverySucceed(BluetoothGatt gatt, BluetoothDevice device, int status);

    void onServiceDiscoveryFailed(BluetoothGatt gatt, BluetoothDevice device, String errInfo);

    /**
     * msg is the characteristic's value, taken from a notification or a successful read.
     */
    void onReceiveMessage(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattCharacteristic characteristic, byte[] msg);

    void onReceiveError(String error);

    void onReadRssi(BluetoothGatt gatt, int rssi, int status);

    void onWriteSuccess(BluetoothGatt gatt, BluetoothDevice device, byte[] datas);

    /**
     * gatt is null when the write was refused because no connection existed.
     */
    void onWriteFailure(BluetoothGatt gatt, BluetoothDevice device, byte[] datas, String errInfo);

    void onMTUSetFailure(String errInfo);

    void onMTUSetSuccess(String info, int MTU);
}
