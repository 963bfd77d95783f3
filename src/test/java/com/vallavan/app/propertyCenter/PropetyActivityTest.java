/*
 * Robolectric tests of the service-type screen. A signed-in resident sees a grid of type tiles
 * whose last tile expands or collapses the grid. A leaf type opens the booking list directly,
 * while a type with children opens a choice screen whose rows open the booking list. setUp builds
 * the activity and waits for the six collapsed tiles. The chosen type is then checked in default
 * shared preferences and in SpUtil.
 */
package com.vallavan.app.propertyCenter;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.vallavan.app.AdvertisingActivity;
import com.vallavan.app.R;
import com.vallavan.app.TestSupport;
import com.vallavan.app.propertyCenter.service.CategoryChoiceActivity;
import com.vallavan.app.propertyCenter.service.HomeServiceListActivity;
import com.vallavan.app.util.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PropetyActivityTest {

    /**
     * The category sid that every booking intent in these tests is expected to carry as
     * "categorySid".
     */
    private static final String HOUSEKEEPING = "9098ED29-072D-4653-A37D-3C2F6DF80861";
    private PropetyActivity activity;
    private PropetryGridView grid;

    @Before
    public void setUp() {
        TestSupport.signIn(TestSupport.VERIFIED_PHONE);
        activity = Robolectric.buildActivity(PropetyActivity.class).setup().get();
        grid = (PropetryGridView) activity.findViewById(R.id.dragView);
        // Tiles arrive from the test backend asynchronously. Six children is the collapsed grid.
        TestSupport.waitFor(() -> grid.getChildCount() == 6);
    }

    private String tile(int i) {
        return ((TextView) grid.getChildAt(i).findViewById(R.id.tv)).getText().toString();
    }

    private String pref(String key) {
        // Reads default shared preferences, giving an empty string when the key is absent.
        return PreferenceManager.getDefaultSharedPreferences(activity).getString(key, "");
    }

    @Test
    public void showsTheTypesAndTheBannerAndALeafOpensItsBooking() {
        assertEquals("家政钟点工", tile(0));
        assertEquals("更多", tile(5));
        // After loading, the types list is cached under this key and must include the type "hk-7".
        assertTrue(SpUtil.getString(activity, "HOUSEKEEPING_CACHE").contains("hk-7"));
        // Tapping the last tile expands the grid from 6 to 8 children, and the new last tile
        // becomes the collapse tile.
        grid.getChildAt(5).performClick();
        assertEquals(8, grid.getChildCount());
        assertEquals("收起", tile(7));

        // The second tile is a leaf. It starts the booking list, stores the chosen type as JSON
        // under "ServiceTypeTo" and stores its name under "titleName".
        grid.getChildAt(1).performClick();
        Intent booking = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeServiceListActivity.class.getName(), booking.getComponent().getClassName());
        assertEquals(HOUSEKEEPING, booking.getStringExtra("categorySid"));
        assertTrue(pref("ServiceTypeTo").contains("\"typeSid\":\"hk-2\""));
        assertEquals("全屋擦窗(含玻璃)", SpUtil.getString(activity, "titleName"));

        ConvenientBanner banner = (ConvenientBanner) activity.findViewById(R.id.lbt);
        // The banner fills separately from the grid. One page is expected, and clicking it opens
        // the ad screen.
        TestSupport.waitFor(() -> banner.getViewPager().getChildCount() == 1);
        banner.getViewPager().getChildAt(0).performClick();
        assertEquals(AdvertisingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTypeWithChildrenOpensThemAndAChildOpensItsBooking() {
        // The first tile has children, so it opens the choice screen instead of the booking list.
        grid.getChildAt(0).performClick();
        Intent children = shadowOf(activity).getNextStartedActivity();
        assertEquals(CategoryChoiceActivity.class.getName(), children.getComponent().getClassName());
        // The captured intent builds the choice screen, so that screen receives the extras the
        // grid sent, shown in its title and two rows.
        CategoryChoiceActivity choice = Robolectric.buildActivity(CategoryChoiceActivity.class, children).setup().get();
        ListView list = (ListView) choice.findViewById(R.id.listView);
        assertEquals("家政钟点工(小时工)", ((TextView) choice.findViewById(R.id.title)).getText().toString());
        assertEquals(2, list.getAdapter().getCount());

        // Picking the second child starts the booking list, saves that child as the chosen type,
        // leaves "service_type" empty and finishes the choice screen.
        list.performItemClick(null, 1, 0);
        Intent booking = shadowOf(choice).getNextStartedActivity();
        assertEquals(HomeServiceListActivity.class.getName(), booking.getComponent().getClassName());
        assertTrue(pref("ServiceTypeTo").contains("深度保洁"));
        assertEquals("", pref("service_type"));
        assertTrue(choice.isFinishing());
    }
}
