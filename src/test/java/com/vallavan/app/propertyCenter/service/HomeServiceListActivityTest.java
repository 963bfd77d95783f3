/*
 * Tests for booking a home service or a public repair and for its records tab, all on one screen
 * that shows either the booking form or the bookings list. The service type is not passed in the
 * intent; open() writes it as fastjson JSON into preferences under "ServiceTypeTo", the way the
 * type pickers leave it, and only then builds the activity. The time slots come from the static
 * loaders LoaderHouseServiceTime and LoaderRepairServiceTime, so setUp clears their instances to
 * make each test load its slots again. The form checks required fields in a fixed order and shows
 * a toast for the first one missing.
 */
package com.vallavan.app.propertyCenter.service;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mivilia.ihome.module.home.ServiceTypeTo;
import com.vallavan.app.R;
import com.vallavan.app.TestSupport;
import com.vallavan.app.propertyCenter.property.CallDetailsActivity;
import com.vallavan.app.propertyCenter.service.fragment.ApplyServiceFragment;
import com.vallavan.app.propertyCenter.service.fragment.ServiceRecordFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Backend;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeServiceListActivityTest {

    /**
     * Category sids passed to the screen; the booking records are expected to carry them as
     * "serviceCategory".
     */
    private static final String HOUSEKEEPING = "9098ED29-072D-4653-A37D-3C2F6DF80861";
    private static final String PUBLIC_REPAIR = "C733AA3D-32FA-4F5B-B299-061044661DC0";
    private FragmentActivity activity;
    /**
     * The root view of the fragment picked by open(); text() reads labels from it.
     */
    private View form;

    @Before
    public void setUp() {
        TestSupport.signIn(TestSupport.VERIFIED_PHONE);
        // The loaders are static singletons, and resetting them means each test waits for its own
        // fresh slot list rather than a list that an earlier test loaded.
        LoaderHouseServiceTime.instance = null;
        LoaderRepairServiceTime.instance = null;
    }

    /** Opens the booking of a type as the type pickers leave it: the type's JSON in the prefs. */
    private View open(String categorySid, String typeSid, String value) {
        ServiceTypeTo type = Backend.GSON.fromJson(TestSupport.backend().store().find("serviceTypes", "typeSid", typeSid), ServiceTypeTo.class);
        // commit() writes the preference at once, so the value is there when the activity reads it
        // during setup.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("ServiceTypeTo", JSON.toJSONString(type)).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeServiceListActivity.class)
                .putExtra("categorySid", categorySid).putExtra("value", value);
        activity = Robolectric.buildActivity(HomeServiceListActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> activity.getSupportFragmentManager().getFragments().size() == 2);
        // Value "0" picks the records fragment, and any other value the booking form.
        Class<?> page = "0".equals(value) ? ServiceRecordFragment.class : ApplyServiceFragment.class;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            form = page.isInstance(f) ? f.getView() : form;
        }
        return form;
    }

    private String text(int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    private List<JsonObject> requests(String typeSid) {
        return TestSupport.backend().store().where("serviceMains", "typeSid", typeSid);
    }

    @Test
    public void theResidentBooksAHousekeepingServiceForATimeSlot() {
        open(HOUSEKEEPING, "hk-1-1", null);
        assertEquals("日常保洁", text(R.id.service_name));
        assertEquals("阳光花园1幢1单元101", text(R.id.owner_address));
        assertEquals("￥80.00", text(R.id.money));
        // The price follows the count: one step up changes it from 80.00 to 120.00, and the row is
        // later stored with servicePrice 80, the price shown before any step.
        form.findViewById(R.id.btn_up).performClick();
        assertEquals("￥120.00", text(R.id.money));
        form.findViewById(R.id.btn_down).performClick();
        form.findViewById(R.id.btn_down).performClick();
        assertEquals("2", text(R.id.number));
        form.findViewById(R.id.post_submit).performClick();
        // With no time slot chosen, the booking is refused before any request is sent.
        assertEquals("服务时间不能为空，请完善后提交", ShadowToast.getTextOfLatestToast());

        // The house service loader is expected to deliver three days of slots; confirming the slot
        // dialog without changes picks the first day's first slot, and the day string and the slot
        // range are joined with no space between them.
        TestSupport.waitFor(() -> LoaderHouseServiceTime.instance.getServiceTimeToList().size() == 3);
        form.findViewById(R.id.layout_service_time).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_add).performClick();
        String day = LoaderHouseServiceTime.instance.getServiceTimeToList().get(0).getDay();
        assertEquals(day + "09:00-11:00", text(R.id.service_time));

        int before = requests("hk-1-1").size();
        form.findViewById(R.id.post_submit).performClick();
        // The request row and the confirmation dialog both appear asynchronously, so the wait
        // requires both.
        TestSupport.waitFor(() -> requests("hk-1-1").size() == before + 1 && ShadowDialog.getLatestDialog().findViewById(R.id.text2) != null);
        JsonObject row = requests("hk-1-1").get(before);
        assertEquals(80f, row.get("servicePrice").getAsFloat(), 0f);
        assertEquals("张三", Store.str(row, "serviceContact"));
        assertEquals(day + "09:00-11:00", Store.str(row, "serviceBookingTime"));

        Dialog done = ShadowDialog.getLatestDialog();
        // Clicking the confirmation dialog reopens the screen on the records tab with value "0"
        // and finishes the current activity.
        done.findViewById(R.id.layout).performClick();
        Intent records = shadowOf(activity).getNextStartedActivity();
        assertEquals("0", records.getStringExtra("value"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPublicRepairNeedsAnAddressAndADescription() {
        open(PUBLIC_REPAIR, "pr-2", null);
        // For a public repair the address is checked before the description, and each missing
        // field gives its own toast.
        form.findViewById(R.id.btn_public_repair_submit).performClick();
        assertEquals("维修地址不能为空，请完善后提交", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.layout_address).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(4, edit.intent.getIntExtra("type", 0));
        // The address editor returns its text in the "content" extra, and that text is later
        // stored as "serviceAddress".
        shadowOf(activity).receiveResult(edit.intent, Activity.RESULT_OK, new Intent().putExtra("content", "5幢电梯"));
        form.findViewById(R.id.btn_public_repair_submit).performClick();
        assertEquals("需求描述不能为空，请完善后提交", ShadowToast.getTextOfLatestToast());

        int before = requests("pr-2").size();
        ((EditText) form.findViewById(R.id.edit_content)).setText("电梯按钮失灵");
        form.findViewById(R.id.btn_public_repair_submit).performClick();
        TestSupport.waitFor(() -> requests("pr-2").size() == before + 1);
        assertEquals("5幢电梯", Store.str(requests("pr-2").get(before), "serviceAddress"));
    }

    @Test
    public void theTypePickerOpensAtTheCategorysTypesWhateverAnEarlierOneLeft() {
        open(PUBLIC_REPAIR, "pr-2", null);
        // A stale housekeeping list is left in the "service_type" preference, so the test shows
        // that the picker lists the public repair category's own types and ignores the cached
        // list.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("service_type", "[{\"typeName\":\"日常保洁\"}]").commit();
        form.findViewById(R.id.layout_category).performClick();
        Activity choice = Robolectric.buildActivity(CategoryChoiceActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ListView list = (ListView) choice.findViewById(R.id.listView);
        // The picker loads the category's types asynchronously, and four are expected, with the
        // first one asserted by name.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals("公共照明", ((ServiceTypeTo) list.getAdapter().getItem(0)).getTypeName());
    }

    @Test
    public void theSecondTabListsMyBookingsAndARowOpensItsDetail() {
        open(HOUSEKEEPING, "hk-1-1", "0");
        ListView list = ((PullToRefreshListView) form.findViewById(R.id.lv_PullToRefreshListView)).getRefreshableView();
        TestSupport.waitFor(() -> list.getAdapter().getCount() > 1);
        // Position 1 is the first booking after the list header; its detail screen is
        // CallDetailsActivity, shared with complaints, and the record it opens must be in the
        // housekeeping category.
        list.performItemClick(null, 1, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(CallDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(HOUSEKEEPING, Store.str(TestSupport.backend().store().find("serviceMains", "serviceSid", detail.getStringExtra("serviceSid")), "serviceCategory"));
    }
}
