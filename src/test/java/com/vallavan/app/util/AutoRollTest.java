/*
 * Checks AutoRoll's indicator dots. After initdata with three ads, the ll_point layout holds one
 * dot per ad, and the current picture's dot is the disabled one. Turning the ViewPager vp moves
 * that mark.
 */
package com.vallavan.app.util;

import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.vallavan.app.MainApp;
import com.vallavan.app.R;
import com.vallavan.app.bean.HouseKeepingAdInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AutoRollTest {

    @Test
    public void swipingBackFromTheFirstPictureMarksTheLastDot() {
        AutoRoll roll = new AutoRoll(RuntimeEnvironment.getApplication());
        List<HouseKeepingAdInfo> ads = new ArrayList<HouseKeepingAdInfo>();
        for (String name : new String[]{"a.png", "b.png", "c.png"}) {
            HouseKeepingAdInfo ad = new HouseKeepingAdInfo();
            ad.setImgurl(MainApp.getImagePath(name));
            ads.add(ad);
        }
        roll.initdata(ads);
        roll.statu(false);
        LinearLayout dots = (LinearLayout) roll.findViewById(R.id.ll_point);
        assertEquals(3, dots.getChildCount());
        // The first picture starts as the current one, so its dot is the disabled one.
        assertFalse(dots.getChildAt(0).isEnabled());
        ViewPager pager = (ViewPager) roll.findViewById(R.id.vp);
        // The pager did not start at item 0, since dot 0 was marked there. Moving to item 0 is a
        // step back from the first picture, and the mark wraps round to dot 2, the last of three,
        // while dot 1 stays enabled.
        pager.setCurrentItem(0);
        assertFalse(dots.getChildAt(2).isEnabled());
        assertTrue(dots.getChildAt(1).isEnabled());
    }
}
