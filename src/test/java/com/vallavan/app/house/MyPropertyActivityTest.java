/*
 * Tests of the owner's property screen, a ViewPager with a listings page (MyHousingFragment) and a
 * requirements page (MyRequirementFragment). The "value" extra chooses the starting page. list
 * finds the page's pull-to-refresh list, rowOf finds an item's row by its sid, and clicks on a row
 * open the matching detail. Requirement rows are inserted directly into the backend's
 * houseRequirements table, and listings are inserted with Houses.house.
 */
package com.vallavan.app.house;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vallavan.app.R;
import com.vallavan.app.TestSupport;
import com.vallavan.app.house.fragment.MyHousingFragment;
import com.vallavan.app.house.fragment.MyRequirementFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyPropertyActivityTest {

    private MyPropertyActivity activity;

    @Before
    public void setUp() {
        TestSupport.signIn(TestSupport.VERIFIED_PHONE);
    }

    private ListView list(int page) {
        // Page 0 is the listings fragment; any other number means the requirements fragment.
        Class<?> type = page == 0 ? MyHousingFragment.class : MyRequirementFragment.class;
        Fragment fragment = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // The last fragment of that class wins. If none exists, fragment stays null and the
            // next line fails.
            fragment = type.isInstance(f) ? f : fragment;
        }
        return ((PullToRefreshListView) fragment.getView().findViewById(R.id.lv_PullToRefreshListView)).getRefreshableView();
    }

    private int rowOf(ListView list, String sid) {
        // Index 0 is skipped because the first row of the list is not an item. For the same
        // reason, the waits count more than one row before any item is present.
        for (int i = 1; i < list.getCount(); i++) {
            // An item matches when its JSON form contains the sid in quotes, which keeps "house-1"
            // from matching "house-10".
            if (Backend.GSON.toJson(list.getAdapter().getItem(i)).contains("\"" + sid + "\"")) {
                return i;
            }
        }
        throw new AssertionError(sid + " not listed");
    }

    /**
     * A null "value" opens on the listings page, and "1" opens on the requirements page.
     */
    private MyPropertyActivity open(String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyPropertyActivity.class).putExtra("value", value);
        activity = Robolectric.buildActivity(MyPropertyActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> list(0).getCount() > 1);
        return activity;
    }

    @Test
    public void myListingsInEveryStateOpenTheirDetailForTheOwner() {
        JsonObject waiting = Houses.house("user-1", 2, 0);
        open(null);
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        // rowOf throws when the sid is absent, so this line asserts that the seeded taken-down
        // listing house-4 is listed.
        rowOf(list(0), "house-4"); // taken down
        int row = rowOf(list(0), Store.str(waiting, "propertySid"));
        list(0).performItemClick(null, row, row);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Store.str(waiting, "propertySid"), detail.getStringExtra("sid"));
        // The detail is opened with the listing's publish type, here 2, as its "type" extra.
        assertEquals("2", detail.getStringExtra("type"));
    }

    @Test
    public void aReusedRequirementRowShowsNoDecorationOfTheRequirementBefore() {
        JsonObject plain = new JsonObject();
        plain.addProperty("ownerSid", "user-1");
        plain.addProperty("housePrice", "3000元");
        Houses.store().insert("houseRequirements", plain);
        plain.addProperty("requirementSid", Store.str(plain, "sid"));
        JsonObject furnished = new JsonObject();
        furnished.addProperty("ownerSid", "user-1");
        furnished.addProperty("housePrice", "4000元");
        furnished.addProperty("houseDecoration", "精装修");
        Houses.store().insert("houseRequirements", furnished);
        furnished.addProperty("requirementSid", Store.str(furnished, "sid"));

        open("1");
        // More than two rows means the list now goes past its first row and holds at least two
        // items.
        TestSupport.waitFor(() -> list(1).getCount() > 2);
        ListView list = list(1);
        View row = list.getAdapter().getView(rowOf(list, Store.str(furnished, "requirementSid")), null, list);
        assertEquals("精装修", Houses.text(row.findViewById(R.id.decoration)));
        // The row view from the furnished requirement is passed back as convertView. An empty
        // decoration proves the adapter clears a field the plain requirement lacks instead of
        // keeping the old text.
        row = list.getAdapter().getView(rowOf(list, Store.str(plain, "requirementSid")), row, list);
        assertEquals("", Houses.text(row.findViewById(R.id.decoration)));
    }

    @Test
    public void aRequirementOpensItsDetailWhichDeletesIt() {
        JsonObject requirement = new JsonObject();
        requirement.addProperty("ownerSid", "user-1");
        requirement.addProperty("houseType", "2-1-1");
        requirement.addProperty("housePrice", "2000-3000元");
        requirement.addProperty("houseFloor", "12-5");
        requirement.addProperty("requirementStatus", 0);
        Houses.store().insert("houseRequirements", requirement);
        requirement.addProperty("requirementSid", Store.str(requirement, "sid"));

        open("1");
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        TestSupport.waitFor(() -> list(1).getCount() > 1);
        int row = rowOf(list(1), Store.str(requirement, "requirementSid"));
        list(1).performItemClick(null, row, row);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyRequirementDetailActivity.class.getName(), intent.getComponent().getClassName());

        MyRequirementDetailActivity detail = Robolectric.buildActivity(MyRequirementDetailActivity.class, intent).setup().get();
        // houseFloor "12-5" is shown as floor 5 alone.
        assertEquals("5", Houses.text(detail.findViewById(R.id.floor)));
        assertEquals("2000-3000元", Houses.text(detail.findViewById(R.id.house_price)));
        // The detail is read-only; its fields are disabled.
        assertTrue(!detail.findViewById(R.id.bedroom).isEnabled());
        detail.findViewById(R.id.delete).performClick();
        assertEquals("确定要删除这条需求信息吗?", Houses.text(Houses.inDialog(R.id.text)));
        Houses.inDialog(R.id.btn_add).performClick();
        TestSupport.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertNull(Houses.store().find("houseRequirements", "requirementSid", Store.str(requirement, "requirementSid")));
        // After deleting, the detail returns to the property screen with "value" "1", so it opens
        // on the requirements page.
        assertEquals("1", shadowOf(detail).getNextStartedActivity().getStringExtra("value"));
    }
}
