/*
 * Tests the three-level room chooser, which loads building, unit and room labels for the
 * "apartmentSid" extra from the backend. Each tap replaces the list with the next level down. A
 * tap on a room returns its ApartmentTagTreeTo as a serializable extra with RESULT_OK and
 * finishes. Back goes up one level and finishes only from the top level. An unknown estate shows
 * the backend's message as a toast and leaves the list empty.
 */
package com.vallavan.app.position;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.mivilia.ihome.module.apartment.ApartmentTagTreeTo;
import com.vallavan.app.R;
import com.vallavan.app.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChoiceHouseFirstActivityTest {

    private ChoiceHouseFirstActivity activity;
    private ListView lv;

    @Before
    public void setUp() {
        TestSupport.backend();
    }

    private void open(String apartmentSid) {
        activity = Robolectric.buildActivity(ChoiceHouseFirstActivity.class,
                new Intent().putExtra("apartmentSid", apartmentSid)).setup().get();
        lv = (ListView) activity.findViewById(R.id.lv_house);
    }

    private String row(int i) {
        return (String) lv.getAdapter().getItem(i);
    }

    @Test
    public void roomIsPickedThroughBuildingAndUnitAndReturned() {
        open("apt-1");
        TestSupport.waitFor(() -> lv.getAdapter().getCount() > 0);
        assertEquals("1幢", row(0));
        assertEquals("2幢", row(1));

        // Tapping 2幢 replaces the list with its units, starting with 2幢1单元.
        shadowOf(lv).performItemClick(1);
        assertEquals("2幢1单元", row(0));
        // The unit 2幢1单元 has two rooms, and tapping the second one picks 2幢1单元202.
        shadowOf(lv).performItemClick(0);
        assertEquals(2, lv.getAdapter().getCount());
        shadowOf(lv).performItemClick(1);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The chosen room comes back under the "ApartmentTagTreeTo" key as a serialized
        // ApartmentTagTreeTo.
        ApartmentTagTreeTo room = (ApartmentTagTreeTo) shadowOf(activity).getResultIntent().getSerializableExtra("ApartmentTagTreeTo");
        assertEquals("2幢1单元202", room.getApartmentTag());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOnALowerLevelShowsTheLevelAbove() {
        open("apt-1");
        TestSupport.waitFor(() -> lv.getAdapter().getCount() > 0);
        shadowOf(lv).performItemClick(0);
        assertEquals("1幢1单元", row(0));

        // Back on the unit level returns to the building list instead of closing the screen.
        activity.findViewById(R.id.iv_back).performClick();
        assertEquals("1幢", row(0));
        assertFalse(activity.isFinishing());
        // Back on the building level finishes the screen.
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unknownEstateShowsTheBackendMessage() {
        open("apt-none");
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("小区不存在", ShadowToast.getTextOfLatestToast());
        // On the error reply the list stays empty and no level is shown.
        assertEquals(0, lv.getAdapter().getCount());
    }
}
