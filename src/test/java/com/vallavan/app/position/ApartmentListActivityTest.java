/*
 * Tests the estate list for the city given in the "name" extra. Estates are loaded from the
 * backend. Choosing one stores it in ApartmentInfoHelper and finishes with RESULT_OK, while a city
 * without estates shows the empty text and stores nothing.
 */
package com.vallavan.app.position;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ixletro.common.helper.ApartmentInfoHelper;
import com.vallavan.app.R;
import com.vallavan.app.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApartmentListActivityTest {

    @Before
    public void setUp() {
        // Called for its effect before any screen is built, so the backend can answer the estate
        // request.
        TestSupport.backend();
    }

    private ApartmentListActivity open(String city) {
        return Robolectric.buildActivity(ApartmentListActivity.class, new Intent().putExtra("name", city)).setup().get();
    }

    @Test
    public void chosenEstateOfTheCityIsKeptAndReturned() {
        ApartmentListActivity activity = open("杭州");
        final ListView lv = (ListView) activity.findViewById(R.id.lv_apartment);
        // The wait only sees that loading has started to show rows. The exact count of 2 is then
        // asserted for "杭州".
        TestSupport.waitFor(() -> lv.getAdapter().getCount() > 0);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("翠苑小区", ((Map<?, ?>) lv.getAdapter().getItem(1)).get("name"));

        // Row 1 is 翠苑小区, so the stored estate must be apt-hz2 with place uid place-hz2.
        shadowOf(lv).performItemClick(1);

        ApartmentInfoHelper helper = ApartmentInfoHelper.getInstance(activity);
        assertEquals("apt-hz2", helper.getSid());
        assertEquals("翠苑小区", helper.getApartmentName());
        assertEquals("place-hz2", helper.getApartmentInfoTo().getPlace().getUid());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cityWithoutEstatesShowsTheEmptyTextAndKeepsNoEstate() {
        ApartmentListActivity activity = open("温州");
        // The wait dialog is added before the reply can come (its commit is queued first) and goes with it.
        TestSupport.waitFor(() -> activity.getSupportFragmentManager().getFragments().isEmpty());
        ListView lv = (ListView) activity.findViewById(R.id.lv_apartment);
        // The fragment list is already empty here, so the reply has been handled and an empty
        // adapter is the final state, not one that is still loading.
        assertEquals(0, lv.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_empty).getVisibility());
        // No estate info is kept, so the helper returns null.
        assertNull(ApartmentInfoHelper.getInstance(activity).getApartmentInfoTo());
    }
}
