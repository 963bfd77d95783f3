/*
 * Tests LoaderVoteData, a static singleton that loads the estate's votes when it is first
 * obtained. setUp clears the static instance so that each test starts a fresh load. One test
 * checks that the votes and their options arrive and that getInstance returns the same object
 * again. The other checks that a new loader whose request fails still exposes the votes from the
 * last successful load.
 */
package com.vallavan.app.community;

import android.app.Application;

import com.ixletro.common.helper.ApartmentInfoHelper;
import com.mivilia.ihome.module.apartment.ApartmentInfoTo;
import com.vallavan.app.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class LoaderVoteDataTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.signIn(TestSupport.VERIFIED_PHONE);
        // Resets the singleton; without this a loader from an earlier test would be reused and no
        // new load would start.
        LoaderVoteData.instance = null;
    }

    @Test
    public void loadsTheEstatesVotesOncePerProcess() {
        LoaderVoteData loader = LoaderVoteData.getInstance(app);
        TestSupport.waitFor(() -> loader.getVoteList().size() == 2);
        assertEquals("vote-2", loader.getVoteList().get(0).getSid());
        assertEquals("vote-1-a", loader.getVoteList().get(1).getOptions().get(0).getOptionSid());
        assertSame(loader, LoaderVoteData.getInstance(app));
    }

    @Test
    public void aFailedLoadFallsBackToTheLastLoadedVotes() {
        LoaderVoteData first = LoaderVoteData.getInstance(app);
        TestSupport.waitFor(() -> first.getVoteList().size() == 2);
        // Forces the next getInstance to build a new loader, so its load runs against the changed
        // apartment.
        LoaderVoteData.instance = null;
        ApartmentInfoHelper.getInstance(app).updateApartment(new ApartmentInfoTo()); // no estate: the call fails
        LoaderVoteData loader = LoaderVoteData.getInstance(app);
        TestSupport.waitFor(() -> loader.getVoteList().size() == 2);
        // Finding this title at index 1 shows the fallback list is the earlier one, in the same
        // order.
        assertEquals("停车场改造方案投票", loader.getVoteList().get(1).getVoteTitle());
    }
}
