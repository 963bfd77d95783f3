/*
 * Checks the two service-time loaders after sign-in: the house loader for estate 1 and the repair
 * loader for estate 2 each fill a three-day list of time slots from the backend, getInstance gives
 * back the same object on a later call, and the repair slots are also written to the default
 * shared preferences under "repair_time".
 */
package com.vallavan.app.propertyCenter.service;

import android.app.Application;
import android.preference.PreferenceManager;

import com.vallavan.app.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoaderServiceTimeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.signIn(TestSupport.VERIFIED_PHONE);
        // The loaders are kept in static fields, so they are cleared here; otherwise getInstance
        // would hand back an object already loaded by an earlier test.
        LoaderHouseServiceTime.instance = null;
        LoaderRepairServiceTime.instance = null;
    }

    @Test
    public void loadsTheEstatesDaysAndSlotsOncePerProcess() {
        LoaderHouseServiceTime house = LoaderHouseServiceTime.getInstance(app, 1);
        LoaderRepairServiceTime repair = LoaderRepairServiceTime.getInstance(app, 2);
        // Loading is not finished when getInstance returns, so the test waits until both lists
        // hold their three days.
        TestSupport.waitFor(() -> house.getServiceTimeToList().size() == 3 && repair.getServiceTimeToList().size() == 3);
        assertEquals("09:00-11:00", house.getServiceTimeToList().get(0).getTime().get(0));
        assertEquals(4, repair.getServiceTimeToList().get(2).getTime().size());
        assertSame(house, LoaderHouseServiceTime.getInstance(app, 1));
        // the copy that a failed later load falls back to
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getString("repair_time", "").contains("16:00-18:00"));
    }
}
