/*
 * Robolectric tests of the parcel screens: the appointment form that books, shows and cancels a
 * pickup, and the two-tab list of arrived and collected parcels. Each test signs a resident in,
 * drives a screen, and checks rows of the test backend's "expresses" table, toasts, dialogs and
 * started intents. Replies arrive asynchronously, so each check first waits for the view state it
 * reads. The list screen is kept in `list` so that tearDown can close it.
 */
package com.vallavan.app.propertyCenter.express;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vallavan.app.R;
import com.vallavan.app.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExpressTest {

    /**
     * Controller of the list screen built by parcelList(). It stays null in tests that never open
     * the list, and tearDown checks for that.
     */
    private ActivityController<ExpressActivity> list;

    @Before
    public void setUp() {
        TestSupport.signIn(TestSupport.VERIFIED_PHONE);
    }

    /** The parcel fragments are kept in static fields: the screen is closed after each test, as a user leaves it. */
    @After
    public void tearDown() {
        if (list != null) {
            list.pause().stop().destroy();
        }
    }

    private ExpressActivity parcelList() {
        list = Robolectric.buildActivity(ExpressActivity.class).setup();
        return list.get();
    }

    private static AppointmentExpressActivity appointment(String expressSid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppointmentExpressActivity.class);
        // A null sid opens an empty form for a new appointment, while a sid makes the form load
        // that parcel.
        return Robolectric.buildActivity(AppointmentExpressActivity.class, intent.putExtra("expressSid", expressSid)).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static List<JsonObject> parcels(String owner) {
        // Rows of the store's "expresses" table for one owner, in store order. Tests compare sizes
        // before and after an action to find or rule out a new row.
        return TestSupport.backend().store().where("expresses", "ownerSid", owner);
    }

    /** The list of a parcel tab (0 arrived, 1 collected) once its first page has come. */
    private static ListView tab(ExpressActivity activity, int index) {
        // Fragments are taken by the index the manager holds them at, which the tests use as the
        // tab order.
        Fragment fragment = activity.getSupportFragmentManager().getFragments().get(index);
        ListView list = ((PullToRefreshListView) fragment.getView().findViewById(R.id.lv_PullToRefreshListView)).getRefreshableView();
        // The item click listener is set once the first page has loaded, so its presence marks the
        // tab as ready.
        TestSupport.waitFor(() -> list.getOnItemClickListener() != null);
        return list;
    }

    @Test
    public void newAppointmentIsStoredForTheOwnerAndOpensTheParcelList() {
        // Counted first, so the new row is found at index `before`, after the existing ones.
        int before = parcels("user-1").size();
        AppointmentExpressActivity activity = appointment(null);
        // The form comes prefilled with the signed-in resident's room and phone.
        assertEquals("1幢1单元101", text(activity, R.id.room_no));
        assertEquals("13800000001", text(activity, R.id.mobile));
        activity.findViewById(R.id.company).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView companies = (ListView) dialog.findViewById(R.id.list);
        // The company list fills asynchronously inside the dialog, and five companies are
        // expected.
        TestSupport.waitFor(() -> companies.getAdapter() != null);
        assertEquals(5, companies.getAdapter().getCount());
        companies.performItemClick(null, 0, 0);
        assertEquals("顺丰速运", text(activity, R.id.company));

        // Submitting stores a row with the company, an icon key, the room and status 1, starts the
        // parcel list and finishes the form.
        activity.findViewById(R.id.submit).performClick();
        TestSupport.waitFor(activity::isFinishing);
        assertEquals(ExpressActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        JsonObject row = parcels("user-1").get(before);
        assertEquals("顺丰速运", row.get("expressCompany").getAsString());
        assertEquals("sf", row.get("expressIcon").getAsString());
        assertEquals("1幢1单元101", row.get("expressOwnerNo").getAsString());
        assertEquals(1, row.get("expressStatus").getAsInt());
    }

    @Test
    public void shortPhoneIsRefusedWithoutSending() {
        int before = parcels("user-1").size();
        AppointmentExpressActivity activity = appointment(null);
        ((TextView) activity.findViewById(R.id.mobile)).setText("1380000");
        // The phone was just set to seven digits, so submit shows the error toast and the owner's
        // row count stays the same.
        activity.findViewById(R.id.submit).performClick();
        assertEquals("糟糕！请检查您的手机号码输入是否正确", ShadowToast.getTextOfLatestToast());
        assertEquals(before, parcels("user-1").size());
    }

    @Test
    public void existingAppointmentShowsTheParcelLockedAndCanBeCancelled() {
        JsonObject row = new JsonObject();
        row.addProperty("ownerSid", "user-1");
        row.addProperty("expressOwnerNo", "1幢1单元101");
        row.addProperty("expressNo", "YT55667788");
        row.addProperty("expressPhone", "13800000001");
        row.addProperty("expressStatus", 1);
        // insert gives the row a generated "sid" and returns a JsonObject. The sid is copied into
        // "expressSid" on it so the form can look the parcel up by that field.
        TestSupport.backend().store().insert("expresses", row).addProperty("expressSid", row.get("sid").getAsString());
        AppointmentExpressActivity activity = appointment(row.get("sid").getAsString());
        TestSupport.waitFor(() -> text(activity, R.id.order_express_no).length() > 0);
        // Only the last six characters of the parcel number are shown, so "YT55667788" becomes
        // "667788".
        assertEquals("667788", text(activity, R.id.order_express_no));
        // An existing appointment shows with the phone field disabled.
        assertFalse(activity.findViewById(R.id.mobile).isEnabled());

        // Cancel first asks for confirmation in a dialog. Its add button confirms, which deletes
        // the row and returns to the parcel list.
        activity.findViewById(R.id.tv_cancel).performClick();
        assertEquals("确定要撤销此次预约吗?", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tip));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_add).performClick();
        // Deletion is asynchronous. Peeking waits for the intent without consuming it, so the next
        // line can still read it.
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(ExpressActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(TestSupport.backend().store().find("expresses", "expressSid", row.get("sid").getAsString()));
    }

    @Test
    public void unknownParcelShowsTheBackendMessage() {
        // An unknown sid makes the backend answer with an error message, which the form shows as a
        // toast.
        appointment("missing");
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("快递信息不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tabsListArrivedAndCollectedParcelsAndARowOpensIt() {
        ExpressActivity activity = parcelList();
        ListView arrived = tab(activity, 0);
        ListView collected = tab(activity, 1);
        // Position 1 is the first parcel because the pull-to-refresh list puts a header at
        // position 0.
        View first = arrived.getAdapter().getView(1, null, arrived);
        assertEquals("顺丰速运 SF1029384756", text(first, R.id.title));
        assertEquals("已到达", text(first, R.id.status));
        assertEquals("2024.05.06", text(first, R.id.date));
        assertEquals("已领取", text(collected.getAdapter().getView(1, null, collected), R.id.status));

        // Clicking the row opens the form with that parcel's sid, "exp-1".
        arrived.performItemClick(first, 1, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppointmentExpressActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("exp-1", opened.getStringExtra("expressSid"));
    }

    @Test
    public void listsArePagedByPullingUpAndAnEmptyTabShowsItsTip() {
        // Twelve arrived parcels for "user-2", more than one page of ten.
        for (int i = 0; i < 12; i++) {
            JsonObject row = new JsonObject();
            row.addProperty("ownerSid", "user-2");
            row.addProperty("expressNo", "EMS00000000" + i);
            row.addProperty("expressStatus", 2);
            TestSupport.backend().store().insert("expresses", row);
        }
        // Signs in the account whose parcels were just added, so its list shows these twelve rows.
        TestSupport.signIn(TestSupport.UNVERIFIED_PHONE);
        ExpressActivity activity = parcelList();
        ListView arrived = tab(activity, 0);
        tab(activity, 1); // the collected tab's first page too: it shows the tip when it is empty
        // Subtracting the header leaves the ten rows of the first page.
        assertEquals(10, arrived.getAdapter().getCount() - 1);
        assertEquals(View.VISIBLE, activity.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.tip).getVisibility());

        // Scrolls to the last row so the pull-up gesture starts at the end of the list.
        arrived.setSelection(10);
        TestSupport.waitFor(() -> arrived.getLastVisiblePosition() == 10);
        View pull = (View) arrived.getParent();
        // A down at y 300 and an up at y 100 make a 200-pixel upward drag on the pull-to-refresh
        // wrapper. That drag loads the next page, after which the list holds all 12 rows.
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 100, 0));
        TestSupport.waitFor(() -> arrived.getAdapter().getCount() - 1 == 12);
    }
}
