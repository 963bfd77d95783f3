/*
 * Tests of three publish forms built on BaseActivity: sale, rental and hosting. Each test fills
 * the text fields, picks items in the decoration and orientation dialogs, ticks rows in the
 * settings lists, may add a camera photo through device.Pictures, publishes, and checks the houses
 * row in the backend. Bimp.tempSelectBitmap is a static list the forms read and write, so setUp
 * and the loop below clear it before each form. Permissions are granted up front so the camera
 * path is not stopped by a prompt.
 */
package com.vallavan.app.house;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mivilia.ihome.module.house.HouseTo;
import com.vallavan.app.R;
import com.vallavan.app.TestSupport;
import com.vallavan.app.base.BaseActivity;
import com.vallavan.app.photo.util.Bimp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import backend.Backend;
import backend.Store;
import device.Pictures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PublishHouseTest {

    /**
     * The wildcard lets one field hold the controller of whichever form a test opens.
     */
    private ActivityController<? extends BaseActivity> controller;
    private BaseActivity activity;

    @Before
    public void setUp() {
        TestSupport.signIn(TestSupport.VERIFIED_PHONE);
        Pictures.mount();
        Bimp.tempSelectBitmap.clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_CALENDAR);
    }

    private <T extends BaseActivity> void open(Class<T> form, HouseTo edit) {
        // A null "houseTo" opens an empty form. A HouseTo opens the form on that existing listing
        // for editing.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), form).putExtra("houseTo", edit);
        controller = Robolectric.buildActivity(form, intent).setup();
        activity = controller.get();
    }

    private void type(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private void fill(String price) {
        type(R.id.apartment_name, "阳光花园");
        type(R.id.bedroom, "2");
        type(R.id.sittingRoom, "1");
        type(R.id.toilet, "1");
        type(R.id.area, "75");
        type(R.id.floor, "4");
        type(R.id.all_floor, "11");
        type(R.id.house_year, "2011");
        type(R.id.price, price);
        activity.findViewById(R.id.rl_decoration).performClick();
        // The decoration is picked in a dialog, not typed.
        Houses.inDialog(R.id.item03).performClick(); // 精装修
    }

    /** Opens a settings list, ticks the given rows and confirms. */
    private void choose(int row, int... ticked) {
        activity.findViewById(row).performClick();
        // the loading dialog may show after the list's, so the list is taken from the one showing it
        Dialog[] shown = new Dialog[1];
        TestSupport.waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && dialog.findViewById(R.id.area_listView) != null) shown[0] = dialog;
            }
            return shown[0] != null && ((ListView) shown[0].findViewById(R.id.area_listView)).getAdapter() != null;
        });
        // The checkboxes are ticked on views built by the adapter. The tests rely on those ticks
        // reaching the selection that confirm reads.
        ListView list = (ListView) shown[0].findViewById(R.id.area_listView);
        for (int i : ticked) {
            ((CheckBox) list.getAdapter().getView(i, null, list).findViewById(R.id.cb_house_select)).setChecked(true);
        }
        shown[0].findViewById(R.id.tv_confirm).performClick();
    }

    /** Takes a picture with the camera, from the add cell after the form's pictures; the form, back on top, shows it. */
    private void photo() {
        GridView grid = (GridView) activity.findViewById(R.id.gridView);
        // The add cell follows the pictures already in the form, so its position equals the
        // current picture count.
        grid.performItemClick(null, Bimp.tempSelectBitmap.size(), 0); // the add cell
        Houses.inDialog(R.id.btn_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        // The form is paused and stopped while the camera runs. takePicture writes a blue picture
        // to the target named in the camera intent.
        controller.pause().stop(); // under the camera
        assertTrue(Pictures.takePicture(camera.intent, Color.BLUE));
        boolean[] shown = {false};
        // The observer is registered before the form comes back, so the grid's refresh cannot
        // happen before the test is listening.
        grid.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                shown[0] = true;
            }
        });
        controller.restart(); // started again, given the result, then resumed, as on a phone
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        controller.resume();
        TestSupport.waitFor(() -> shown[0]);
    }

    @Test
    public void aResidentPublishesASaleWithACameraPhoto() {
        open(PublishSaleHouseActivity.class, null);
        photo();
        assertEquals(1, Bimp.tempSelectBitmap.size());

        fill("180");
        activity.findViewById(R.id.rl_toward).performClick();
        Houses.inDialog(R.id.item09).performClick(); // 南北
        // Row 0 is 学区房 and row 1 is 地铁房, and each label is followed by two spaces.
        choose(R.id.rl_house_type, 0, 1);
        assertEquals("学区房  地铁房  ", Houses.text(activity.findViewById(R.id.tv_house_type)));
        choose(R.id.rl_house_electric, 2);
        activity.findViewById(R.id.btn_publish).performClick();

        TestSupport.waitFor(() -> Houses.inDialog(R.id.text2) != null);
        JsonObject house = Houses.store().find("houses", "housePrice", "180");
        assertEquals(0, Houses.status(house)); // waits for review
        // Floor 4 of 11 is stored as "11-4", total first.
        assertEquals("11-4 南北", Store.str(house, "houseFloor") + " " + Store.str(house, "houseOrientation"));
        // Each ticked row is stored as its list code plus the row number plus one, joined by "#".
        // Type rows 0 and 1 give hc-40-1 and hc-40-2, and appliance row 2 gives hc-50-3.
        assertEquals("hc-40-1#hc-40-2#hc-50-3", Store.str(house, "configHouse"));
        String image = Store.str(house, "houseImages");
        // The one camera photo is stored as a single .png name, with no ";" separator.
        assertTrue(image.endsWith(".png") && !image.contains(";"));
        assertTrue(Backend.GSON.toJson(Houses.store().table("images")).contains(image)); // the photo was uploaded

        assertEquals("您的房源已提交！", Houses.text(Houses.inDialog(R.id.text)));
        // Leaving the success dialog opens the property list and empties the shared picture list.
        Houses.inDialog(R.id.layout).performClick();
        assertEquals(MyPropertyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, Bimp.tempSelectBitmap.size());
    }

    @Test
    public void theSaleFormIsCheckedInOrder() {
        open(PublishSaleHouseActivity.class, null);
        // Each tap reports only the first missing field: the estate name, then the orientation,
        // then the house type.
        assertEquals("请输入小区名称", Houses.toastAfter(activity.findViewById(R.id.btn_publish)));
        fill("180");
        assertEquals("请选择朝向", Houses.toastAfter(activity.findViewById(R.id.btn_publish)));
        type(R.id.toward, "南");
        assertEquals("请选择房屋类型", Houses.toastAfter(activity.findViewById(R.id.btn_publish)));
    }

    @Test
    public void anOwnerEditsATakenDownRentalKeepingItsPictures() {
        // A rental (publish type 1) at status 3, taken down. Its one picture is already on the
        // server.
        JsonObject row = Houses.house("user-1", 1, 3);
        HouseTo house = Backend.GSON.fromJson(row, HouseTo.class);
        open(PublishRentalHouseActivity.class, house);
        // Opening the form for editing loads the listing's existing picture into the shared list.
        assertEquals(1, Bimp.tempSelectBitmap.size()); // sample-1.png, already on the server
        fill("2600");
        type(R.id.apartment_name, "文鼎苑");
        type(R.id.floor, "");
        assertEquals("楼层还空着没填哦", Houses.toastAfter(activity.findViewById(R.id.btn_publish)));
        type(R.id.floor, "4");
        choose(R.id.rl_house_type, 2);
        choose(R.id.rl_house_electric, 0, 1);
        activity.findViewById(R.id.btn_publish).performClick();
        TestSupport.waitFor(() -> Houses.inDialog(R.id.text2) != null);
        // Publishing updates the same row, which goes back to status 0 with the new price and
        // estate name but the old picture.
        assertEquals(0, Houses.status(row)); // the same listing, back to review
        assertEquals("2600", Store.str(row, "housePrice"));
        assertEquals("文鼎苑", Store.str(row, "apartmentName"));
        assertEquals("sample-1.png", Store.str(row, "houseImages"));
    }

    /** Sale, rental and hosting: an owner adds a photo to a taken-down listing that has one picture on the server. */
    @Test
    public void eachFormSaysWhenTheStorageRefusesAPictureAndPublishesOnTheNextTap() {
        // The list index doubles as the publish type, so form i edits a listing of publish type i.
        List<Class<? extends BaseActivity>> forms = Arrays.asList(PublishSaleHouseActivity.class,
                PublishRentalHouseActivity.class, HousingHostingActivity.class);
        JsonObject oss = Houses.store().find("cloud_storage", "provider", "oss");
        // The key lifetime of the oss storage row is saved so the finally block can restore it
        // even when the assertion fails.
        JsonElement keySeconds = oss.get("keySeconds");
        for (int publishType = 0; publishType < forms.size(); publishType++) {
            Bimp.tempSelectBitmap.clear();
            JsonObject row = Houses.house("user-1", publishType, 3);
            open(forms.get(publishType), Backend.GSON.fromJson(row, HouseTo.class));
            photo();
            fill("2700");
            // Only the sale form asks for an orientation.
            if (publishType == 0) {
                type(R.id.toward, "南");
            }
            choose(R.id.rl_house_type, 2);
            choose(R.id.rl_house_electric, 0);
            // A negative lifetime makes the storage reject the key it issues, so the picture
            // upload fails.
            oss.addProperty("keySeconds", -60); // the storage finds the key it was given expired
            try {
                assertEquals("图片上传失败，请重试", Houses.toastAfter(activity.findViewById(R.id.btn_publish)));
            } finally {
                oss.add("keySeconds", keySeconds);
            }
            // No fragments left means the loading dialog was dismissed after the failure.
            assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty()); // no loading dialog left
            activity.findViewById(R.id.btn_publish).performClick(); // tapped again, the storage takes it
            // Status 0 shows the backend took the listing, and the empty picture list shows the
            // form handled the reply.
            TestSupport.waitFor(() -> Houses.status(row) == 0 && Bimp.tempSelectBitmap.isEmpty()); // the form took the reply
            String[] images = Store.str(row, "houseImages").split(";");
            // The existing picture stays first, followed by the newly uploaded photo.
            assertEquals(2, images.length);
            assertEquals("sample-1.png", images[0]);
        }
    }

    @Test
    public void aHostingRequestGoesToMyListings() {
        open(HousingHostingActivity.class, null);
        fill("3000");
        assertEquals("请选择房屋类型", Houses.toastAfter(activity.findViewById(R.id.btn_publish)));
        // Confirming the list with nothing ticked still leaves the house type unset.
        choose(R.id.rl_house_type); // confirmed with nothing ticked
        assertEquals("请选择房屋类型", Houses.toastAfter(activity.findViewById(R.id.btn_publish)));
        choose(R.id.rl_house_type, 2);
        assertEquals("请选择家电", Houses.toastAfter(activity.findViewById(R.id.btn_publish)));
        choose(R.id.rl_house_electric, 0);
        activity.findViewById(R.id.btn_publish).performClick();
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MyPropertyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        JsonObject house = Houses.store().find("houses", "housePrice", "3000");
        assertEquals("2", Store.str(house, "publishType"));
        // Type row 2 and appliance row 0 give hc-40-3 and hc-50-1, and a hosting request is stored
        // with publish type 2.
        assertEquals("hc-40-3#hc-50-1", Store.str(house, "configHouse"));
    }
}
