/*
 * Checks ListInitActivity's step chain through a subclass whose initStep records the current index
 * and asks for the next step until index 2. The test idles the main looper before each check, then
 * calls reInit and expects the same steps to run again from index 0.
 */
package com.caldalor.tap.activity;

import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListInitActivityTest {

    /** A screen built on the base: three init steps, each one going on to the next. */
    public static class ThreeStepActivity extends ListInitActivity {
        final List<Integer> done = new ArrayList<Integer>();

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Starts the chain; the first recorded index is 0.
            continue_init();
        }

        @Override
        protected void initStep() {
            done.add(getInit_updata_handler_index());
            // Stopping after index 2 gives three steps, 0 to 2; the index still ends at 3, one
            // past the last step run, as asserted below.
            if (getInit_updata_handler_index() < 2) {
                continue_init();
            }
        }
    }

    @Test
    public void initStepsRunInOrderAndReInitStartsOver() {
        ThreeStepActivity activity = Robolectric.buildActivity(ThreeStepActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asList(0, 1, 2), activity.done);
        assertEquals(3, activity.getInit_updata_handler_index());
        // reInit puts the chain back at index 0, so the three steps are appended again.
        activity.reInit();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asList(0, 1, 2, 0, 1, 2), activity.done);
    }
}
