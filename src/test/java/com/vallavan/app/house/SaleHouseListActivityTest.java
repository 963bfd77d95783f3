/*
 * Tests open the house list for type 0 (for sale) or type 1 (for rent) as a signed-in user. They
 * wait until the inner list has more than two rows, because positions 0 and 1 are header rows and
 * position 1 is the search row. They check the title, the order of listings, that an unreviewed
 * house is left out, and that a row or a search result starts the detail screen with the house
 * sid. They also check that the requirement button passes the list's type on.
 */
package com.vallavan.app.house;

import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mivilia.ihome.module.house.HouseTo;
import com.vallavan.app.R;
import com.vallavan.app.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SaleHouseListActivityTest {

    private SaleHouseListActivity activity;
    private ListView list;

    private void open(int type) {
        TestSupport.signIn(TestSupport.VERIFIED_PHONE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaleHouseListActivity.class).putExtra("type", type);
        activity = Robolectric.buildActivity(SaleHouseListActivity.class, intent).setup().get();
        // The adapter comes from the inner ListView, so its positions count the two header rows
        // too.
        list = ((PullToRefreshListView) activity.findViewById(R.id.lv_PullToRefreshListView)).getRefreshableView();
        TestSupport.waitFor(() -> list.getCount() > 2);
    }

    /**
     * The cast only holds past the headers: positions 2 and up are houses.
     */
    private HouseTo row(int position) {
        return (HouseTo) list.getAdapter().getItem(position);
    }

    @Test
    public void listsTheListedHousesForSaleAndARowOpensItsDetail() {
        open(0);
        assertEquals("出售中的房源", Houses.text(activity.findViewById(R.id.text_title)));
        assertEquals("house-1", row(2).getPropertySid()); // newest first, after the two header rows
        assertEquals("house-3", row(3).getPropertySid()); // house-5 waits for review: not listed
        // Clicking position 2 starts the detail activity with the sid of that row's house,
        // house-1.
        list.performItemClick(null, 2, 2);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(HouseRentSaleDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("house-1", detail.getStringExtra("sid"));
    }

    @Test
    public void searchingFindsRentalsByTextAndPublishingARequirementKeepsTheType() {
        open(1);
        assertEquals("出租中的房源", Houses.text(activity.findViewById(R.id.text_title)));
        // getView builds the search row fresh and clicks it, which opens the search dialog with
        // its input and result list.
        list.getAdapter().getView(1, null, list).performClick(); // the search row
        AutoCompleteTextView input = (AutoCompleteTextView) Houses.inDialog(R.id.auto);
        ListView results = (ListView) Houses.inDialog(R.id.search_list);
        input.setText("家电齐全");
        // The result list gets an adapter only when the text search replies. 家电齐全 matches exactly
        // one rental, house-2.
        TestSupport.waitFor(() -> results.getAdapter() != null);
        assertEquals(1, results.getCount());
        results.performItemClick(null, 0, 0);
        assertEquals("house-2", shadowOf(activity).getNextStartedActivity().getStringExtra("sid"));

        activity.findViewById(R.id.publish_requirements).performClick();
        Intent publish = shadowOf(activity).getNextStartedActivity();
        assertEquals(PublishRequirementsActivity.class.getName(), publish.getComponent().getClassName());
        // The form is opened with the same type the list was opened with, here 1.
        assertEquals(1, publish.getIntExtra("type", -1));
    }
}
