/*
 * Stand-in for the door SDK's NRFUartService (not in this repository), written from its callers
 * (MDBluetoothManager): the GATT link to an nRF lock over Nordic's UART service (see
 * GattUartService); broadcasts are prefixed "com.nordicsemi.nrfUART.".
 */
package com.dalretec.miaodou.sdk.core.bluetooth;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.UUID;

public class NRFUartService extends GattUartService {

    public static final UUID RX_SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID RX_CHAR_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID TX_CHAR_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");

    private final IBinder binder = new LocalBinder();

    public NRFUartService() {
        super("com.nordicsemi.nrfUART.", RX_SERVICE_UUID, RX_CHAR_UUID, TX_CHAR_UUID);
    }

    public class LocalBinder extends Binder {
        public NRFUartService getService() {
            return NRFUartService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void enableTXNotification() {
        enableNotification();
    }

    public void writeRXCharacteristic(byte[] value) {
        write(value);
    }
}
