/*
 * Checks that ConnectionChangeReceiver, on each connectivity broadcast, records whether the active
 * network is connected. The record appears both in its static isBeforeConnection flag and in
 * NetworkManager.isConnect. announce() sets the shadow ConnectivityManager's active network and
 * sends the broadcast. It then runs the main looper so the receiver gets it, and reads the flag by
 * reflection.
 */
package com.caldalor.tap.receiver;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.caldalor.tap.network.NetworkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConnectionChangeReceiverTest {

    /** The network goes to the given state and the system announces the change. */
    private boolean announce(NetworkInfo.State state) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A Wi-Fi network whose detailed state has the same name as the given state. It is marked
        // available in both cases, so only the state tells the two apart.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.valueOf(state.name()),
                ConnectivityManager.TYPE_WIFI, 0, true, state));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        return ReflectionHelpers.getStaticField(ConnectionChangeReceiver.class, "isBeforeConnection");
    }

    @Test
    public void receiverKeepsTheStateTheNetworkReports() {
        assertEquals(false, announce(NetworkInfo.State.DISCONNECTED));
        assertEquals(false, NetworkManager.isConnect());
        // A second DISCONNECTED in a row keeps the flag false; only the switch to CONNECTED sets
        // it.
        assertEquals(false, announce(NetworkInfo.State.DISCONNECTED));
        assertEquals(true, announce(NetworkInfo.State.CONNECTED));
        assertEquals(true, NetworkManager.isConnect());
    }
}
