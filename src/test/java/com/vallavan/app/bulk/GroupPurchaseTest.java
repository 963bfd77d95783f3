/*
 * Walks the group-buy flow against the in-process test backend: the estate's list, a buy's detail,
 * booking an order and paying it. Each test signs in first. tearDown resets ShadowPayTask so that
 * a paid answer set in one test does not leak into the next. Helpers open screens with string
 * extras, build the booking screen from the stored gp-1 row, and open payment only after its two
 * partner rows have loaded. Results are checked both on screen and in the backend's store.
 */
package com.vallavan.app.bulk;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.mivilia.ihome.module.purchase.GroupPurchaseTo;
import com.vallavan.app.R;
import com.vallavan.app.ShadowPayTask;
import com.vallavan.app.TestSupport;
import com.vallavan.app.bulk.fragment.PropertyBulkFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * ShadowPayTask replaces the pay task under Robolectric, and its setAnswerPaid decides whether a
 * payment reports success.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPayTask.class)
public class GroupPurchaseTest {

    @Before
    public void setUp() {
        TestSupport.signIn(TestSupport.VERIFIED_PHONE);
    }

    @After
    public void tearDown() {
        // setAnswerPaid is called statically, so its setting outlives the test unless it is reset
        // here.
        ShadowPayTask.setAnswerPaid(false);
    }

    private static String text(Activity a, int id) {
        return Shopping.text(a.findViewById(id));
    }

    /**
     * Extras are read as key, value pairs: open(cls, "sid", "gp-1") puts sid=gp-1. An odd count
     * fails on the last key, which has no value.
     */
    private static <A extends Activity> A open(Class<A> cls, String... extras) {
        Intent intent = new Intent();
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void propertyBulkListsTheEstatesGroupBuysAndARowOpensItsDetail() {
        PropertyBulkFragment fragment = Shopping.host(new PropertyBulkFragment());
        ListView list = Shopping.list(fragment.getView());
        // The list fills from an asynchronous backend reply, so the test waits for both rows; the
        // second row is a buy whose time has run out.
        TestSupport.waitFor(() -> Shopping.rows(list) == 2);
        assertEquals("五常有机大米 5kg", Shopping.text(Shopping.row(list, 0).findViewById(R.id.bulk_title)));
        assertEquals("团购已结束", Shopping.text(Shopping.row(list, 1).findViewById(R.id.rest_time)));
        Shopping.clickRow(list, 0);
        Intent started = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(GroupPurchaseDetailActivity.class.getName(), started.getComponent().getClassName());
        // The row hands only the buy's sid to the detail screen, which loads everything else
        // itself.
        assertEquals("gp-1", started.getStringExtra("sid"));
    }

    @Test
    public void detailShowsQuantityAndTimeLeftAndBooks() {
        GroupPurchaseDetailActivity detail = open(GroupPurchaseDetailActivity.class, "sid", "gp-1");
        // due_date stays empty until the detail reply arrives, so its text marks the load as done.
        TestSupport.waitFor(() -> !text(detail, R.id.due_date).isEmpty());
        // The expected quantity is read from the store, so the screen must show the booked total
        // as the backend holds it.
        int booked = Shopping.booked("gp-1");
        assertEquals(String.valueOf(booked), text(detail, R.id.purchaseQty));
        assertTrue(text(detail, R.id.due_date).startsWith("剩余"));
        detail.findViewById(R.id.btn_appointment).performClick();
        Intent started = shadowOf(detail).getNextStartedActivity();
        assertEquals(AppointmentActivity.class.getName(), started.getComponent().getClassName());
        // The booking screen receives the whole buy as a serialized GroupPurchaseTo under "mode",
        // not just its sid.
        assertEquals("gp-1", ((GroupPurchaseTo) started.getSerializableExtra("mode")).getPurchaseSid());
    }

    @Test
    public void anEndedGroupBuyCannotBeBooked() {
        GroupPurchaseDetailActivity detail = open(GroupPurchaseDetailActivity.class, "sid", "gp-2");
        TestSupport.waitFor(() -> !text(detail, R.id.due_date).isEmpty());
        assertEquals("团购已结束", text(detail, R.id.due_date));
        assertFalse(detail.findViewById(R.id.btn_appointment).isEnabled());
        // The disabled button is still clicked, to check that it gives the ended notice and opens
        // nothing.
        detail.findViewById(R.id.btn_appointment).performClick();
        assertEquals("活动已结束，无法预约", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    private AppointmentActivity appointment() {
        // Converts the stored gp-1 row with the backend's own Gson into the object a detail screen
        // would pass to booking.
        JsonObject row = TestSupport.backend().store().find("groupPurchases", "purchaseSid", "gp-1");
        Intent intent = new Intent().putExtra("mode", Backend.GSON.fromJson(row, GroupPurchaseTo.class));
        return Robolectric.buildActivity(AppointmentActivity.class, intent).setup().get();
    }

    @Test
    public void bookingStoresTheOrderAndOpensItsPayment() {
        AppointmentActivity booking = appointment();
        // The contact fields come prefilled from the signed-in user's profile.
        assertEquals(TestSupport.VERIFIED_PHONE, text(booking, R.id.mobile));
        assertEquals("张三", text(booking, R.id.name));
        assertEquals("1幢1单元101", text(booking, R.id.address));
        // Starting from 1, plus twice gives 3 and reduce once gives 2; at 59.00 each, the total is
        // 118.00.
        booking.findViewById(R.id.btn_plus).performClick();
        booking.findViewById(R.id.btn_plus).performClick();
        booking.findViewById(R.id.btn_reduce).performClick();
        assertEquals("2", text(booking, R.id.tv_number));
        assertEquals("118.00", text(booking, R.id.total_price));
        int before = Shopping.booked("gp-1");
        booking.findViewById(R.id.submit_appointment).performClick();
        // Submitting posts the order first, and payment opens only when the reply arrives, hence
        // the wait.
        TestSupport.waitFor(() -> shadowOf(booking).peekNextStartedActivity() != null);
        Intent started = shadowOf(booking).getNextStartedActivity();
        assertEquals(GroupPurchasePayActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("detail", started.getStringExtra("flag"));
        assertEquals("gp-1", started.getStringExtra("sid"));
        JsonObject order = TestSupport.backend().store().find("groupPurchaseOrders", "orderSid", started.getStringExtra("orderSid"));
        assertEquals("user-1", order.get("purchaseOwner").getAsString());
        assertEquals(2, order.get("purchaseQty").getAsInt());
        assertEquals("118.00", order.get("totalPrice").getAsString());
        // A new order is stored with status "0", the unpaid state that the unpaid list filters on.
        assertEquals("0", order.get("orderStatus").getAsString());
        // Booking adds the ordered quantity to the buy's booked total.
        assertEquals(before + 2, Shopping.booked("gp-1"));
    }

    @Test
    public void bookingChecksItsFieldsAndQuantity() {
        AppointmentActivity booking = appointment();
        // At 1, reduce does not go below 1 and disables itself.
        booking.findViewById(R.id.btn_reduce).performClick();
        assertFalse(booking.findViewById(R.id.btn_reduce).isEnabled());
        assertEquals("1", text(booking, R.id.tv_number));
        // Each case breaks one field and keeps the others valid, so the toast names that field's
        // check. The number starting 128 is refused by the mobile check, while one starting 138
        // passes it.
        String[][] cases = {
                {"", "张三", "1幢", "似乎您忘记输入手机号码了"},
                {"12800000001", "张三", "1幢", "糟糕！请检查您的手机号码输入是否正确"},
                {"13800000001", "", "1幢", "姓名还空着没填哦"},
                {"13800000001", "张三", "", "地址还空着没填哦"}};
        for (String[] c : cases) {
            ((EditText) booking.findViewById(R.id.mobile)).setText(c[0]);
            ((EditText) booking.findViewById(R.id.name)).setText(c[1]);
            ((EditText) booking.findViewById(R.id.address)).setText(c[2]);
            booking.findViewById(R.id.submit_appointment).performClick();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // No case may get past the checks to the payment screen.
        assertNull(shadowOf(booking).getNextStartedActivity());
    }

    private GroupPurchasePayActivity pay(String orderSid, String flag) {
        GroupPurchasePayActivity pay = open(GroupPurchasePayActivity.class, "orderSid", orderSid, "sid", "gp-1", "flag", flag);
        // The pay screen is ready once its two partner rows have been added to viewGroup.
        TestSupport.waitFor(() -> ((LinearLayout) pay.findViewById(R.id.viewGroup)).getChildCount() == 2);
        return pay;
    }

    @Test
    public void payListsThePartnersAndAlipayAnswersUnpaid() {
        GroupPurchasePayActivity pay = pay(Shopping.order("gp-1", 1), "detail");
        assertEquals("五常有机大米 5kg", text(pay, R.id.bill_name));
        assertEquals("￥59.00", text(pay, R.id.bill_money));
        View web = ((LinearLayout) pay.findViewById(R.id.viewGroup)).getChildAt(1);
        assertEquals("银联在线支付", Shopping.text(web.findViewById(R.id.payName)));
        // The second partner is chosen first; confirming with it leaves no toast.
        web.performClick();
        pay.findViewById(R.id.btn_confirm).performClick();
        assertNull(ShadowToast.getLatestToast());
        ((LinearLayout) pay.findViewById(R.id.viewGroup)).getChildAt(0).performClick();
        pay.findViewById(R.id.btn_confirm).performClick();
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        // ShadowPayTask answers unpaid by default, so the screen reports failure and stays open.
        assertEquals("支付失败了", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pay).getNextStartedActivity());
    }

    @Test
    public void paidGoesBackToTheDetail() {
        ShadowPayTask.setAnswerPaid(true);
        GroupPurchasePayActivity pay = pay(Shopping.order("gp-1", 1), "detail");
        pay.findViewById(R.id.btn_confirm).performClick();
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // After a paid answer the screen returns to the detail screen and passes its flag on.
        Intent started = shadowOf(pay).getNextStartedActivity();
        assertEquals(GroupPurchaseDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("detail", started.getStringExtra("flag"));
    }

    @Test
    public void theBackKeyOnAnUnpaidPaymentAsksBeforeLeaving() {
        GroupPurchasePayActivity pay = pay(Shopping.order("gp-1", 1), "detail");
        // While the order is unpaid, the back key must open a confirm dialog instead of finishing
        // the screen.
        pay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        pay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(Shopping.dialogWith(R.id.btn_confirm).isShowing());
        assertFalse(pay.isFinishing());
    }

    @Test
    public void leavingAPaymentOpenedFromTheOrdersGoesBackToThem() {
        // Flag "order" marks a payment opened from the order list; confirming the leave dialog
        // then returns to MyGroupPurchaseActivity rather than to the detail.
        GroupPurchasePayActivity pay = pay(Shopping.order("gp-1", 1), "order");
        pay.findViewById(R.id.back).performClick();
        Shopping.dialogWith(R.id.btn_confirm).findViewById(R.id.btn_confirm).performClick();
        assertEquals(MyGroupPurchaseActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
    }
}
