/*
 * Tests for filing a complaint and for listing the resident's own complaints in the two-tab
 * complaint screen. The form checks the category first and the description second, and only then
 * uploads any photo and stores a row of type "ct-3". A photo reaches the form through the static
 * Bimp.tempSelectBitmap list, which the test fills directly and which submission is expected to
 * empty, so setUp clears it before every test. The category picker's result is delivered by hand,
 * using a ServiceTypeTo built from the store's row.
 */
package com.vallavan.app.propertyCenter.property;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mivilia.ihome.module.home.ServiceTypeTo;
import com.vallavan.app.R;
import com.vallavan.app.TestSupport;
import com.vallavan.app.photo.util.Bimp;
import com.vallavan.app.photo.util.ImageItem;
import com.vallavan.app.propertyCenter.property.fragment.MyCallFragment;
import com.vallavan.app.propertyCenter.property.fragment.PropertyServiceFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Backend;
import backend.Store;
import device.Pictures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallPropertyActivityTest {

    /**
     * The complaint category sid that is passed to the screen, and that the listed complaint
     * records are expected to carry as "serviceCategory".
     */
    private static final String COMPLAINT = "7D2B996C-12EC-4CD4-8499-B453E96AF11F";

    @Before
    public void setUp() {
        TestSupport.signIn(TestSupport.VERIFIED_PHONE);
        // Bimp.tempSelectBitmap is static and outlives a single test, so photos from an earlier
        // test would otherwise be submitted again.
        Bimp.tempSelectBitmap.clear();
    }

    /**
     * A null value opens the complaint form, and "0" opens the tab listing the resident's
     * complaints.
     */
    private FragmentActivity open(String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CallPropertyActivity.class)
                .putExtra("categorySid", COMPLAINT).putExtra("value", value);
        return Robolectric.buildActivity(CallPropertyActivity.class, intent).setup().get();
    }

    private static View page(FragmentActivity activity, Class<? extends Fragment> type) {
        // The two tab fragments attach asynchronously, so the lookup waits until both are present.
        TestSupport.waitFor(() -> activity.getSupportFragmentManager().getFragments().size() == 2);
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(type);
    }

    private List<JsonObject> complaints() {
        return TestSupport.backend().store().where("serviceMains", "typeSid", "ct-3");
    }

    @Test
    public void theResidentFilesAComplaintWithAPhoto() {
        FragmentActivity activity = open(null);
        View form = page(activity, PropertyServiceFragment.class);
        assertEquals("0571-88880001", ((TextView) form.findViewById(R.id.property_phone)).getText().toString());
        // Submitting the empty form fails first on the missing category, which shows that the
        // category is checked before the description.
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择相应的投诉类型", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.layout_category).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ChoiceCategoryActivity.class.getName(), pick.intent.getComponent().getClassName());
        ServiceTypeTo type = Backend.GSON.fromJson(TestSupport.backend().store().find("serviceTypes", "typeSid", "ct-3"), ServiceTypeTo.class);
        // Builds the picker's result from the stored "ct-3" type and delivers it through
        // receiveResult, as if the picker had returned it under "serviceTypeTo".
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("serviceTypeTo", type));
        assertEquals("服务态度", ((TextView) form.findViewById(R.id.service_name)).getText().toString());
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("您的提报描述为空，请输入描述以便于您的 提报被准确处理", ShadowToast.getTextOfLatestToast());

        Pictures.mount();
        ImageItem photo = new ImageItem();
        photo.setImagePath(Pictures.put("complaint.png", Color.RED));
        photo.setBitmap(Bimp.getBitmap(photo.getImagePath()));
        // The picked photo is added the way the album would add it, as an ImageItem holding both a
        // path and a decoded bitmap.
        Bimp.tempSelectBitmap.add(photo);
        int before = complaints().size();
        // Earlier started intents are cleared, so the intent read after submission is the one the
        // successful submission starts.
        shadowOf(activity).clearNextStartedActivities();
        ((EditText) form.findViewById(R.id.et_contents)).setText("保安态度很差");
        form.findViewById(R.id.btn_submit).performClick();
        TestSupport.waitFor(() -> complaints().size() == before + 1);

        JsonObject row = complaints().get(before);
        assertEquals("保安态度很差", Store.str(row, "serviceDesc"));
        assertEquals("1", Store.str(row, "serviceStatus"));
        // "serviceImages" holds the uploaded file name, and that name must also exist in the
        // "images" collection.
        assertNotNull(TestSupport.backend().store().find("images", "name", Store.str(row, "serviceImages")));
        // A successful submission empties the shared photo list and reopens this screen on the
        // records tab with value "0".
        TestSupport.waitFor(() -> Bimp.tempSelectBitmap.isEmpty());
        Intent records = shadowOf(activity).getNextStartedActivity();
        assertEquals(CallPropertyActivity.class.getName(), records.getComponent().getClassName());
        assertEquals("0", records.getStringExtra("value"));
    }

    @Test
    public void theSecondTabListsMyComplaintsAndARowOpensItsDetail() {
        FragmentActivity activity = open("0");
        ListView list = ((PullToRefreshListView) page(activity, MyCallFragment.class).findViewById(R.id.lv_PullToRefreshListView)).getRefreshableView();
        TestSupport.waitFor(() -> list.getAdapter().getCount() > 1);
        // Position 0 is the list header, so position 1 is the first complaint; the record it opens
        // has to belong to the signed-in resident and to the complaint category.
        list.performItemClick(null, 1, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(CallDetailsActivity.class.getName(), detail.getComponent().getClassName());
        JsonObject record = TestSupport.backend().store().find("serviceMains", "serviceSid", detail.getStringExtra("serviceSid"));
        assertEquals(COMPLAINT, Store.str(record, "serviceCategory"));
        assertEquals("user-1", Store.str(record, "ownerSid"));
    }
}
