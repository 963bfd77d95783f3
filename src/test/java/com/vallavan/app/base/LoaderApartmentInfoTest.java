/*
 * Checks that building the apartment-info loader anew replaces a locally saved estate name with
 * the one the backend holds. It also checks that later getInstance calls give back the same
 * loader. The test signs in, saves a stale name through ApartmentInfoHelper, clears the kept
 * loader, then waits for the refresh to land.
 */
package com.vallavan.app.base;

import android.app.Application;

import com.ixletro.common.helper.ApartmentInfoHelper;
import com.vallavan.app.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class LoaderApartmentInfoTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theHomeStartRefreshesTheKeptEstateOncePerProcess() {
        TestSupport.signIn(TestSupport.VERIFIED_PHONE);
        ApartmentInfoHelper.getInstance(app).getApartmentInfoTo().setApartmentName("旧名称");
        ApartmentInfoHelper.getInstance(app).save();
        // Clearing the static instance makes getInstance build a new loader, so its start-up
        // refresh runs inside this test rather than in an earlier one.
        LoaderApartmentInfo.instance = null;
        LoaderApartmentInfo loader = LoaderApartmentInfo.getInstance(app);
        // The refresh is asynchronous, so the test polls the helper until the stale name has been
        // overwritten.
        TestSupport.waitFor(() -> "阳光花园".equals(ApartmentInfoHelper.getInstance(app).getApartmentName()));
        assertSame(loader, LoaderApartmentInfo.getInstance(app));
    }
}
