/*
 * Tests the album picker, which lists the device's pictures in a grid and adds the ticked ones to
 * the static Bimp.tempSelectBitmap list. setUp mounts picture storage, empties the list and puts
 * three pictures, so the grid has three cells. open passes the limit as "number" together with a
 * flag. The OK button reads chosen/limit and also counts items that were already in the list
 * before the screen opened. OK returns RESULT_OK with the ticks appended, while back returns
 * RESULT_CANCELED and leaves the list as it was.
 */
package com.vallavan.app.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.vallavan.app.R;
import com.vallavan.app.photo.util.Bimp;
import com.vallavan.app.photo.util.ImageItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import device.Pictures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {

    private AlbumActivity album;
    private GridView grid;

    @Before
    public void setUp() {
        Pictures.mount();
        // The list is static, so it is emptied so that each test starts with nothing chosen.
        Bimp.tempSelectBitmap.clear();
        Pictures.put("a.png", Color.RED);
        Pictures.put("b.png", Color.GREEN);
        Pictures.put("c.png", Color.BLUE);
    }

    private void open(int number) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class)
                .putExtra("number", number).putExtra("flag", "complaints");
        album = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
        grid = album.findViewById(R.id.album_grid);
    }

    private String tap(int position) {
        ListAdapter adapter = grid.getAdapter();
        // Clicks a freshly built view for the cell. The adapter's item for that position is the
        // picture path that is returned.
        grid.performItemClick(adapter.getView(position, null, grid), position, position);
        return (String) adapter.getItem(position);
    }

    private String okText() {
        return ((Button) album.findViewById(R.id.ok_button)).getText().toString();
    }

    @Test
    public void tickedPicturesOfTheDeviceBecomeTheChosenOnes() {
        open(4);
        assertEquals(3, grid.getAdapter().getCount());
        String first = tap(0);
        String third = tap(2);
        // Two ticks against a limit of 4 read "2/4".
        assertEquals("完成(2/4)", okText());

        album.findViewById(R.id.ok_button).performClick();
        assertTrue(album.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
        assertEquals(2, Bimp.tempSelectBitmap.size());
        assertEquals(first, Bimp.tempSelectBitmap.get(0).getImagePath());
        assertEquals(third, Bimp.tempSelectBitmap.get(1).getImagePath());
        // The chosen paths are files in the mounted device storage, unlike the bare name used in
        // the other test.
        assertTrue(third.contains("storage"));
        assertEquals(160, Bimp.tempSelectBitmap.get(1).getBitmap().getWidth());
    }

    @Test
    public void choiceCountsPicturesAlreadyChosenStopsAtNumberAndBackKeepsTheList() {
        ImageItem remote = new ImageItem();
        remote.setImagePath("sample-1.png");
        // A pre-chosen item that is not on the device still counts toward the limit, so the button
        // starts at "1/2".
        Bimp.tempSelectBitmap.add(remote);
        open(2);
        assertEquals("完成(1/2)", okText());
        tap(1);
        assertTrue(grid.getAdapter().getView(1, null, grid).findViewById(R.id.check).isSelected());
        assertFalse(grid.getAdapter().getView(0, null, grid).findViewById(R.id.check).isSelected());

        tap(0);
        // A third pick would exceed the limit of 2, so it gives the toast and the count stays at
        // 2/2.
        assertEquals("最多只能选择2张图片", ShadowToast.getTextOfLatestToast());
        assertEquals("完成(2/2)", okText());
        // Tapping a ticked cell again unticks it, so the count drops back to 1/2.
        tap(1);
        assertEquals("完成(1/2)", okText());

        album.findViewById(R.id.iv_back).performClick();
        assertTrue(album.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(album).getResultCode());
        assertEquals(1, Bimp.tempSelectBitmap.size());
        // Back keeps the same instance that was added before opening; nothing is replaced or
        // copied.
        assertSame(remote, Bimp.tempSelectBitmap.get(0));
    }
}
