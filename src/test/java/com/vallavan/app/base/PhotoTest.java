/*
 * Drives the shared photo() camera request from an activity and from a fragment hosted in an
 * AlbumActivity. setUp mounts the Pictures device fake and then builds the host. assertShotAt
 * checks the capture intent, lets Pictures answer it with a coloured picture, and reads the image
 * back from photoPath. The fragment case also delivers the camera result through the host, to show
 * it reaches the fragment's onActivityResult.
 */
package com.vallavan.app.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import com.vallavan.app.photo.AlbumActivity;
import com.vallavan.app.photo.util.Bimp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import device.Pictures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The camera behind photo(): the shot comes back under the caller's TAKE_PICTURE at photoPath. */
@RunWith(RobolectricTestRunner.class)
public class PhotoTest {

    private Activity host;

    @Before
    public void setUp() {
        Pictures.mount();
        host = Robolectric.buildActivity(AlbumActivity.class).setup().get();
    }

    private void assertShotAt(Intent camera, String photoPath) {
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera app is handed content it may write: a file: uri can't leave the app.
        assertEquals("content", ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
        // The forms take a path with "storage" in it for a picture still to upload.
        assertTrue(photoPath.contains("storage"));
        // Pictures answers the captured intent with a solid magenta image written to the output
        // the intent names.
        assertTrue(Pictures.takePicture(camera, Color.MAGENTA));
        // Reading the picture back through Bimp proves the shot landed where photoPath points, not
        // only that the camera was asked.
        assertEquals(120, Bimp.getBitmap(photoPath).getHeight());
    }

    @Test
    public void activityTakesAPhoto() {
        BaseActivity activity = (BaseActivity) host;
        // photo() uses this field as its request code, so a distinct value shows that the caller's
        // own code reaches the camera request.
        activity.TAKE_PICTURE = 10011;
        activity.photo();
        // The activity starts the camera for a result, so its request code is read from the
        // recorded started-for-result entry.
        ShadowActivity.IntentForResult camera = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(10011, camera.requestCode);
        assertShotAt(camera.intent, activity.photoPath);
    }

    @Test
    public void fragmentGetsItsPhotoBack() {
        ResultFragment fragment = new ResultFragment();
        ((AlbumActivity) host).getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();
        fragment.TAKE_PICTURE = 10011;
        fragment.photo();
        // A fragment's camera start is recorded on its host activity, so it is read from the
        // host's shadow.
        Intent camera = shadowOf(host).getNextStartedActivity();
        assertShotAt(camera, fragment.photoPath);
        // The result is handed to the host, which must pass it on to the fragment with the
        // fragment's own request code.
        shadowOf(host).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(10011, fragment.requestCode);
        assertEquals(Activity.RESULT_OK, fragment.resultCode);
    }

    /**
     * Keeps the last result it was given so the test can check that it arrived.
     */
    public static class ResultFragment extends BaseFragment {
        int requestCode;
        int resultCode;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            this.requestCode = requestCode;
            this.resultCode = resultCode;
        }
    }
}
