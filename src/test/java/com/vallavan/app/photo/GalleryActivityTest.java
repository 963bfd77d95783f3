/*
 * Tests the gallery, which pages through Bimp.tempSelectBitmap and deletes the picture being
 * shown. The "ID" extra selects the start page: 1 opens the second of three, shown as "2/3". Each
 * delete removes the current item from the shared list, updates the title and sets RESULT_OK, and
 * deleting the last item finishes the screen. The activity is in PublicWay.activityList while
 * alive and is no longer there after destroy.
 */
package com.vallavan.app.photo;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.vallavan.app.R;
import com.vallavan.app.photo.util.Bimp;
import com.vallavan.app.photo.util.ImageItem;
import com.vallavan.app.photo.util.PublicWay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    private static ImageItem item(String path) {
        ImageItem item = new ImageItem();
        item.setImagePath(path);
        return item;
    }

    @Test
    public void deletingPicturesTakesThemOutOfTheChosenOnes() {
        Bimp.tempSelectBitmap.clear();
        Bimp.tempSelectBitmap.add(item("a.png"));
        Bimp.tempSelectBitmap.add(item("b.png"));
        Bimp.tempSelectBitmap.add(item("c.png"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class)
                .putExtra("position", "3").putExtra("ID", 1).putExtra("number", 4).putExtra("flag", "repair");
        ActivityController<GalleryActivity> controller = Robolectric.buildActivity(GalleryActivity.class, intent).setup();
        GalleryActivity gallery = controller.get();
        assertTrue(PublicWay.activityList.contains(gallery));
        TextView title = gallery.findViewById(R.id.title);
        assertEquals(1, ((ViewPager) gallery.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals("2/3", title.getText().toString());

        // Deletes b.png at index 1. c.png moves into index 1, so the title becomes "2/2".
        gallery.findViewById(R.id.gallery_del).performClick();
        assertEquals("a.png", Bimp.tempSelectBitmap.get(0).getImagePath());
        assertEquals("c.png", Bimp.tempSelectBitmap.get(1).getImagePath());
        assertEquals("2/2", title.getText().toString());
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        // The screen stays open while pictures remain, even though a result has been set.
        assertFalse(gallery.isFinishing());

        gallery.findViewById(R.id.gallery_del).performClick();
        // Two more deletes empty the list, and only then does the screen finish.
        gallery.findViewById(R.id.gallery_del).performClick();
        assertTrue(Bimp.tempSelectBitmap.isEmpty());
        assertTrue(gallery.isFinishing());
        // The lifecycle is driven through to destroy, which is what removes the gallery from the
        // activity list.
        controller.pause().stop().destroy();
        assertFalse(PublicWay.activityList.contains(gallery));
    }
}
