/*
 * Checks the push receiver end to end. A broadcast on the app's push action carries action 10001
 * and a JSON payload. Afterwards the raw payload must sit in the default preferences under "data",
 * and one notification must be posted with the payload's title. Tapping that notification opens
 * MainActivity with the parsed message, a GetuiBean, as its "data" extra.
 */
package com.caldalor.tap.receiver;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.ixletro.common.bean.GetuiBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    @Test
    public void aPushedMessageIsKeptForHomeAndNotified() {
        Context app = RuntimeEnvironment.getApplication();
        String payload = "{\"type\":\"6\",\"sid\":\"exp-1\",\"title\":\"快递到达\",\"content\":\"您的快递已到物业服务中心\"}";
        // setPackage limits the broadcast to this app's receivers; the payload travels as bytes,
        // not as a string.
        app.sendBroadcast(new Intent("com.igexin.sdk.action.vallavan").setPackage(app.getPackageName())
                .putExtra("action", 10001).putExtra("payload", payload.getBytes()));
        // Runs the main looper so the receiver handles the broadcast before the checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(payload, PreferenceManager.getDefaultSharedPreferences(app).getString("data", null));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        android.app.Notification notification = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("快递到达", shadowOf(notification).getContentTitle().toString());
        // getSavedIntent gives the intent the notification's PendingIntent was made from.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("com.vallavan.app.MainActivity", open.getComponent().getClassName());
        assertEquals("exp-1", ((GetuiBean) open.getSerializableExtra("data")).getSid());
    }
}
