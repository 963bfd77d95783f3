/*
 * Robolectric tests of the home screen against the test backend, each starting signed in as the
 * verified resident. open() waits for the home's start-up replies. next() runs the main looper for
 * half a second and returns the class of the activity started since the last call, or null.
 * tiles() is the drag grid whose children are the home tiles, and order() identifies them by
 * background drawable. The tests cover the tiles, the icons of the four-icon tile, the left
 * drawer, the double Back, pushed messages kept in preferences, and tile dragging, whose new order
 * is stored under dragCache and restored by the next open().
 */
package com.vallavan.app;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.vallavan.app.slidingmenu.LeftDrawerLayout;
import com.vallavan.app.util.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity home;

    @Before
    public void signIn() {
        TestSupport.signIn(TestSupport.VERIFIED_PHONE);
    }

    /** Starts home and waits for its start's replies: the banner's ads and the update offer (the seed has a newer version). */
    private MainActivity open() {
        // Dialogs are counted first so the wait below can tell this home's update offer from one a
        // previous open() showed.
        int offers = ShadowDialog.getShownDialogs().size();
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The banner pager becomes visible once the ads are in. Waiting for that and for the new
        // dialog keeps later taps from running before the start-up replies.
        TestSupport.waitFor(() -> home.findViewById(R.id.viewPager).getVisibility() == View.VISIBLE && ShadowDialog.getShownDialogs().size() > offers);
        return home;
    }

    private String next() {
        // Half a second of looper time lets delayed starts run. getNextStartedActivity takes the
        // intent off the queue, so each call sees only what started since the last one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent intent = shadowOf(home).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private ViewGroup tiles() {
        return (ViewGroup) home.findViewById(R.id.dragView);
    }

    /** The tiles' pictures, in the grid's order. */
    private List<Integer> order() {
        List<Integer> pictures = new ArrayList<Integer>();
        for (int i = 0; i < tiles().getChildCount(); i++) {
            // getCreatedFromResId gives the drawable's resource id, so each tile is identified by
            // its picture, which moves with it when tiles are dragged.
            pictures.add(shadowOf(tiles().getChildAt(i).getBackground()).getCreatedFromResId());
        }
        return pictures;
    }

    /** A tap on the 4-icon tile's icon n (1 settings, 2 drawer, 3 check, 4 parcels). */
    private void tapIcon(int n) {
        int[] ids = {R.id.iv1, R.id.iv2, R.id.iv3, R.id.iv4};
        View icon = home.findViewById(ids[n - 1]);
        // The four-icon tile is the grid's fifth child. The touch goes to the tile itself, not the
        // icon, at the icon's centre in tile coordinates.
        View tile = tiles().getChildAt(4);
        int[] at = new int[2];
        int[] origin = new int[2];
        icon.getLocationInWindow(at);
        tile.getLocationInWindow(origin);
        // For example, an icon at window x 300 in a tile at x 200, with the icon 40 wide, gives x
        // = 300 - 200 + 20 = 120.
        float x = at[0] - origin[0] + icon.getWidth() / 2f;
        float y = at[1] - origin[1] + icon.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        tile.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A DOWN and an UP at the same spot 50 ms apart make a tap.
        tile.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void bannerAndTilesOpenTheirScreens() {
        open();
        // Once the ads arrive, iv_advertising_banner is gone and the first page dot uses tip_ic.
        assertEquals(View.GONE, home.findViewById(R.id.iv_advertising_banner).getVisibility());
        View firstDot = ((ViewGroup) home.findViewById(R.id.ll_point)).getChildAt(0);
        assertEquals(R.drawable.tip_ic, shadowOf(firstDot.getBackground()).getCreatedFromResId());
        // There is one expected screen per tile, in grid order. Index 4 is the four-icon tile: it
        // opens nothing itself and is tested through its icons below.
        String[] screens = {"neighborhood.NewNeighborhoodCircleActivity", "propertyCenter.PropetyActivity",
                "house.HouseHomePageActivity", "community.CommunityBulletinActivity", null, "bulk.BulkActivity",
                "propertyCenter.PropertyCenterActivity", "guest.GuestActivity", "HappyStudyActivity",
                "CarPoolingActivity", "door.OpenDoorActivity"};
        assertEquals(screens.length, tiles().getChildCount());
        for (int i = 0; i < screens.length; i++) {
            if (screens[i] != null) {
                tiles().getChildAt(i).performClick();
                assertEquals("com.vallavan.app." + screens[i], next());
            }
        }
        String[] icons = {"person.SettingActivity", null, "check.CheckedActivity", "propertyCenter.express.ExpressAgreementActivity"};
        // Icon 2 starts nothing and opens the drawer instead, which is checked after the loop.
        // Without the stored agree flag, icon 4 leads to the express agreement screen.
        for (int n = 1; n <= 4; n++) {
            tapIcon(n);
            assertEquals(icons[n - 1] == null ? null : "com.vallavan.app." + icons[n - 1], next());
        }
        assertTrue(((LeftDrawerLayout) home.findViewById(R.id.id_drawerlayout)).isShownMenu());
        // With agree true in the default preferences, the same icon goes straight to the parcel
        // list.
        PreferenceManager.getDefaultSharedPreferences(home).edit().putBoolean("agree", true).commit();
        tapIcon(4);
        assertEquals("com.vallavan.app.person.MyExpressActivity", next());
    }

    @Test
    public void anUnverifiedResidentIsOfferedVerificationForPropertyAndVisitors() {
        // Signs in again as the unverified resident, replacing the sign-in done in signIn().
        TestSupport.signIn(TestSupport.UNVERIFIED_PHONE);
        open();
        // For an unverified resident, tiles 6 and 7 start nothing and show a dialog instead. The
        // dialog's add button leads to the personal centre and closes the dialog.
        for (int tile : new int[]{6, 7}) {
            tiles().getChildAt(tile).performClick();
            assertEquals(null, next());
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.findViewById(R.id.btn_add).performClick();
            assertEquals("com.vallavan.app.person.fragment.PersonalCenterActivity", next());
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void drawerEntriesOpenTheResidentsScreens() {
        open();
        LeftDrawerLayout drawer = (LeftDrawerLayout) home.findViewById(R.id.id_drawerlayout);
        // toggle opens the closed drawer; each entry below must still start its screen while the
        // drawer is shown.
        drawer.toggle();
        assertTrue(drawer.isShownMenu());
        int[] entries = {R.id.tv_nav_person, R.id.tv_nav_door, R.id.tv_nav_property, R.id.tv_nav_bulk, R.id.tv_nav_setting};
        String[] screens = {"person.fragment.PersonalCenterActivity", "door.DoorSetActivity", "house.MyPropertyActivity",
                "bulk.MyGroupPurchaseActivity", "person.SettingActivity"};
        for (int i = 0; i < entries.length; i++) {
            home.findViewById(entries[i]).performClick();
            assertEquals("com.vallavan.app." + screens[i], next());
        }
        home.findViewById(R.id.sv).performClick();
        assertFalse(drawer.isShownMenu());
    }

    @Test
    public void backTwiceLeaves() {
        open();
        // The first Back only shows info_back; the second, right after, finishes the screen.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(home.getString(R.string.info_back), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }

    @Test
    public void aPushedMessageOpensTheScreenItNames() {
        // Each row holds a push type, its sid and the screen home must open for it; type 2 is
        // given an empty sid.
        String[][] pushes = {{"1", "svc-1", "propertyCenter.property.CallDetailsActivity"}, {"2", "", "message.HomeNewMessageActivity"},
                {"6", "exp-1", "propertyCenter.express.AppointmentExpressActivity"}, {"7", "bill-12", "propertyCenter.payment.PaymentDetailActivity"}};
        for (String[] push : pushes) {
            // The push is stored under "data" in the default preferences, where the push receiver
            // keeps it, before a fresh home is opened.
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("data", "{\"type\":\"" + push[0] + "\",\"sid\":\"" + push[1] + "\"}").commit();
            open();
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals("com.vallavan.app." + push[2], intent.getComponent().getClassName());
            // Home sets the stored push to an empty string after acting on it, rather than
            // removing the key.
            assertEquals("", PreferenceManager.getDefaultSharedPreferences(home).getString("data", null));
        }
    }

    @Test
    public void aDraggedTileSwapsWithTheOneItIsDroppedOnAndTheNextHomeKeepsTheOrder() {
        open();
        List<Integer> before = order();
        // TestSupport.drag moves tile 0 onto tile 2.
        TestSupport.drag(tiles(), 0, 2);
        List<Integer> after = order();
        // The two tiles swap places and the tiles from index 3 on keep their order; index 1 is not
        // checked.
        assertEquals(before.get(2), after.get(0));
        assertEquals(before.get(0), after.get(2));
        assertEquals(before.subList(3, before.size()), after.subList(3, after.size()));
        // A new home reads the saved order back and must show the same grid.
        open();
        assertEquals(after, order());
    }

    @Test
    public void theWideTileDroppedOnARowStartTakesThatRowAndIsSavedThere() {
        open();
        // Drags tile 6, the wide property-service tile, onto index 3.
        TestSupport.drag(tiles(), 6, 3);
        // The saved layout is JSON under dragCache in SpUtil, holding an array also named
        // dragCache. Entry 3 holds the tile's drawable id as path, its grid cell as x and y, and a
        // rec flag.
        JSONObject saved = JSON.parseObject(SpUtil.getString(home, "dragCache")).getJSONArray("dragCache").getJSONObject(3);
        assertEquals(R.drawable.main_propety_service, saved.getIntValue("path"));
        // x 0 and y 1 are the first column of the second row.
        assertEquals(0, saved.getIntValue("x"));
        assertEquals(1, saved.getIntValue("y"));
        assertTrue(saved.getBooleanValue("rec"));
        open();
        View wide = tiles().getChildAt(3);
        assertEquals(R.drawable.main_propety_service, order().get(3).intValue());
        // After reopening, the wide tile lines up with tile 0's left edge and tile 4's top, which
        // is one row below tile 0.
        assertEquals(tiles().getChildAt(0).getLeft(), wide.getLeft());
        assertEquals(tiles().getChildAt(4).getTop(), wide.getTop());
        assertTrue(wide.getTop() > tiles().getChildAt(0).getTop());
    }
}
