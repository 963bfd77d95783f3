/*
 * Tests DoorApplyActivity, where a resident ticks the doors to ask for access to. setUp clears
 * every stored door application so that every door is offered, then waits for rows beyond the
 * header. One test toggles rows, submits, checks the stored application, and then checks that a
 * reopened screen no longer offers the applied door. The other test submits with nothing ticked
 * and expects a refusal with the screen left open.
 */
package com.vallavan.app.door;

import android.widget.ListView;

import com.google.gson.JsonObject;
import com.mivilia.ihome.module.door.ApartmentDoorTo;
import com.vallavan.app.R;
import com.vallavan.app.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class DoorApplyActivityTest {

    private DoorApplyActivity activity;
    private ListView list;

    @Before
    public void setUp() {
        TestSupport.signIn(TestSupport.VERIFIED_PHONE);
        TestSupport.backend().store().table("doorApplications").clear();
        activity = Robolectric.buildActivity(DoorApplyActivity.class).setup().get();
        list = (ListView) activity.findViewById(android.R.id.list);
        TestSupport.waitFor(() -> list.getCount() > 1);
    }

    private void tap(int n) {
        // Uses n as both child index and list position, which matches while the list is not
        // scrolled; row 0 is the header.
        list.performItemClick(list.getChildAt(n), n, n);
    }

    /**
     * The list's adapter counts the header as position 0, so n matches the tap index; 1 means
     * ticked and 0 means not.
     */
    private int checked(int n) {
        return ((ApartmentDoorTo) list.getAdapter().getItem(n)).getIsChecked();
    }

    @Test
    public void pickedDoorsAreAppliedForAndNotOfferedAgain() {
        // Two doors plus one header row.
        assertEquals(2, list.getAdapter().getCount() - 1);
        // Tapping row 2 twice toggles it back off, so only the first door is applied for.
        tap(1);
        tap(2);
        tap(2);
        assertEquals(1, checked(1));
        assertEquals(0, checked(2));
        activity.findViewById(R.id.btn_submit).performClick();
        TestSupport.waitFor(activity::isFinishing);
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
        List<JsonObject> sheets = TestSupport.backend().store().where("doorApplications", "userSid", "user-1");
        // The chosen doors are stored in one doorSids string; here that is only door-4, the first
        // row.
        assertEquals("door-4", sheets.get(0).get("doorSids").getAsString());
        assertEquals("待审核", sheets.get(0).get("flagStr").getAsString());
        DoorApplyActivity again = Robolectric.buildActivity(DoorApplyActivity.class).setup().get();
        ListView offered = (ListView) again.findViewById(android.R.id.list);
        TestSupport.waitFor(() -> offered.getCount() > 1);
        // Down from two offered doors to one: the applied door is no longer offered.
        assertEquals(1, offered.getAdapter().getCount() - 1);
    }

    @Test
    public void anEmptyApplicationIsRefusedAndTheScreenStays() {
        activity.findViewById(R.id.btn_submit).performClick();
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("请选择要申请的门禁", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
