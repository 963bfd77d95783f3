/*
 * Pairs a scanned BluetoothDevice with the name found for it. The address is read from the device
 * once, in the constructor, while the name can be replaced later.
 */
package com.vallavan.app.door.ble;

import android.bluetooth.BluetoothDevice;

/**
 * 搜索到的蓝牙设备: the device with the name and address it advertised.
 */
public class BLEDevice {

    private final BluetoothDevice bluetoothDevice;
    /**
     * Can be null when neither the scan record nor the device supplied a name.
     */
    private String strDeviceName;
    private final String strDeviceAddress;

    public BLEDevice(BluetoothDevice bluetoothDevice, String strDeviceName) {
        this.bluetoothDevice = bluetoothDevice;
        this.strDeviceName = strDeviceName;
        // A null device throws here, so every BLEDevice has an address.
        this.strDeviceAddress = bluetoothDevice.getAddress();
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public String getStrDeviceName() {
        return strDeviceName;
    }

    public void setStrDeviceName(String strDeviceName) {
        this.strDeviceName = strDeviceName;
    }

    public String getStrDeviceAddress() {
        return strDeviceAddress;
    }
}
