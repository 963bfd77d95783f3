/*
 * Tests the signed-in user's group-buy orders: the full order list, the unpaid and paid tab
 * fragments, cancelling, paying and refreshing. Orders are placed through Shopping.order before a
 * screen opens, so the lists load them from the backend. Status strings follow the store: "0"
 * unpaid, "1" paid, "3" cancelled. item and rowText index past the list's header rows. cancel
 * presses a row's cancel button and then the dialog's btn_add.
 */
package com.vallavan.app.bulk;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mivilia.ihome.module.purchase.GroupPurchaseOrderTo;
import com.vallavan.app.R;
import com.vallavan.app.TestSupport;
import com.vallavan.app.person.fragment.MyBulkPayFragment;
import com.vallavan.app.person.fragment.MyBulkUnPayFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyGroupPurchaseTest {

    @Before
    public void setUp() {
        TestSupport.signIn(TestSupport.VERIFIED_PHONE);
    }

    private static GroupPurchaseOrderTo item(ListView list, int n) {
        // Adapter positions count header views, so item n sits at n plus the header count.
        return (GroupPurchaseOrderTo) list.getAdapter().getItem(n + list.getHeaderViewsCount());
    }

    private static String rowText(ListView list, int n, int id) {
        return Shopping.text(Shopping.row(list, n).findViewById(id));
    }

    private static void cancel(ListView list, int n) {
        Shopping.row(list, n).findViewById(R.id.btn_cancel_order).performClick();
        // Cancelling asks first, and btn_add is the dialog button that goes through with it.
        Shopping.dialogWith(R.id.btn_add).findViewById(R.id.btn_add).performClick();
    }

    @Test
    public void myOrdersShowNewestFirstAndCancelMarksTheOrderCancelled() {
        // Two orders are placed one after the other, and the list must show the later one first.
        String older = Shopping.order("gp-1", 1);
        String newest = Shopping.order("gp-1", 3);
        MyGroupPurchaseActivity activity = Robolectric.buildActivity(MyGroupPurchaseActivity.class).setup().get();
        ListView list = Shopping.list(activity.getWindow().getDecorView());
        TestSupport.waitFor(() -> Shopping.rows(list) > 1);
        assertEquals(newest, item(list, 0).getOrderSid());
        assertEquals(older, item(list, 1).getOrderSid());
        assertEquals("待支付", rowText(list, 0, R.id.order_status));
        // 3 at 59.00 each gives 177.00.
        assertEquals("￥177.00", rowText(list, 0, R.id.order_money));
        int booked = Shopping.booked("gp-1");

        cancel(list, 0);
        // The row's status changes only after the cancel reply, so the test waits on the adapter
        // item.
        TestSupport.waitFor(() -> "3".equals(item(list, 0).getOrderStatus()));
        assertEquals("3", Shopping.status(newest));
        assertEquals("已取消", rowText(list, 0, R.id.order_status));
        // A cancelled row hides its pay button.
        assertEquals(View.GONE, Shopping.row(list, 0).findViewById(R.id.btn_pay_order).getVisibility());
        // Cancelling hands the order's 3 back to the buy's booked total.
        assertEquals(booked - 3, Shopping.booked("gp-1"));

        Shopping.row(list, 1).findViewById(R.id.btn_pay_order).performClick();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(GroupPurchasePayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(older, pay.getStringExtra("orderSid"));
        // Flag "order" tells the payment screen it was opened from the orders, so leaving it comes
        // back here.
        assertEquals("order", pay.getStringExtra("flag"));
        Shopping.clickRow(list, 1);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(GroupPurchaseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("gp-1", detail.getStringExtra("sid"));
    }

    @Test
    public void unpaidListOffersCancelAndPayAndAnOrderPaidMeanwhileCannotBeCancelled() {
        String first = Shopping.order("gp-1", 1);
        String paidMeanwhile = Shopping.order("gp-1", 2);
        MyBulkUnPayFragment fragment = Shopping.host(new MyBulkUnPayFragment());
        ListView list = Shopping.list(fragment.getView());
        TestSupport.waitFor(() -> Shopping.rows(list) > 1);
        for (int i = 0; i < Shopping.rows(list); i++) {
            assertEquals("0", item(list, i).getOrderStatus());
        }
        assertEquals(paidMeanwhile, item(list, 0).getOrderSid());
        // The order is marked paid in the store after the list has loaded. The row still shows it
        // unpaid, but the backend refuses the cancel.
        Shopping.paid(paidMeanwhile);
        cancel(list, 0);
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("该订单不能取消", ShadowToast.getTextOfLatestToast());
        // The refused cancel leaves the row's status as it was.
        assertEquals("0", item(list, 0).getOrderStatus());

        Shopping.row(list, 1).findViewById(R.id.btn_pay_order).performClick();
        Intent pay = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(first, pay.getStringExtra("orderSid"));
        assertEquals("order", pay.getStringExtra("flag"));
        cancel(list, 1);
        TestSupport.waitFor(() -> "3".equals(item(list, 1).getOrderStatus()));
        assertEquals("3", Shopping.status(first));
    }

    @Test
    public void refreshingTheUnpaidListAfterItsOrdersArePaidEmptiesIt() {
        Shopping.order("gp-1", 1);
        MyBulkUnPayFragment fragment = Shopping.host(new MyBulkUnPayFragment());
        ListView list = Shopping.list(fragment.getView());
        TestSupport.waitFor(() -> Shopping.rows(list) > 0);
        // Every unpaid order of user-1 is paid, not only the one placed here, so that none remain
        // for the refresh to list.
        for (JsonObject order : TestSupport.backend().store().where("groupPurchaseOrders", "purchaseOwner", "user-1")) {
            if ("0".equals(order.get("orderStatus").getAsString())) {
                Shopping.paid(order.get("orderSid").getAsString());
            }
        }
        PullToRefreshListView pull = (PullToRefreshListView) fragment.getView().findViewById(R.id.lv_PullToRefreshListView);
        // A touch going down at y 300 and up at y 500 is taken as a pull, which starts the
        // refresh.
        pull.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
        pull.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 500, 0));
        assertTrue(pull.isRefreshing());
        TestSupport.waitFor(() -> !pull.isRefreshing());
        // The refreshed list holds unpaid orders only, so once all are paid it is empty.
        assertEquals(0, Shopping.rows(list));
    }

    @Test
    public void paidListShowsOnlyPaidOrdersAndARowOpensTheDetail() {
        // One unpaid and one paid order are placed, so the paid tab must leave the first out.
        Shopping.order("gp-1", 1);
        String paid = Shopping.order("gp-1", 1);
        Shopping.paid(paid);
        MyBulkPayFragment fragment = Shopping.host(new MyBulkPayFragment());
        ListView list = Shopping.list(fragment.getView());
        TestSupport.waitFor(() -> Shopping.rows(list) > 0);
        for (int i = 0; i < Shopping.rows(list); i++) {
            assertEquals("1", item(list, i).getOrderStatus());
        }
        assertEquals(paid, item(list, 0).getOrderSid());
        assertEquals("已支付", rowText(list, 0, R.id.order_status));
        // Paid rows hide the cancel button.
        assertEquals(View.GONE, Shopping.row(list, 0).findViewById(R.id.btn_cancel_order).getVisibility());
        Shopping.clickRow(list, 0);
        Intent detail = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertTrue(detail.getComponent().getClassName().endsWith("GroupPurchaseDetailActivity"));
    }
}
