package com.vallavan.app.door.ble;

/**
 * 设备搜索回调
 */
public interface OnDeviceSearchListener {

    /** A device answered the scan (once per advertisement). */
    void onDeviceFound(BLEDevice bleDevice);

    /** The scan time ran out. */
    void onDiscoveryOutTime();
}
