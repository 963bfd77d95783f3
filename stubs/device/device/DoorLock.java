// Device stand-in (runs inside Robolectric): a Bluetooth LE door lock in reach of the phone, made
// with Robolectric's Bluetooth shadows. LE scans see its name, a GATT connection to it is
// accepted and finds its serial service, every command written to it is recorded, and it opens
// on its open command. Kinds: the estate's own locks (name "YX…", service ffb0, write ffb1,
// notify ffb2; open = "A902FCCF" then the lock's key), and the door SDK's nRF locks (Nordic UART
// service; open = the SDK's open packet "<serial>1C<id>&<id2>&<time>&<password>#", answered with
// the plain "done" status 30 00…00, or "refused" 32 00…00).
package device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.robolectric.Shadows.shadowOf;

public class DoorLock {

    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final String YX_OPEN = "A902FCCF";

    private final boolean nrf;
    private final String name;
    private final String address;
    private final String secret;
    private final UUID serviceUuid;
    private final UUID writeUuid;
    private final UUID notifyUuid;
    private final List<String> commands = new CopyOnWriteArrayList<String>();
    private final ByteArrayOutputStream packet = new ByteArrayOutputStream();
    private volatile int opens;

    private DoorLock(boolean nrf, String name, String address, String secret, String service, String write, String notify) {
        this.nrf = nrf;
        this.name = name;
        this.address = address;
        this.secret = secret;
        this.serviceUuid = UUID.fromString(service);
        this.writeUuid = UUID.fromString(write);
        this.notifyUuid = UUID.fromString(notify);
    }

    /** An estate lock that opens on "A902FCCF" followed by its key (hex). */
    public static DoorLock yx(String name, String address, String key) {
        return new DoorLock(false, name, address, key, "0000ffb0-0000-1000-8000-00805f9b34fb",
                "0000ffb1-0000-1000-8000-00805f9b34fb", "0000ffb2-0000-1000-8000-00805f9b34fb");
    }

    /** A door-SDK nRF lock that opens on an open packet carrying its password. */
    public static DoorLock nrf(String name, String address, String password) {
        return new DoorLock(true, name, address, password, "6e400001-b5a3-f393-e0a9-e50e24dcca9e",
                "6e400002-b5a3-f393-e0a9-e50e24dcca9e", "6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    }

    /** Puts the lock in reach: the phone's LE scans see it and its connections reach it. */
    public DoorLock place() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -50, SystemClock.elapsedRealtimeNanos()));
        shadowOf(device).setGattConnectionInterceptor(this::accept);
        return this;
    }

    /** The commands written to the lock, in hex (estate lock) or as text (nRF lock). */
    public List<String> commands() {
        return commands;
    }

    public int opens() {
        return opens;
    }

    private void accept(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        BluetoothGattCallback app = shadow.getGattCallback();
        BluetoothGattService service = new BluetoothGattService(serviceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(writeUuid,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(notifyUuid,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        shadow.addDiscoverableService(service);
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                app.onDescriptorWrite(g, descriptor, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
                received(characteristic.getValue(), g, app, notify);
                app.onCharacteristicWrite(g, characteristic, status);
            }
        });
        // the lock answers the connection a moment later, as a device does
        new Handler(Looper.getMainLooper()).post(() -> shadow.notifyConnection(address));
    }

    private void received(byte[] value, BluetoothGatt gatt, BluetoothGattCallback app, BluetoothGattCharacteristic notify) {
        if (!nrf) {
            String hex = hex(value);
            String previous = commands.isEmpty() ? "" : commands.get(commands.size() - 1);
            commands.add(hex);
            System.out.println("[lock " + name + "] got " + hex);
            if (previous.equals(YX_OPEN) && hex.equalsIgnoreCase(secret)) {
                open();
            }
            return;
        }
        packet.write(value, 0, value.length);
        String text = new String(packet.toByteArray(), StandardCharsets.UTF_8);
        if (text.indexOf('#') < 0) {
            return;
        }
        packet.reset();
        text = text.substring(0, text.indexOf('#'));
        commands.add(text);
        System.out.println("[lock " + name + "] got " + text);
        boolean opening = text.length() > 6 && text.substring(4, 6).equals("1C") && text.endsWith("&" + secret);
        if (opening) {
            open();
        }
        byte[] answer = new byte[16];
        answer[0] = (byte) (opening ? 0x30 : 0x32);
        new Handler(Looper.getMainLooper()).post(() -> {
            notify.setValue(answer);
            app.onCharacteristicChanged(gatt, notify, answer);
        });
    }

    private void open() {
        opens++;
        System.out.println("[lock " + name + "] opened");
    }

    private static String hex(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) {
            s.append(String.format("%02X", b & 0xFF));
        }
        return s.toString();
    }
}
