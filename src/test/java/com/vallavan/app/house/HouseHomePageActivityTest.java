/*
 * Tests of the house home page, which has a HouseGridView of menu tiles, an auto-scrolling poster
 * pager with dots, a bottom banner and a search dialog. setUp signs in, builds the activity and
 * waits for every startup reply: 8 tiles, the "Propetycache" preference and 2 poster dots. Tests
 * then click and drag tiles, type into the search dialog, and advance the main looper to check
 * that the posters turn. started consumes intents, so successive calls see the screens in the
 * order they were opened.
 */
package com.vallavan.app.house;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.mivilia.ihome.module.house.AllHouseMenuTo;
import com.vallavan.app.R;
import com.vallavan.app.TestSupport;
import com.vallavan.app.bulk.GroupPurchaseDetailActivity;
import com.vallavan.app.util.AutoScrollPoster;
import com.vallavan.app.util.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HouseHomePageActivityTest {

    /**
     * The controller is kept so one test can take the activity through pause, stop and restart.
     */
    private ActivityController<HouseHomePageActivity> controller;
    private HouseHomePageActivity activity;
    private HouseGridView grid;

    @Before
    public void setUp() {
        TestSupport.signIn(TestSupport.VERIFIED_PHONE);
        controller = Robolectric.buildActivity(HouseHomePageActivity.class).setup();
        activity = controller.get();
        grid = (HouseGridView) activity.findViewById(R.id.dragView);
        // every reply of the start: the menu and its settings, the bottom banner's ads, the posters' ads (their dots)
        TestSupport.waitFor(() -> grid.getChildCount() == 8 && SpUtil.getString(activity, "Propetycache") != null
                && ((LinearLayout) activity.findViewById(R.id.ll_point)).getChildCount() == 2);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call yields the next screen
     * started.
     */
    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Search results load asynchronously. This waits until an adapter is set and holds exactly the
     * expected count; with 0 it waits for an empty result rather than none.
     */
    private ListView searchResults(int shown) {
        ListView list = (ListView) Houses.inDialog(R.id.search_list);
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getCount() == shown);
        return list;
    }

    @Test
    public void menuTilesOpenTheirScreensAndSettingTilesSearchByTheirLabel() {
        assertEquals("学区房", Houses.text(grid.getChildAt(5).findViewById(R.id.tv)));
        grid.getChildAt(1).performClick();
        Intent rent = started();
        assertEquals(SaleHouseListActivity.class.getName(), rent.getComponent().getClassName());
        // Tile 1 opens the sale list with type 1.
        assertEquals(1, rent.getIntExtra("type", -1));

        // A settings tile opens the search dialog with its label as the house type, rather than
        // starting a screen.
        grid.getChildAt(5).performClick(); // 学区房: listed sales of that house type
        assertEquals("学区房", Houses.text(Houses.inDialog(R.id.tv_house_type)));
        // Clicking the first result opens that listing, identified by its "sid" extra.
        searchResults(1).performItemClick(null, 0, 0);
        assertEquals("house-1", started().getStringExtra("sid"));

        // The bottom tab switches the dialog's house type and searches again. 新房 has no listings,
        // so the empty view shows.
        activity.findViewById(R.id.house_type_bottom1).performClick(); // 新房: none listed
        searchResults(0);
        assertEquals(View.VISIBLE, Houses.inDialog(R.id.v_no_house).getVisibility());
    }

    @Test
    public void aTileDraggedToAnotherSlotStillOpensItsOwnScreen() {
        // The menu has three tiles whose code doubles as their name, so the labels show the order
        // after dragging.
        List<AllHouseMenuTo> menu = new ArrayList<>();
        for (String code : new String[]{"A001", "A002", "A003"}) {
            AllHouseMenuTo tile = new AllHouseMenuTo();
            tile.setCode(code);
            tile.setName(code);
            tile.setIcon("house_menu_1.png");
            menu.add(tile);
        }
        grid.setAllowDrag(true); // a host that lets its tiles be reordered
        grid.setItems(menu);
        // The drag needs real coordinates, so the test waits until the last tile has been laid out
        // with a width.
        TestSupport.waitFor(() -> grid.getChildAt(2).getWidth() > 0);
        // Moving slot 0 to slot 2 shifts A002 to the front. Clicking it still opens type 1, and
        // the last slot, now A001, opens type 0, so each tile keeps the target of its code.
        TestSupport.drag(grid, 0, 2); // the buy tile goes last, the rent tile first
        assertEquals("A002", Houses.text(grid.getChildAt(0).findViewById(R.id.tv)));
        grid.getChildAt(0).performClick();
        assertEquals(1, started().getIntExtra("type", -1));
        grid.getChildAt(2).performClick();
        assertEquals(0, started().getIntExtra("type", -1));
    }

    @Test
    public void searchingAllFindsSalesAndRentals() {
        activity.findViewById(R.id.rl_search_all).performClick();
        AutoCompleteTextView input = (AutoCompleteTextView) Houses.inDialog(R.id.auto);
        // Setting the text triggers the search. This layout query finds only a sale listing.
        input.setText("3室2厅1卫");
        ListView list = searchResults(1);
        assertEquals("出售房源", Houses.text(list.getAdapter().getView(0, null, list).findViewById(R.id.sale_and_rent_type)));
        ListAdapter sales = list.getAdapter();
        input.setText("2室1厅1卫");
        // The new query replaces the adapter, so the test waits for a different adapter instance
        // rather than a count.
        TestSupport.waitFor(() -> list.getAdapter() != sales);
        assertEquals("出租房源", Houses.text(list.getAdapter().getView(0, null, list).findViewById(R.id.sale_and_rent_type)));
        list.performItemClick(null, 0, 0);
        assertEquals("house-2", started().getStringExtra("sid"));
    }

    @Test
    public void postersTurnAgainWhenTheUserComesBack() {
        // This runs the lifecycle a screen goes through when another one covers it and then
        // closes. After 5 seconds on the looper, the posters must have moved on, so auto-scroll
        // restarts on resume.
        controller.pause().stop().restart().start().resume(); // another screen was on top
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(1, ((AutoScrollPoster) activity.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void postersTurnWithTheirDotsAndBannerTapsOpenWhatTheAdNames() {
        AutoScrollPoster posters = (AutoScrollPoster) activity.findViewById(R.id.viewPager);
        LinearLayout dots = (LinearLayout) activity.findViewById(R.id.ll_point);
        assertEquals(2, posters.getAdapter().getCount());
        assertEquals(2, dots.getChildCount());
        // After 5 seconds the pager reaches item 1, and the dot for item 1 is drawn with tip_ic as
        // its selected mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(1, posters.getCurrentItem());
        assertEquals(R.drawable.tip_ic, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());

        activity.onItemClick(0); // an in-app code: the sales list
        // The first banner ad carries an in-app code that opens the sale list with type 0.
        assertEquals(0, started().getIntExtra("type", -1));
        activity.onItemClick(1); // joyhome://1/house-2
        Intent detail = started();
        assertEquals(HouseRentSaleDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("house-2", detail.getStringExtra("sid"));
        activity.onItemClick(2); // joyhome://3/gp-1
        Intent purchase = started();
        assertEquals(GroupPurchaseDetailActivity.class.getName(), purchase.getComponent().getClassName());
        assertEquals("gp-1", purchase.getStringExtra("sid"));
    }
}
