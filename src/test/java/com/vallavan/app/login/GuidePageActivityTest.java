/*
 * Tests the three-page guide. Its start button stays hidden except on the last page, and clicking
 * it stores the telephone flag as true in the default preferences, starts the city and estate
 * choice screen, and finishes the guide.
 */
package com.vallavan.app.login;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.vallavan.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GuidePageActivityTest {

    @Test
    public void lastPageMarksTheGuideSeenAndOpensTheCityAndEstateChoice() {
        GuidePageActivity activity = Robolectric.buildActivity(GuidePageActivity.class).setup().get();
        ViewPager vp = (ViewPager) activity.findViewById(R.id.vp_guide);
        View start = activity.findViewById(R.id.btn_start);
        assertEquals(3, vp.getAdapter().getCount());
        assertEquals(View.GONE, start.getVisibility());

        // Index 2 is the last of the three pages, and reaching it shows the button.
        vp.setCurrentItem(2);
        assertEquals(View.VISIBLE, start.getVisibility());
        // SplashActivity reads the flag from the default preferences.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("telephone", false));
        start.performClick();

        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("telephone", false));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.vallavan.app.login.SelectCityAndApartment", next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingAnEarlierPageHidesTheButtonAgain() {
        GuidePageActivity activity = Robolectric.buildActivity(GuidePageActivity.class).setup().get();
        ViewPager vp = (ViewPager) activity.findViewById(R.id.vp_guide);
        vp.setCurrentItem(2);
        // Visibility follows the current page both ways, so going back from the last page hides
        // the button again.
        vp.setCurrentItem(1);
        assertEquals(View.GONE, activity.findViewById(R.id.btn_start).getVisibility());
    }
}
