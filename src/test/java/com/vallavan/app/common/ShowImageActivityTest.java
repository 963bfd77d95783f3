/*
 * Tests ShowImageActivity with the two kinds of picture the "path" extra can name: a file put into
 * the device picture store, and a name the backend serves. A local file shows at once with a
 * visible delete button, and pressing it finishes the screen with RESULT_OK and hands the same
 * path back. A backend picture loads later and has its delete button gone, and leaving by the back
 * button gives RESULT_CANCELED.
 */
package com.vallavan.app.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.vallavan.app.R;
import com.vallavan.app.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import device.Pictures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShowImageActivityTest {

    /**
     * Each test needs the backend and a mounted picture store before show() builds the activity,
     * because setup() creates it from the intent immediately.
     */
    @Before
    public void setUp() {
        TestSupport.backend();
        Pictures.mount();
    }

    private ShowImageActivity show(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowImageActivity.class).putExtra("path", path);
        return Robolectric.buildActivity(ShowImageActivity.class, intent).setup().get();
    }

    @Test
    public void localPictureIsShownAndDeleteHandsItsPathBack() {
        // The string returned by Pictures.put is both the extra sent in and the path the delete
        // result must hand back.
        String path = Pictures.put("local.png", Color.RED);
        ShowImageActivity activity = show(path);
        // There is no wait here, because the local picture's drawable is already set once setup()
        // returns.
        assertNotNull(((ImageView) activity.findViewById(R.id.image_show)).getDrawable());
        View delete = activity.findViewById(R.id.image_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());

        delete.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(path, shadowOf(activity).getResultIntent().getStringExtra("path"));
    }

    @Test
    public void pictureOnTheBackendIsLoadedWithoutDelete() {
        ShowImageActivity activity = show("sample-1.png");
        ImageView image = activity.findViewById(R.id.image_show);
        // A backend picture arrives asynchronously, so the drawable is polled for before its size
        // is read.
        TestSupport.waitFor(() -> image.getDrawable() != null);
        // The width check ties the drawable to the served sample picture, not just to any image.
        assertEquals(160, image.getDrawable().getIntrinsicWidth());
        assertEquals(View.GONE, activity.findViewById(R.id.image_delete).getVisibility());
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
