/*
 * Tests of the listing detail screen, which is opened with "sid" and "type" extras. A neighbour
 * sees the seeded listing house-1 and contacts its owner. An owner takes a listing made by
 * Houses.house down, relists it and deletes it. open waits for the house type text because the
 * detail loads asynchronously. Owner actions are confirmed through the dialog's btn_add, after
 * which the screen starts another activity; confirm waits for that start.
 */
package com.vallavan.app.house;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.mivilia.ihome.module.house.HouseTo;
import com.vallavan.app.R;
import com.vallavan.app.TestSupport;
import com.vallavan.app.common.PictureShowActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HouseRentSaleDetailActivityTest {

    private HouseRentSaleDetailActivity activity;

    @Before
    public void setUp() {
        TestSupport.signIn(TestSupport.VERIFIED_PHONE);
    }

    /**
     * The tests pass the listing's publish type as a string, or null when the viewer is not the
     * owner.
     */
    private void open(String sid, String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HouseRentSaleDetailActivity.class)
                .putExtra("sid", sid).putExtra("type", type);
        activity = Robolectric.buildActivity(HouseRentSaleDetailActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> Houses.text(activity.findViewById(R.id.house_type)).length() > 0);
    }

    private String text(int id) {
        return Houses.text(activity.findViewById(id));
    }

    private boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private void confirm(int button) {
        activity.findViewById(button).performClick();
        Houses.inDialog(R.id.btn_add).performClick();
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
    }

    @Test
    public void aNeighbourSeesTheListingAndCallsTheContact() {
        open("house-1", null);
        assertEquals("阳光花园 3室2厅1卫", text(R.id.tv_apartment_name));
        assertEquals("挂盘价 :320万", text(R.id.price));
        // Floor and total floors are shown as "floor/total".
        assertEquals("6/18", text(R.id.house_floor));
        // Each type and each appliance label is followed by its own separator, so the text ends in
        // trailing spaces.
        assertEquals("学区房 地铁房 ", text(R.id.text_house_type));
        assertEquals("冰箱  空调  ", text(R.id.tv_house_electric));
        // The current-picture label and the total label together read "1/2": the first of two
        // pictures.
        assertEquals("1/2", text(R.id.no_pic) + text(R.id.total_pic));
        // A neighbour sees none of the owner's buttons.
        assertEquals(false, shown(R.id.down_shelf) || shown(R.id.delete) || shown(R.id.btn_shelf));

        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        ((ImageView) pager.getChildAt(0)).performClick();
        Intent pictures = started();
        assertEquals(PictureShowActivity.class.getName(), pictures.getComponent().getClassName());
        // Clicking a picture hands every picture path of the listing to the viewer as one string
        // joined by ";".
        assertEquals("sample-1.png;sample-2.png", pictures.getStringExtra("path"));

        activity.findViewById(R.id.btn_contact).performClick();
        Houses.inDialog(R.id.btn_add).performClick();
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Confirming opens the dialer with the contact's number; it does not place a call.
        assertEquals("tel:13800000002", dial.getDataString());
    }

    @Test
    public void theOwnerTakesDownRelistsAndDeletesTheListing() {
        // The listing is inserted with publish type 0 and status 1. While it is listed, only
        // take-down is offered.
        JsonObject house = Houses.house("user-1", 0, 1);
        String sid = Store.str(house, "propertySid");
        open(sid, "0");
        assertEquals(false, shown(R.id.btn_contact) || shown(R.id.delete) || shown(R.id.edit));
        confirm(R.id.down_shelf);
        // Taking it down sets status 3. Houses.status reads the object the test holds, so this
        // relies on the store updating that same instance.
        assertEquals(3, Houses.status(house));
        Intent mine = started();
        assertEquals(MyPropertyActivity.class.getName(), mine.getComponent().getClassName());
        // The owner is sent back to the property list with FLAG_ACTIVITY_CLEAR_TOP as the only
        // flag.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, mine.getFlags());

        // The screen is reopened so its buttons reflect status 3: edit, relist and delete.
        open(sid, "0");
        assertEquals(true, shown(R.id.edit) && shown(R.id.btn_shelf) && shown(R.id.delete));
        activity.findViewById(R.id.edit).performClick();
        Intent edit = started();
        assertEquals(PublishSaleHouseActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(sid, ((HouseTo) edit.getSerializableExtra("houseTo")).getPropertySid());
        // Relisting needs no confirmation. The screen finishes, and the listing goes back to
        // status 0.
        activity.findViewById(R.id.btn_shelf).performClick();
        TestSupport.waitFor(() -> activity.isFinishing());
        assertEquals(0, Houses.status(house)); // waits for review again
        assertEquals(sid, started().getStringExtra("sid"));

        open(sid, "0");
        // At status 0, delete is still offered but take-down is not.
        assertEquals(true, shown(R.id.delete) && !shown(R.id.down_shelf));
        confirm(R.id.delete);
        assertNull(Houses.store().find("houses", "propertySid", sid));
    }

    @Test
    public void aListingChangesOnlyFromTheRightState() {
        JsonObject mine = Houses.house("user-1", 0, 1);
        open(Store.str(mine, "propertySid"), "0");
        // The status is changed in the store after the screen has loaded, so the screen still
        // offers take-down. The backend then refuses with a toast and leaves status 2 untouched.
        mine.addProperty("status", 2); // asked to be taken down meanwhile
        activity.findViewById(R.id.down_shelf).performClick();
        assertEquals("房源未上架", Houses.toastAfter(Houses.inDialog(R.id.btn_add)));
        assertEquals(2, Houses.status(mine));
    }
}
