/*
 * Tests the new-post screen. A picture is picked through the album screen, and a post is published
 * under the post type stored in "Neighbor_TypeSid". The test then checks the stored row, the saved
 * image, the return to the circle on that type's tab, and the cleared picture selection. Empty
 * posts, and posts by an unverified resident, are refused with toasts.
 */
package com.vallavan.app.neighborhood;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.vallavan.app.R;
import com.vallavan.app.TestSupport;
import com.vallavan.app.photo.AlbumActivity;
import com.vallavan.app.photo.util.Bimp;
import com.vallavan.app.util.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import device.Pictures;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PostActivityTest {

    /**
     * The PostActivity under test, set by open() after signing in.
     */
    private PostActivity post;

    @Before
    public void setUp() {
        Circle.reset();
        // Bimp.tempSelectBitmap is a static list shared across tests, so pictures left in it would
        // show in this screen's grid.
        Bimp.tempSelectBitmap.clear();
        // Sets the type the screen posts under. The published row and the return intent both carry
        // "12".
        SpUtil.put(RuntimeEnvironment.getApplication(), "Neighbor_TypeSid", "12");
    }

    private void open(String phone) {
        TestSupport.signIn(phone);
        post = Robolectric.buildActivity(PostActivity.class).setup().get();
    }

    private void publish(String text) {
        ((EditText) post.findViewById(R.id.post_content)).setText(text);
        post.findViewById(R.id.btn_post).performClick();
    }

    @Test
    public void aPostWithPicturesIsPublishedInItsTypeAndTheCircleOpensOnThatTab() {
        // Provides a device picture store holding one blue picture, "car.png", for the album to
        // list.
        Pictures.mount();
        Pictures.put("car.png", Color.BLUE);
        open(TestSupport.VERIFIED_PHONE);
        GridView grid = (GridView) post.findViewById(R.id.gv_pictures);
        // With no pictures chosen, position 0 is the "add" cell, and it opens AlbumActivity for a
        // result.
        grid.performItemClick(null, 0, 0); // the "add" cell
        ShadowActivity.IntentForResult pick = shadowOf(post).getNextStartedActivityForResult();
        assertEquals(AlbumActivity.class.getName(), pick.intent.getComponent().getClassName());
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, pick.intent).setup().get();
        GridView pictures = (GridView) album.findViewById(R.id.album_grid);
        pictures.performItemClick(null, 0, 0);
        album.findViewById(R.id.ok_button).performClick();
        // The album writes its choice into Bimp, so the result is delivered with null data, and
        // the grid reads its pictures from Bimp.
        shadowOf(post).receiveResult(pick.intent, Activity.RESULT_OK, null);
        assertEquals(2, grid.getAdapter().getCount()); // the picture and the "add" cell

        publish("周六去机场，可带两位邻居");
        TestSupport.waitFor(() -> post.isFinishing());
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // The stored post carries the type, the signed-in resident and that resident's estate. Its
        // postImages value names a row in the backend's images table.
        JsonObject row = TestSupport.backend().store().find("neighborPosts", "postContent", "周六去机场，可带两位邻居");
        assertEquals("12 user-1 apt-1", Store.str(row, "postTypeSid") + " " + Store.str(row, "postOwnerSid") + " " + Store.str(row, "apartmentSid"));
        assertNotNull(TestSupport.backend().store().find("images", "name", Store.str(row, "postImages")));
        Intent back = shadowOf(post).getNextStartedActivity();
        assertEquals(NewNeighborhoodCircleActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("12", back.getStringExtra("BACKPOSTTYPE"));
        // Publishing empties the shared picture selection.
        assertTrue(Bimp.tempSelectBitmap.isEmpty());
    }

    @Test
    public void anEmptyPostIsRefusedAndSoIsOneByAResidentNotVerified() {
        open(TestSupport.UNVERIFIED_PHONE);
        // A post of only a space is refused before any request is made.
        publish(" ");
        assertEquals("说点什么吧", ShadowToast.getTextOfLatestToast());
        publish("大家好");
        TestSupport.waitFor(() -> "请先通过业主认证".equals(ShadowToast.getTextOfLatestToast()));
        // The store still holds only its seeded posts.
        assertEquals(2, TestSupport.backend().store().table("neighborPosts").size());
    }
}
