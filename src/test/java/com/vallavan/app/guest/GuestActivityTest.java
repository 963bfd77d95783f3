/*
 * Robolectric tests of the visitor-pass form, where a signed-in resident enters a guest's name,
 * sex, optional plate and arrive and leave times, then submits. The tests check the toast shown,
 * the row the in-process backend stores, and the card screen that starts afterwards. Every test
 * signs in before the activity is built, because open does both in that order. setUp marks the
 * first-use tip as seen, so only the test that clears the preferences meets the tip dialog. After
 * each submit, the latest toast gives the first check that failed.
 */
package com.vallavan.app.guest;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixletro.library.utils.DateUtil;
import com.mivilia.ihome.module.visitor.VisitorCardTo;
import com.vallavan.app.R;
import com.vallavan.app.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GuestActivityTest {

    private GuestActivity activity;

    @Before
    public void setUp() {
        // Without this flag the tip dialog opens on top of the form. The first test clears the
        // preferences again to see it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("guest_tip", true).commit();
    }

    private void open(String phone) {
        TestSupport.signIn(phone);
        // setup() runs create, start and resume, so the views exist before the helpers below look
        // them up.
        activity = Robolectric.buildActivity(GuestActivity.class).setup().get();
    }

    private void type(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Picks a time with the wheel dialog as it opens: today, 上午. */
    private void pickTime(int layout) {
        activity.findViewById(layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_add).performClick();
    }

    private String submit() {
        activity.findViewById(R.id.btn_submit).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void residentMakesAPassAndSeesItsCard() {
        // This undoes setUp's flag, so the tip dialog shows when the activity opens.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
        open(TestSupport.VERIFIED_PHONE);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        tip.findViewById(R.id.btn_know).performClick();
        assertFalse(tip.isShowing());

        type(R.id.guest_name, "王小明");
        activity.findViewById(R.id.btn_female).performClick();
        // Turning the switch on enables the plate field, and only then is the plate entered and
        // checked.
        activity.findViewById(R.id.switch_button).performClick();
        type(R.id.edit_car_no, "浙a12345");
        pickTime(R.id.layout_arrive_time);
        pickTime(R.id.layout_leave_time);
        String today = DateUtil.getDateStringShort();
        assertEquals(today + " 上午", ((TextView) activity.findViewById(R.id.leave_time)).getText().toString());
        submit();
        // The backend replies asynchronously. peek waits for the card start without consuming it,
        // so getNextStartedActivity below still finds it.
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent card = shadowOf(activity).getNextStartedActivity();
        assertEquals(GuestCardActivity.class.getName(), card.getComponent().getClassName());
        VisitorCardTo to = (VisitorCardTo) card.getSerializableExtra("visitorCardTo");
        JsonObject row = TestSupport.backend().store().find("visitorCards", "cardNo", to.getCardNo());
        // The guest was marked female, so the stored name is the typed name with 女士 appended.
        assertEquals("王小明女士", row.get("visitorName").getAsString());
        assertEquals("浙A12345", row.get("visitorCarNo").getAsString());
        assertEquals(today, row.get("endDate").getAsString());
        assertEquals("user-1", row.get("ownerSid").getAsString());
        // The card number the backend assigns is exactly eight digits.
        assertTrue(to.getCardNo().matches("\\d{8}"));

        // The tip was acknowledged, so the next visit opens without it.
        int shown = ShadowDialog.getShownDialogs().size();
        // A second visit is built here. The number of shown dialogs staying the same proves that
        // no tip dialog opened this time.
        Robolectric.buildActivity(GuestActivity.class).setup();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void formIsCheckedInOrderBeforeAnythingIsSent() {
        open(TestSupport.VERIFIED_PHONE);
        // The table size is recorded first so the end of the test can prove that no failed submit
        // inserted a card.
        int before = TestSupport.backend().store().table("visitorCards").size();
        // Only the first failing check is reported on each submit. Fixing one field therefore
        // exposes the next message: empty name, then fewer than 2 characters, then 9 characters
        // against a limit of 8.
        assertEquals("访客的姓名未输入，请输入已保证客人身份顺利通过检查", submit());
        type(R.id.guest_name, "王");
        assertEquals("访客的姓名不能短于2个字哦", submit());
        type(R.id.guest_name, "王小明王小明王小明");
        assertEquals("访客的姓名不能超过8个字哦", submit());
        type(R.id.guest_name, "王小明");
        activity.findViewById(R.id.switch_button).performClick();
        // "浙A1234" has one character too few. The next plate puts a letter at the end in place of
        // a digit, and both are rejected with the same message.
        type(R.id.edit_car_no, "浙A1234");
        assertEquals("请输入正确的访客车牌", submit());
        type(R.id.edit_car_no, "浙11234A");
        assertEquals("请输入正确的访客车牌", submit());
        // Turning the plate switch off resets the field to the "浙A" prefix, and the plate is no
        // longer checked.
        activity.findViewById(R.id.switch_button).performClick();
        assertEquals("浙A", ((TextView) activity.findViewById(R.id.edit_car_no)).getText().toString());
        assertEquals("请选择到访时间", submit());
        // The time fields are filled directly, without going through the wheel dialog. The arrive
        // time is set first, so the next failing check is the missing leave time.
        type(R.id.arriving_time, "2030-05-02 上午");
        assertEquals("请选择离开时间", submit());
        type(R.id.leave_time, "2030-05-01 下午");
        assertEquals("离开时间要大于到访时间哦", submit());
        // On the same day, an arrival in 下午 followed by a departure in 上午 is still rejected. The
        // half-day counts in the comparison, not only the date.
        type(R.id.arriving_time, "2030-05-01 下午");
        type(R.id.leave_time, "2030-05-01 上午");
        assertEquals("离开时间要大于到访时间哦", submit());
        assertEquals(before, TestSupport.backend().store().table("visitorCards").size());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backendRefusesAResidentWhoIsNotAVerifiedOwner() {
        open(TestSupport.UNVERIFIED_PHONE);
        type(R.id.guest_name, "王小明");
        pickTime(R.id.layout_arrive_time);
        pickTime(R.id.layout_leave_time);
        submit();
        TestSupport.waitFor(() -> "请先完成业主认证".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
