/*
 * Robolectric tests drive the requirement form as a signed-in user with a verified phone. setUp
 * opens it for type 0 and waits for the requirement config to load. Helpers type into fields or
 * open a row's dialog and click an entry. The first test goes out to the region screen and back,
 * fills the form, publishes, and reads the saved record from the test backend store. The second
 * checks that validation messages come one at a time in field order and that nothing is stored
 * before all checks pass.
 */
package com.vallavan.app.house;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.vallavan.app.R;
import com.vallavan.app.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PublishRequirementsActivityTest {

    /**
     * open reassigns this, so after the region round trip it holds the new form built from the
     * returned intent and no longer the first one.
     */
    private PublishRequirementsActivity activity;

    @Before
    public void setUp() {
        TestSupport.signIn(TestSupport.VERIFIED_PHONE);
        open(new Intent().putExtra("type", 0));
        // Blocks until the sell list in the requirement config is non-empty, so later picks do not
        // race its loading.
        TestSupport.waitFor(() -> HouseRequirementConfig.getSellList().size() > 0);
    }

    private void open(Intent intent) {
        // setClass replaces any component already on the intent, so the intent that the region
        // screen sends back is pointed at a fresh form.
        intent.setClass(RuntimeEnvironment.getApplication(), PublishRequirementsActivity.class);
        // setup runs create, start and resume, so the form has read its extras before any view is
        // touched.
        activity = Robolectric.buildActivity(PublishRequirementsActivity.class, intent).setup().get();
    }

    private void type(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * The row click opens a dialog, and position indexes its list: pick(R.id.layout_area, 3) takes
     * the fourth area entry, which the first test expects to be saved as 90-120㎡.
     */
    private void pick(int row, int position) {
        activity.findViewById(row).performClick();
        ListView list = (ListView) Houses.inDialog(R.id.list);
        list.performItemClick(null, position, position);
    }

    @Test
    public void aBuyerPicksARegionFillsTheFormAndPublishes() {
        type(R.id.bedroom, "3");
        activity.findViewById(R.id.layout_house_region).performClick();
        Intent regions = shadowOf(activity).getNextStartedActivity();
        HouseRegionActivity region = Robolectric.buildActivity(HouseRegionActivity.class, regions).setup().get();
        ListView list = (ListView) region.findViewById(R.id.lv_region);
        // The region screen opens on a list of three top-level regions.
        assertEquals(3, list.getCount());
        list.performItemClick(null, 0, 0); // 西湖区, then its parts
        assertEquals("西湖区", Houses.text(region.findViewById(R.id.tv_title)));
        // This click picks the first sub-area, and the region screen then starts the form again
        // with only FLAG_ACTIVITY_CLEAR_TOP rather than returning a result.
        list.performItemClick(null, 0, 0);
        Intent back = shadowOf(region).getNextStartedActivity();
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags());

        open(back); // the form comes back with the region and its draft
        // The region and sub-area are joined by one space, and the bedroom count typed before
        // leaving is still there.
        assertEquals("西湖区 文三路", Houses.text(activity.findViewById(R.id.house_region)));
        assertEquals("3", Houses.text(activity.findViewById(R.id.bedroom)));
        type(R.id.sittingRoom, "2");
        type(R.id.toilet, "1");
        pick(R.id.layout_area, 3);
        pick(R.id.layout_house_price, 1);
        pick(R.id.layout_year, 0);
        activity.findViewById(R.id.btn_publish).performClick();
        TestSupport.waitFor(() -> Houses.inDialog(R.id.text2) != null);
        assertEquals(" 您的需求已经提交,", Houses.text(Houses.inDialog(R.id.text)));
        // Earlier records may share this region, so the last match in the list is taken as the one
        // just published.
        List<JsonObject> mine = Houses.store().where("houseRequirements", "houseRegion", "西湖区 文三路");
        JsonObject saved = mine.get(mine.size() - 1);
        // houseType joins the bedroom, sitting room and toilet counts with dashes, so 3, 2 and 1
        // give 3-2-1. The title adds 3室2厅1卫 after the region.
        assertEquals("3-2-1", Store.str(saved, "houseType"));
        assertEquals("90-120㎡ 100-200万", Store.str(saved, "houseArea") + " " + Store.str(saved, "housePrice"));
        assertEquals("求购 西湖区 文三路 3室2厅1卫", Store.str(saved, "title"));

        // Closing the success dialog finishes the form and starts another screen with the string
        // extra value set to 1.
        Houses.inDialog(R.id.layout).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("1", shadowOf(activity).getNextStartedActivity().getStringExtra("value"));
    }

    @Test
    public void theFormIsCheckedInOrderBeforeAnythingIsSent() {
        // The table size is taken first and compared at the end, which proves that no failed check
        // sent anything.
        int before = Houses.store().table("houseRequirements").size();
        // toastAfter clicks publish and returns the toast text. With an empty form, the region
        // check is the first to fail.
        assertEquals("请选择区域", Houses.toastAfter(activity.findViewById(R.id.btn_publish)));
        type(R.id.house_region, "滨江区");
        assertEquals("户型还空着没填哦", Houses.toastAfter(activity.findViewById(R.id.btn_publish)));
        type(R.id.bedroom, "2");
        type(R.id.sittingRoom, "1");
        type(R.id.toilet, "1");
        assertEquals("请选择面积", Houses.toastAfter(activity.findViewById(R.id.btn_publish)));
        pick(R.id.layout_area, 0);
        assertEquals("请选择价格", Houses.toastAfter(activity.findViewById(R.id.btn_publish)));
        pick(R.id.layout_house_price, 0);
        type(R.id.floor, "9");
        // Floor 9 over a building height of 6 fails. Clearing the floor afterwards lets that check
        // pass.
        type(R.id.all_floor, "6");
        assertEquals("楼层不可大于楼高", Houses.toastAfter(activity.findViewById(R.id.btn_publish)));
        type(R.id.floor, "");
        // The first test publishes without touching this button, so agreement starts on and this
        // click turns it off.
        activity.findViewById(R.id.btn_agree).performClick();
        assertEquals("请阅读并同意协议后提交", Houses.toastAfter(activity.findViewById(R.id.btn_publish)));
        assertEquals(before, Houses.store().table("houseRequirements").size());

        // The agreement text opens the protocol page, whose text begins with the purchase
        // requirement agreement title.
        activity.findViewById(R.id.text_agree).performClick();
        Intent protocol = shadowOf(activity).getNextStartedActivity();
        HouseProtocolActivity page = Robolectric.buildActivity(HouseProtocolActivity.class, protocol).setup().get();
        assertTrue(Houses.text(page.findViewById(R.id.tv_protocol)).startsWith("购房需求协议"));
    }
}
