/*
 * Robolectric tests of the property bill flow: the paged bill list, the bill detail, the
 * payment-way choice and the web pay page, all read from the test backend's "propertyBills" table.
 * ShadowPayTask answers payments as paid or unpaid through its static setAnswerPaid flag, and
 * tearDown resets that flag to unpaid. Screens load asynchronously, so tests wait for counts,
 * closed loading dialogs or afterReplies() before asserting. The detail and choice screens accept
 * either a sid string or a whole PropertyBillTo under the same "billSid" extra.
 */
package com.vallavan.app.propertyCenter.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixletro.common.api.ApiClient;
import com.ixletro.common.api.HttpCallback;
import com.ixletro.common.api.PropertyBillApi;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.bill.PayPartnerTo;
import com.mivilia.ihome.module.bill.PropertyBillTo;
import com.vallavan.app.R;
import com.vallavan.app.ShadowPayTask;
import com.vallavan.app.TestSupport;
import com.vallavan.app.util.CustomDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import backend.Backend;
import retrofit.client.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPayTask.class)
public class BillsTest {

    @Before
    public void setUp() {
        TestSupport.signIn(TestSupport.VERIFIED_PHONE);
    }

    @After
    public void tearDown() {
        // The flag is static, so without this reset a paid answer would carry into later tests.
        ShadowPayTask.setAnswerPaid(false);
    }

    private static <A extends Activity> A open(Class<A> cls, String key, java.io.Serializable value) {
        // Taking a Serializable lets one helper pass either a sid string or a whole bill DTO under
        // the same key.
        return Robolectric.buildActivity(cls, new Intent().putExtra(key, value)).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The bill as the store holds it, as the app's DTO. */
    private static PropertyBillTo bill(String sid) {
        // Converts the store row with the backend's Gson into the DTO that screens receive as an
        // extra.
        return Backend.GSON.fromJson(TestSupport.backend().store().find("propertyBills", "billSid", sid), PropertyBillTo.class);
    }

    /** Lets the screen's own request come back first: a later request through the app's client. */
    private static void afterReplies() {
        AtomicBoolean done = new AtomicBoolean();
        // A request with placeholder "-" ids, sent after the screen's own request. Only its
        // success sets the flag.
        ApiClient.create(PropertyBillApi.class).getBill("-", "-", new HttpCallback<MessageTo<PropertyBillTo>>(RuntimeEnvironment.getApplication()) {
            @Override
            public void success(MessageTo<PropertyBillTo> to, Response response) {
                done.set(true);
            }
        });
        TestSupport.waitFor(done::get);
    }

    private static View row(ListView list, int n) {
        // Adding 1 skips the header the pull-to-refresh list puts at position 0, so n is the index
        // of the bill shown.
        return list.getAdapter().getView(n + 1, null, list);
    }

    @Test
    public void listShowsUnpaidBillsFirstPagesOnAndARowOpensThatBill() {
        QuickPaymentActivity screen = Robolectric.buildActivity(QuickPaymentActivity.class).setup().get();
        PullToRefreshListView pull = (PullToRefreshListView) screen.findViewById(R.id.lv_PullToRefreshListView);
        ListView list = pull.getRefreshableView();
        // page 0 loads twice (onCreate, onResume), each behind a loading dialog: both replies are in once both closed
        TestSupport.waitFor(() -> list.getCount() == 11 && screen.getSupportFragmentManager().getFragments().stream()
                .noneMatch(f -> f instanceof CustomDialogFragment));
        // The wait above needs 11 items, a header plus ten bills, and no loading dialog left,
        // because page 0 is requested twice. The empty tip stays hidden while bills exist.
        assertEquals(View.GONE, screen.findViewById(R.id.tip).getVisibility());
        assertEquals("物业服务费", text(row(list, 0), R.id.tv_soutname));
        assertEquals("(待支付)", text(row(list, 0), R.id.status));
        assertEquals("2024.07.01-2024.09.30", text(row(list, 0), R.id.bill_cycle));
        assertEquals("车位服务费", text(row(list, 1), R.id.tv_soutname));
        // Paid rows show the payment date inside the status text.
        assertEquals("(2024/07/06 已支付)", text(row(list, 2), R.id.status));

        // the newest bill from the server is paid; the first row shown is the unpaid one, and it opens
        list.performItemClick(row(list, 0), 1, 1);
        // The detail receives the whole bill DTO under the "billSid" key, not just its sid.
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(PaymentDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("bill-11", ((PropertyBillTo) started.getSerializableExtra("billSid")).getBillSid());

        // pull up at the end: page 1 adds the two oldest, and its unpaid water bill joins the unpaid ones
        list.setSelection(10);
        // The pull-up only triggers once the last row is on screen.
        TestSupport.waitFor(() -> list.getLastVisiblePosition() == 10);
        long now = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 300, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 100, 0));
        // 13 items are the header plus twelve bills after page 1.
        TestSupport.waitFor(() -> list.getCount() == 13);
        // The unpaid water bill from page 1 moves up to index 2 ahead of the paid ones, so
        // position 3 opens "bill-1".
        assertEquals("代收水费", text(row(list, 2), R.id.tv_soutname));
        assertEquals("(待支付)", text(row(list, 2), R.id.status));
        list.performItemClick(row(list, 2), 3, 3);
        assertEquals("bill-1", ((PropertyBillTo) shadowOf(screen).getNextStartedActivity().getSerializableExtra("billSid")).getBillSid());
    }

    @Test
    public void afterABillWasOpenedPullingUpLoadsTheSecondPageAgain() {
        // The controller is kept so the second visit can replay pause, stop, restart and resume.
        ActivityController<QuickPaymentActivity> controller = Robolectric.buildActivity(QuickPaymentActivity.class).setup();
        QuickPaymentActivity screen = controller.get();
        PullToRefreshListView pull = (PullToRefreshListView) screen.findViewById(R.id.lv_PullToRefreshListView);
        ListView list = pull.getRefreshableView();
        // The second pass checks that after a return, which reloads page 0, a pull-up still adds
        // page 1 and reaches 13 again.
        for (int visit = 0; visit < 2; visit++) {
            if (visit > 0) {
                // the resident has opened a bill and comes back
                controller.pause().stop().restart().resume();
            }
            // Waiting for both replies and for closed dialogs keeps a late page-0 reply from
            // racing the pull-up.
            TestSupport.waitFor(() -> list.getCount() == 11 && screen.getSupportFragmentManager().getFragments().stream()
                    .noneMatch(f -> f instanceof CustomDialogFragment));
            list.setSelection(10);
            TestSupport.waitFor(() -> list.getLastVisiblePosition() == 10);
            pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
            pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 100, 0));
            // isRefreshing must be false so one pass's pull has finished before the next visit
            // begins.
            TestSupport.waitFor(() -> list.getCount() == 13 && !pull.isRefreshing());
        }
    }

    @Test
    public void aRoomWithoutBillsShowsTheEmptyTip() {
        // This account's room has no bills here, so the empty tip and image show.
        TestSupport.signIn(TestSupport.UNVERIFIED_PHONE);
        QuickPaymentActivity screen = Robolectric.buildActivity(QuickPaymentActivity.class).setup().get();
        TestSupport.waitFor(() -> screen.findViewById(R.id.tip).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.image).getVisibility());
    }

    @Test
    public void aBillWithoutPeriodOrPhoneInItsTextIsListedAndOpensAndOneOfAnotherNameTakesNoLookOfARecycledRow() {
        TestSupport.signIn(TestSupport.UNVERIFIED_PHONE);
        // Builds a bill from "bill-9" with a new sid, room and description and without
        // "billDateSpan", so neither a period nor a phone appears in its text.
        JsonObject plain = Backend.GSON.fromJson(TestSupport.backend().store().find("propertyBills", "billSid", "bill-9"), JsonObject.class);
        plain.addProperty("billSid", "bill-plain");
        plain.addProperty("room", "1幢1单元102");
        plain.addProperty("billDesc", "车位服务费，请如期缴纳");
        plain.remove("billDateSpan");
        // A second bill from the same fields, with another sid, another name and status 2.
        JsonObject other = Backend.GSON.fromJson(plain, JsonObject.class); // paid, so listed after the unpaid one
        other.addProperty("billSid", "bill-other");
        other.addProperty("billName", "垃圾清运费");
        other.addProperty("billStatus", 2);
        // The rows go straight into the table's list and are removed in finally, so later tests
        // see the store unchanged even if an assertion fails.
        List<JsonObject> bills = TestSupport.backend().store().table("propertyBills");
        bills.add(plain);
        bills.add(other);
        try {
            QuickPaymentActivity screen = Robolectric.buildActivity(QuickPaymentActivity.class).setup().get();
            ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_PullToRefreshListView)).getRefreshableView();
            TestSupport.waitFor(() -> list.getCount() == 3 && screen.getSupportFragmentManager().getFragments().stream()
                    .noneMatch(f -> f instanceof CustomDialogFragment));
            // With no "billDateSpan", the period cell is empty.
            assertEquals("", text(row(list, 0), R.id.bill_cycle));
            // Row 0's view is passed as convertView for the second bill. That row must show no
            // name or status, must match row 1's amount colour and must have no background left
            // from row 0.
            View recycled = list.getAdapter().getView(2, row(list, 0), list);
            assertEquals("", text(recycled, R.id.tv_soutname));
            assertEquals("", text(recycled, R.id.status));
            assertEquals(((TextView) row(list, 1).findViewById(R.id.amount)).getCurrentTextColor(),
                    ((TextView) recycled.findViewById(R.id.amount)).getCurrentTextColor());
            assertNull(recycled.findViewById(R.id.item).getBackground());
            list.performItemClick(row(list, 0), 1, 1);
            // The captured intent builds the detail screen, which shows the name and an empty
            // call-centre line.
            PaymentDetailActivity detail = Robolectric.buildActivity(PaymentDetailActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
            assertEquals("车位服务费", text(detail.getWindow().getDecorView(), R.id.bill_name));
            assertEquals("", text(detail.getWindow().getDecorView(), R.id.tv_callcenter));
        } finally {
            bills.remove(plain);
            bills.remove(other);
        }
    }

    @Test
    public void detailOpenedBySidFromAMessageShowsTheBillAndPaysWhenUnpaid() {
        // A plain sid string, so the screen fetches the bill itself before showing it.
        PaymentDetailActivity detail = open(PaymentDetailActivity.class, "billSid", "bill-11");
        View root = detail.getWindow().getDecorView();
        TestSupport.waitFor(() -> !text(root, R.id.bill_name).isEmpty());
        assertEquals("(待支付)", text(root, R.id.status));
        assertEquals("356.4", text(root, R.id.amount_all));
        assertEquals("1幢101室", text(root, R.id.room_no));
        assertEquals("20240701-20240930", text(root, R.id.bill_desc));
        assertEquals("89.50㎡", text(root, R.id.bill_descs));
        assertEquals("如有疑问请联系物业服务中心", text(root, R.id.tv_callcenter));
        assertEquals("0571-88886666", text(root, R.id.tv_phone));
        assertEquals("bill-11", text(root, R.id.order_no));
        // The bill is unpaid, so the pay button opens the payment-way choice with the bill DTO.
        detail.findViewById(R.id.btn_pay).performClick();
        Intent started = shadowOf(detail).getNextStartedActivity();
        assertEquals(PaymentWayChoiceActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("bill-11", ((PropertyBillTo) started.getSerializableExtra("billSid")).getBillSid());
    }

    @Test
    public void aPaidWaterBillHasNoPayButtonAndNoArea() {
        // A paid bill, so the pay button and the linear17 area row are both hidden.
        PaymentDetailActivity detail = open(PaymentDetailActivity.class, "billSid", bill("bill-10"));
        TestSupport.waitFor(() -> "(已缴纳)".equals(text(detail.getWindow().getDecorView(), R.id.status)));
        assertEquals(View.GONE, detail.findViewById(R.id.btn_pay).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.linear17).getVisibility());
    }

    @Test
    public void anotherRoomsBillIsNotShown() {
        // "bill-201" is not a bill of this resident's room. After the replies, the name stays
        // empty and there is no pay button.
        PaymentDetailActivity detail = open(PaymentDetailActivity.class, "billSid", "bill-201");
        afterReplies();
        assertEquals("", text(detail.getWindow().getDecorView(), R.id.bill_name));
        assertEquals(View.GONE, detail.findViewById(R.id.btn_pay).getVisibility());
    }

    private PaymentWayChoiceActivity choice(String sid) {
        PaymentWayChoiceActivity pay = open(PaymentWayChoiceActivity.class, "billSid", bill(sid));
        // Waits until both pay partners are listed.
        TestSupport.waitFor(() -> ((LinearLayout) pay.findViewById(R.id.viewGroup)).getChildCount() == 2);
        return pay;
    }

    @Test
    public void payListsThePartnersAndAlipayAnswersUnpaid() {
        PaymentWayChoiceActivity pay = choice("bill-11");
        View root = pay.getWindow().getDecorView();
        assertEquals("物业服务费", text(root, R.id.bill_name));
        assertEquals("￥356.40", text(root, R.id.bill_money));
        // The user line joins the estate name and the room with a newline.
        assertEquals("阳光花园\n1幢1单元101", text(root, R.id.bill_user));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.rl_pay_explain).getVisibility());
        assertEquals("支付宝", text(((LinearLayout) pay.findViewById(R.id.viewGroup)).getChildAt(0), R.id.payName));
        // With the first partner selected, confirm runs the shadowed pay task. Its unpaid answer
        // gives the failure toast, keeps the screen open and leaves the store status at 1.
        pay.findViewById(R.id.btn_confirm).performClick();
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
        assertEquals("1", TestSupport.backend().store().find("propertyBills", "billSid", "bill-11").get("billStatus").getAsString());
    }

    @Test
    public void paidGoesBackToTheDetail() {
        // Switched to paid, so confirm shows the success toast and finishes the screen.
        ShadowPayTask.setAnswerPaid(true);
        PaymentWayChoiceActivity pay = choice("bill-9");
        pay.findViewById(R.id.btn_confirm).performClick();
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void anotherPartnerOpensTheWebPayPage() {
        PaymentWayChoiceActivity pay = choice("bill-11");
        ((LinearLayout) pay.findViewById(R.id.viewGroup)).getChildAt(1).performClick();
        // With the second partner chosen, confirm opens the web pay page with the partner, whose
        // pay URL is "propertyBill/bill-11", and with the sid.
        pay.findViewById(R.id.btn_confirm).performClick();
        Intent started = shadowOf(pay).getNextStartedActivity();
        assertEquals(PaymentBillActivity.class.getName(), started.getComponent().getClassName());
        PayPartnerTo partner = (PayPartnerTo) started.getSerializableExtra("payPartner");
        assertEquals("propertyBill/bill-11", partner.getPayUrl());
        assertEquals("bill-11", started.getStringExtra("billSid"));

        PaymentBillActivity web = Robolectric.buildActivity(PaymentBillActivity.class, started).setup().get();
        WebView webView = (WebView) web.findViewById(R.id.webView);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // JavaScript is on and an interface is registered under the name "android".
        assertNotNull(shadowOf(webView).getJavascriptInterface("android"));
        float density = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        // The expected top margin is minus density * 38.4 truncated to int: -38 at density 1.0 and
        // -57 at density 1.5, since 57.6 truncates to 57.
        assertEquals(-(int) (density * 38.4), ((RelativeLayout.LayoutParams) webView.getLayoutParams()).topMargin);
        web.findViewById(R.id.iv_back).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void aPaidBillGetsNoPayInfoSoNothingIsChosen() {
        // A paid bill gets no pay info, so no name or partner is shown, and confirm only asks for
        // a payment way without starting anything.
        PaymentWayChoiceActivity pay = open(PaymentWayChoiceActivity.class, "billSid", bill("bill-10"));
        View root = pay.getWindow().getDecorView();
        afterReplies();
        assertEquals("", text(root, R.id.bill_name));
        pay.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pay).getNextStartedActivity());
    }
}
