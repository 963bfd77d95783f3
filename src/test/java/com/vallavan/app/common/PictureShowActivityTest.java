/*
 * Checks PictureShowActivity paging. The intent names three backend pictures as one
 * semicolon-joined "path" string, along with the index of the tapped one. The test expects the
 * pager to start on that index with a one-based "n/total" title. It waits for every page image to
 * load, moves to the last page to see the title follow, and checks that the back button finishes
 * the screen.
 */
package com.vallavan.app.common;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.vallavan.app.R;
import com.vallavan.app.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PictureShowActivityTest {

    @Test
    public void pagesThroughThePicturesFromTheTappedOne() {
        // The backend is set up before the activity is built, since the pages start loading the
        // named pictures as soon as the activity is created.
        TestSupport.backend();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictureShowActivity.class)
                .putExtra("index", 1).putExtra("path", "sample-1.png;sample-2.png;sample-3.png");
        PictureShowActivity activity = Robolectric.buildActivity(PictureShowActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        TextView title = activity.findViewById(R.id.title);
        assertEquals(3, pager.getAdapter().getCount());
        // Index 1 is the second picture, hence the title 2/3: the title counts from one.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", title.getText().toString());
        // All three pages exist as children at once, so loaded() checks every picture and not only
        // the visible one.
        assertEquals(3, pager.getChildCount());
        TestSupport.waitFor(() -> loaded(pager));

        pager.setCurrentItem(2);
        assertEquals("3/3", title.getText().toString());
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * An empty pager returns true; the earlier assertion of three children is what stops the wait
     * from passing with nothing loaded.
     */
    private static boolean loaded(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (((ImageView) pager.getChildAt(i)).getDrawable() == null) {
                return false;
            }
        }
        return true;
    }
}
