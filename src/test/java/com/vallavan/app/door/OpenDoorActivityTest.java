/*
 * Tests OpenDoorActivity, which lists the user's doors and opens a tapped one over Bluetooth
 * through the door SDK, logging each attempt to the backend. setUp brings up the backend and the
 * simulated Devices and grants every permission the app's manifest requests. open() signs in when
 * given a phone and builds the screen. The tests cover a Bluetooth open with its lock commands and
 * log, a door the SDK leaves alone, a door without a token, a refused or signed-out list, missing
 * or disabled Bluetooth, the permission answer that starts the SDK, and the SDK uploading open
 * records saved before it started.
 */
package com.vallavan.app.door;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ListView;

import com.dalretec.miaodou.sdk.core.dao.FileHelper;
import com.dalretec.miaodou.sdk.core.dao.RecordsCache;
import com.google.gson.JsonObject;
import com.ixletro.common.helper.UserInfoHelper;
import com.mivilia.ihome.module.owner.UserInfoTo;
import com.vallavan.app.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import device.Devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OpenDoorActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private OpenDoorActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        TestSupport.backend();
        Devices.setUp();
        // requestedPermissions comes from the manifest, so granting them all covers every
        // permission the screen asks for; tests that need a refusal change this later.
        String[] asked = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(asked);
    }

    private void open(String phone) {
        // With a null phone no sign-in happens, so whatever user state the test prepared stays as
        // it is.
        if (phone != null) {
            TestSupport.signIn(phone);
        }
        activity = Robolectric.buildActivity(OpenDoorActivity.class).setup().get();
        list = (ListView) activity.findViewById(android.R.id.list);
        if (phone != null) {
            // Waits for either door rows or a toast, so that a refused list also ends the wait.
            TestSupport.waitFor(() -> list.getCount() > 1 || ShadowToast.getLatestToast() != null);
        }
    }

    /** Taps the door in list row n (1 = first door) and lets 10 s of the app's time pass. */
    private void tap(int n) {
        // n serves as both child index and list position, with 0 the header.
        list.performItemClick(list.getChildAt(n), n, n);
        TestSupport.waitFor(() -> true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    private List<JsonObject> logs(String doorSid) {
        return TestSupport.backend().store().where("doorLogs", "doorSid", doorSid);
    }

    @Test
    public void tappingABluetoothDoorOpensItsLockAndLogsTheOpen() {
        open(TestSupport.VERIFIED_PHONE);
        // Three doors below the header.
        assertEquals(3, list.getAdapter().getCount() - 1);
        int before = logs("door-1").size();
        tap(1);
        assertTrue(ShadowDialog.getLatestDialog() != null);
        // The unit door's simulated lock must receive these two commands in this order and count
        // exactly one open.
        assertEquals(Arrays.asList("A902FCCF", "5A3C9E71"), Devices.unitDoor.commands());
        assertEquals(1, Devices.unitDoor.opens());
        TestSupport.waitFor(() -> logs("door-1").size() > before);
        // get(before) is the first log added by this tap, because the earlier logs stay in front.
        assertEquals("user-1", logs("door-1").get(before).get("userSid").getAsString());
    }

    @Test
    public void withoutTheAppKeyTheSdkOpensNoDoor() {
        open(TestSupport.VERIFIED_PHONE);
        // Row 2 is the east gate, whose device must receive no command at all.
        tap(2);
        assertEquals(0, Devices.eastGate.commands().size());
    }

    @Test
    public void aDoorWithoutTokenIsToldAndStillLogged() {
        open(TestSupport.VERIFIED_PHONE);
        int before = logs("door-3").size();
        // Row 3 is door-3: the toast names its missing token, neither device receives a command,
        // and the backend log still grows.
        tap(3);
        assertEquals("地下车库没有token", ShadowToast.getTextOfLatestToast());
        TestSupport.waitFor(() -> logs("door-3").size() > before);
        assertEquals(0, Devices.unitDoor.commands().size() + Devices.eastGate.commands().size());
    }

    @Test
    public void aRefusedListShowsTheMessageAndSignedOutLoadsNothing() {
        UserInfoTo user = TestSupport.signIn(TestSupport.VERIFIED_PHONE);
        // A sid the backend does not know, so the door list request is refused and its message is
        // toasted.
        user.setSid("user-9");
        UserInfoHelper helper = UserInfoHelper.getInstance(app);
        helper.updateUser(user);
        // open(null) keeps the changed user instead of signing in again.
        open(null);
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
        helper.updateLogin(false);
        open(null);
        TestSupport.waitFor(() -> true);
        // Signed out, the list holds only the header row.
        assertEquals(1, list.getCount());
    }

    @Test
    public void withoutBluetoothLeThePhoneIsToldAndBluetoothOffIsSwitchedOnByTheUser() {
        // With no BLE feature the screen tells the user during creation, so the toast needs no
        // wait.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        open(null);
        assertEquals("该设备不支持低功耗蓝牙", ShadowToast.getTextOfLatestToast());
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // With BLE present but the adapter off, the screen starts the system request to switch
        // Bluetooth on.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        open(null);
        Intent asked = shadowOf(app).getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, asked.getAction());
    }

    /** The user answers the screen's permission request: all granted but the one named. */
    private void answer(String refused) {
        // Reads the permissions the screen last requested, so the answer covers exactly that
        // request.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[asked.length];
        for (int i = 0; i < asked.length; i++) {
            results[i] = asked[i].equals(refused) ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
        }
        // Makes the app's grant state match the answer as well as the results array passed in.
        shadowOf(app).grantPermissions(asked);
        shadowOf(app).denyPermissions(refused);
        activity.onRequestPermissionsResult(101, asked, results);
    }

    @Test
    public void theSdkStartsWhenItsBluetoothRightsAreGrantedWhateverTheContactsRight() {
        // Contacts writing is denied from the start, so it stays refused through both answers.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_CONTACTS);
        open(null);
        SharedPreferences sdk = app.getSharedPreferences("USED", Context.MODE_PRIVATE); // the SDK's start writes USED
        // Refusing the Bluetooth scan right leaves the SDK unstarted.
        answer(Manifest.permission.BLUETOOTH_SCAN);
        assertFalse(sdk.getBoolean("USED", false));
        // This answer grants every Bluetooth right and refuses only contacts, and the SDK starts.
        answer(Manifest.permission.WRITE_CONTACTS);
        assertTrue(sdk.getBoolean("USED", false));
    }

    @Test
    public void theSdkUploadsSavedOpenRecordsWhenItStarts() {
        String record = "{\"keyId\":\"0A01B2C3\",\"result\":1}";
        // Registers key "42" in the records cache and saves one open record to its file before the
        // screen exists.
        new RecordsCache(app).addRecords("42");
        new FileHelper(app, "42").SaveLogToLocalDisk(record);
        open(null);
        // The saved file disappearing marks that the SDK has read and sent it.
        TestSupport.waitFor(() -> !new FileHelper(app, "42").bIsFileExist());
        // The report's postdata wraps the record in a spaced JSON array, and the report is stored
        // with kind openLog.
        JsonObject upload = TestSupport.backend().store().find("sdkReports", "postdata", " [ " + record + " ] ");
        assertEquals("openLog", upload.get("kind").getAsString());
    }
}
