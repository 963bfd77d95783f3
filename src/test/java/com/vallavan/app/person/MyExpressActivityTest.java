/*
 * Follows the parcel flow. Agreeing to the parcel terms stores "agree" and opens the parcel list.
 * Tapping a parcel there opens its appointment screen with that parcel's sid, and the appointment
 * button opens the same screen with no sid.
 */
package com.vallavan.app.person;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vallavan.app.R;
import com.vallavan.app.TestSupport;
import com.vallavan.app.propertyCenter.express.AppointmentExpressActivity;
import com.vallavan.app.propertyCenter.express.ExpressAgreementActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyExpressActivityTest {

    @Test
    public void agreeingOpensMyParcelsWhoseRowsOpenTheirAppointment() {
        TestSupport.signIn(TestSupport.VERIFIED_PHONE);
        ExpressAgreementActivity agreement = Robolectric.buildActivity(ExpressAgreementActivity.class).setup().get();
        // Agreeing saves "agree" in the default preferences and starts MyExpressActivity.
        agreement.findViewById(R.id.btn_agree).performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(agreement).getBoolean("agree", false));
        Intent next = shadowOf(agreement).getNextStartedActivity();
        assertEquals(MyExpressActivity.class.getName(), next.getComponent().getClassName());

        // Builds the list from the intent the agreement screen sent, so it starts as it would
        // after agreeing.
        MyExpressActivity parcels = Robolectric.buildActivity(MyExpressActivity.class, next).setup().get();
        ListView list = ((PullToRefreshListView) parcels.findViewById(R.id.lv_PullToRefreshListView)).getRefreshableView();
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 2); // the arrived parcel after the header row
        // Row 0 is the header, so row 1 is the parcel "exp-1".
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent open = shadowOf(parcels).getNextStartedActivity();
        assertEquals(AppointmentExpressActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("exp-1", open.getStringExtra("expressSid"));
        parcels.findViewById(R.id.btn_appointment).performClick();
        // The appointment button starts a screen without an "expressSid" extra.
        assertNull(shadowOf(parcels).getNextStartedActivity().getStringExtra("expressSid"));
    }
}
