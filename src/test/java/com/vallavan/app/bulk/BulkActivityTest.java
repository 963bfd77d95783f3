/*
 * Checks the group-buy hub. Its pager holds two pages, and the vote tab moves to the second. The
 * my-orders button sends a signed-out user to the login screen and a signed-in user to
 * MyGroupPurchaseActivity.
 */
package com.vallavan.app.bulk;

import androidx.viewpager.widget.ViewPager;

import com.vallavan.app.R;
import com.vallavan.app.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BulkActivityTest {

    @Test
    public void twoPagesAndMyOrdersOnlyWhenSignedIn() {
        BulkActivity hub = Robolectric.buildActivity(BulkActivity.class).setup().get();
        ViewPager pager = (ViewPager) hub.findViewById(R.id.property_viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        hub.findViewById(R.id.vote).performClick();
        // Page indexes start at 0, so the vote tab selects the second page.
        assertEquals(1, pager.getCurrentItem());
        hub.findViewById(R.id.my_group_purchase).performClick();
        assertEquals("com.vallavan.app.login.LoginUserActivity", shadowOf(hub).getNextStartedActivity().getComponent().getClassName());

        // Signing in on the same live screen shows that the button reads the sign-in state when
        // clicked, not when the screen was created.
        TestSupport.signIn(TestSupport.VERIFIED_PHONE);
        hub.findViewById(R.id.my_group_purchase).performClick();
        assertEquals(MyGroupPurchaseActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }
}
