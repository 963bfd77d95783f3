/*
 * Stand-in for the door SDK's CSRUartService (not in this repository), written from its callers
 * (MDBluetoothManager): the GATT link to a CSR lock over a serial service whose one characteristic
 * is written and notifies (see GattUartService); broadcasts are prefixed "com.hm.csrUART.".
 */
package com.dalretec.miaodou.sdk.core.bluetooth;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.UUID;

public class CSRUartService extends GattUartService {

    public static final UUID SERIAL_SERVICE_UUID = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID SERIAL_CHAR_UUID = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");

    private final IBinder binder = new LocalBinder();

    public CSRUartService() {
        super("com.hm.csrUART.", SERIAL_SERVICE_UUID, SERIAL_CHAR_UUID, SERIAL_CHAR_UUID);
    }

    public class LocalBinder extends Binder {
        public CSRUartService getService() {
            return CSRUartService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    void onUartReady() {
        enableNotification();
    }

    public void writeValues(byte[] value) {
        write(value);
    }
}
