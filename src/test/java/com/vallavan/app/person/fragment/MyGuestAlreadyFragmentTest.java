/*
 * Tests the visitor-records page by hosting MyGuestAlreadyFragment in a bare BaseActivity
 * subclass. newResident stores and signs in a fresh resident, and pass stores that resident's
 * passes with last days relative to today. openFirst waits for the list to load, checks the name
 * and status of the record at position 1, clicks it, and builds the pass screen from the intent
 * that was captured. The type string given to the fragment decides which passes are listed:
 * "myGuest" lists the current pass and "already" lists the expired one. The last test checks that
 * the type survives recreation of the activity.
 */
package com.vallavan.app.person.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mivilia.ihome.module.visitor.MyGuestRecordTo;
import com.vallavan.app.R;
import com.vallavan.app.TestSupport;
import com.vallavan.app.base.BaseActivity;
import com.vallavan.app.guest.GuestCardActivityTest;
import com.vallavan.app.person.MyGuestCardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import backend.Backend;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The visitor records, hosted as a page of a screen would host them, and a pass opened from them. */
@RunWith(RobolectricTestRunner.class)
public class MyGuestAlreadyFragmentTest {

    /**
     * Adds nothing to BaseActivity, so the fragment is attached to the same base class the app's
     * screens use.
     */
    public static class Host extends BaseActivity {
    }

    /** A new resident of apt-1, signed in; gives its sid. */
    static String newResident(String room, String tag) {
        JsonObject user = new JsonObject();
        // nanoTime modulo 10^8, zero-padded to eight digits, gives an 11-digit phone number. For
        // example, ...123456789 becomes "13923456789", so each call normally creates a different
        // user.
        String phone = "139" + String.format("%08d", System.nanoTime() % 100000000);
        user.addProperty("apartmentSid", "apt-1");
        user.addProperty("phone", phone);
        user.addProperty("pwd", "e10adc3949ba59abbe56e057f20f883e");
        user.addProperty("familyName", "住户" + phone);
        user.addProperty("no", room);
        user.addProperty("image", "");
        // In these tests "0" leaves the resident unverified and "2" is the verified state, as
        // PersonalCenterActivityTest asserts after verification.
        user.addProperty("verificationTag", tag);
        TestSupport.backend().store().insert("users", user);
        // Signing in with the new phone makes this resident the current user for every screen
        // built after this call.
        TestSupport.signIn(phone);
        // Reads "sid" from the same object after insert, so the store must have set it there.
        // Otherwise get returns null and this line throws.
        return user.get("sid").getAsString();
    }

    /** A pass of the owner whose last day is days from today, stored as the backend keeps passes. */
    private static void pass(String owner, String name, int days) {
        // Starts from the pass that GuestCardActivityTest builds and converts it with
        // Backend.GSON, so the field names match the stored rows before the fields below are
        // overridden.
        JsonObject row = Backend.GSON.toJsonTree(GuestCardActivityTest.pass(new MyGuestRecordTo(), null)).getAsJsonObject();
        // The long literal keeps days times milliseconds-per-day out of int overflow. For example,
        // 3 gives 259200000 ms ahead and -1 gives yesterday, formatted in the default time zone.
        String end = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + days * 86400000L));
        row.addProperty("visitorName", name);
        row.addProperty("visitTime", end + " 上午");
        row.addProperty("endDate", end);
        row.addProperty("ownerSid", owner);
        row.addProperty("apartmentSid", "apt-1");
        TestSupport.backend().store().insert("visitorCards", row);
    }

    /** Opens the records of the type and taps the first one; gives the pass screen it starts. */
    private static MyGuestCardActivity openFirst(String type, String name, String use) {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MyGuestAlreadyFragment(type)).commitNow();
        ListView list = ((PullToRefreshListView) host.findViewById(R.id.lv_PullToRefreshListView)).getRefreshableView();
        // Only one record matches the type, yet the adapter must report two items, and that record
        // is read from position 1.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(name, ((TextView) row.findViewById(R.id.tv_guest_name)).getText().toString());
        assertEquals(use, ((TextView) row.findViewById(R.id.tv_guest_use)).getText().toString());
        // Position and id are both 1, the same position the row view was built for.
        list.performItemClick(row, 1, 1);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(MyGuestCardActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records the started intent, so the pass screen is built by hand from
        // it.
        return Robolectric.buildActivity(MyGuestCardActivity.class, intent).setup().get();
    }

    @Test
    public void currentPassIsUnusedAndSharesItsSavedScreenshot() {
        String owner = newResident("1幢1单元201", "2");
        // A pass ending in 3 days is still current, and one that ended yesterday (-1) is expired,
        // so each record type has exactly one pass.
        pass(owner, "赵一先生", 3);
        pass(owner, "钱二女士", -1);
        MyGuestCardActivity card = openFirst("myGuest", "赵一先生", "未使用");
        assertEquals("尊敬的  赵一先生", ((TextView) card.findViewById(R.id.guest_name)).getText().toString());
        card.findViewById(R.id.btn_send).performClick();
        // Chooses WeChat in the share dialog; Platform.lastPlatform and Platform.lastShare then
        // hold what was shared.
        ShadowDialog.getLatestDialog().findViewById(R.id.wechat).performClick();
        assertEquals(Wechat.NAME, Platform.lastPlatform);
        assertEquals(Platform.SHARE_IMAGE, Platform.lastShare.shareType);
        // The shared image path must point to a non-empty file, showing the screenshot was written
        // before sharing.
        assertTrue(new File(Platform.lastShare.imagePath).length() > 0);
    }

    @Test
    public void pastPassIsExpiredAndCannotBeSent() {
        String owner = newResident("1幢1单元201", "2");
        pass(owner, "赵一先生", 3);
        pass(owner, "钱二女士", -1);
        MyGuestCardActivity card = openFirst("already", "钱二女士", "已过期");
        // For an expired pass the send button is removed from layout entirely (GONE), not just
        // disabled.
        assertEquals(View.GONE, card.findViewById(R.id.btn_send).getVisibility());
    }

    @Test
    public void theSystemRecreatesThePageWithItsType() {
        pass(newResident("1幢1单元201", "2"), "钱二女士", -1);
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MyGuestAlreadyFragment("already")).commitNow();
        // recreate destroys and rebuilds the host, and the system restores the fragment itself.
        // Records load only if the "already" type was kept through that restore.
        ListView list = ((PullToRefreshListView) controller.recreate().get().findViewById(R.id.lv_PullToRefreshListView)).getRefreshableView();
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("钱二女士", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_guest_name)).getText().toString());
    }
}
