/*
 * Tests DoorSetActivity, a two-page pager holding the user's doors and the user's door
 * applications, with the applications paged. setUp replaces every stored application with twelve
 * pending ones for user-1, numbered in their door names, so that paging can be seen. Helpers find
 * each page's fragment in the support fragment manager and the list inside it. The tests cover the
 * default page and the apply button that shows only on the applications page, opening straight on
 * that page, loading another page and refreshing both lists, and a signed-out doors page that
 * loads nothing but still ends its refresh.
 */
package com.vallavan.app.door;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.ixletro.common.helper.UserInfoHelper;
import com.vallavan.app.R;
import com.vallavan.app.TestSupport;
import com.vallavan.app.door.fragement.MyDoorApplyRecordFragment;
import com.vallavan.app.door.fragement.MyDoorFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DoorSetActivityTest {

    private DoorSetActivity activity;

    @Before
    public void setUp() {
        TestSupport.signIn(TestSupport.VERIFIED_PHONE);
        // Clears the stored list directly, then refills it through insert.
        List<JsonObject> sheets = TestSupport.backend().store().table("doorApplications");
        sheets.clear();
        // Twelve sheets are more than one page: the first load shows ten plus the header (11
        // rows), and the next page adds the last two (13).
        for (int i = 1; i <= 12; i++) {
            JsonObject sheet = new JsonObject();
            sheet.addProperty("userSid", "user-1");
            sheet.addProperty("doorSids", "door-4");
            sheet.addProperty("displayDoorName", "北门 " + i);
            sheet.addProperty("flagStr", "待审核");
            TestSupport.backend().store().insert("doorApplications", sheet);
        }
    }

    private void open(Intent intent) {
        activity = Robolectric.buildActivity(DoorSetActivity.class, intent).setup().get();
    }

    private ListView listOf(Fragment fragment) {
        return (ListView) fragment.getView().findViewById(android.R.id.list);
    }

    /**
     * Returns the first attached fragment of the given type, or fails the test naming the missing
     * type.
     */
    private Fragment page(Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void theTabsShowMyDoorsAndMyApplicationsAndLeadToApplying() {
        open(new Intent());
        ListView doors = listOf(page(MyDoorFragment.class));
        ListView applications = listOf(page(MyDoorApplyRecordFragment.class));
        // The doors list holds the header plus three doors, and the applications list holds the
        // header plus the first ten sheets.
        TestSupport.waitFor(() -> doors.getCount() == 4 && applications.getCount() == 11);
        // Position 1 holds the last sheet inserted, so the applications are listed newest first.
        assertEquals("北门 12", ((com.mivilia.ihome.module.door.UdSheetTo) applications.getAdapter().getItem(1)).getDisplayDoorName());
        View submit = activity.findViewById(R.id.btn_submit);
        assertEquals(View.GONE, submit.getVisibility());
        // Switching to page 1 through this tab header is what makes the submit button visible.
        activity.findViewById(R.id.tv_call_detail).performClick();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.property_viewpager)).getCurrentItem());
        assertEquals(View.VISIBLE, submit.getVisibility());
        submit.performClick();
        assertEquals(DoorApplyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void applicationsPageOnAndRefreshingKeepsEachDoorOnce() {
        // A "value" extra of "0" opens on page 1, the applications page, as the next line asserts.
        open(new Intent().putExtra("value", "0"));
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.property_viewpager)).getCurrentItem());
        MyDoorApplyRecordFragment records = (MyDoorApplyRecordFragment) page(MyDoorApplyRecordFragment.class);
        MyDoorFragment mine = (MyDoorFragment) page(MyDoorFragment.class);
        TestSupport.waitFor(() -> listOf(records).getCount() == 11 && listOf(mine).getCount() == 4);
        // Asks for the next page; the count grows from 11 to 13 with the last two sheets.
        records.moreList(1);
        TestSupport.waitFor(() -> listOf(records).getCount() == 13);
        // The row count cannot show that this refresh finished, since it is 4 before and after;
        // comparing against this listener can.
        Object rowClicks = listOf(mine).getOnItemClickListener(); // each reply of mine sets a new one
        // Reloading from the start drops the records list back to one page (11) instead of keeping
        // the appended rows.
        records.refreshList(0);
        mine.refreshList(0);
        TestSupport.waitFor(() -> listOf(records).getCount() == 11 && listOf(mine).getOnItemClickListener() != rowClicks);
        // Still four rows: the refresh replaces the doors instead of adding them a second time.
        assertEquals(4, listOf(mine).getCount());
        assertFalse(((com.handmark.pulltorefresh.library.PullToRefreshListView) mine.getView()
                .findViewById(R.id.lv_PullToRefreshListView)).isRefreshing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_submit).getVisibility());
    }

    @Test
    public void signedOutMyDoorsPageEndsItsRefresh() {
        // Signs out before the screen is built, so the doors page has nothing to load.
        UserInfoHelper.getInstance(RuntimeEnvironment.getApplication()).updateLogin(false);
        open(new Intent());
        TestSupport.waitFor(() -> listOf(page(MyDoorApplyRecordFragment.class)).getCount() == 11);
        // Only the header row.
        assertEquals(1, listOf(page(MyDoorFragment.class)).getCount());
        // The pull-to-refresh has to be ended even though no load took place.
        assertFalse(((com.handmark.pulltorefresh.library.PullToRefreshListView) page(MyDoorFragment.class).getView()
                .findViewById(R.id.lv_PullToRefreshListView)).isRefreshing());
    }
}
