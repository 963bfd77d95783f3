// Device stand-ins (run inside Robolectric): the phone's Bluetooth LE, switched on, and the door
// locks of the seed's estate in reach (seed.json doorTokens: YX-0101 opens door-1 with its key,
// the door SDK's nRF lock at C0FFEE000002 opens door-2 with its key's password).
package device;

import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

public final class Devices {

    /** The lock of door-1 (1幢单元门). */
    public static DoorLock unitDoor;
    /** The lock of door-2 (小区东大门). */
    public static DoorLock eastGate;

    private Devices() {
    }

    public static void setUp() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        unitDoor = DoorLock.yx("YX-0101", "C0:FF:EE:00:00:01", "5A3C9E71").place();
        eastGate = DoorLock.nrf("MD-EAST-01", "C0:FF:EE:00:00:02", "7391").place();
    }
}
