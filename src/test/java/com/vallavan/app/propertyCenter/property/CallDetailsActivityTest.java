/*
 * Tests for the detail screen of a service or complaint request, one path for each request state:
 * revoking a waiting request, a request that fails to load, a replied complaint with its responder
 * and unread messages, and evaluating or sending back a finished one. request() clones the seeded
 * request "svc-2" into a new row with a chosen "serviceStatus", so each test changes a row of its
 * own. state() reads the status back from the store, and open() builds the activity and waits for
 * the description to load before any view is checked.
 */
package com.vallavan.app.propertyCenter.property;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.vallavan.app.R;
import com.vallavan.app.TestSupport;
import com.vallavan.app.propertyCenter.service.HomeServiceListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallDetailsActivityTest {

    /**
     * Set by open() or directly by a test; text() and dialogAfter() both work on whichever
     * activity was opened last.
     */
    private CallDetailsActivity activity;

    @Before
    public void setUp() {
        TestSupport.signIn(TestSupport.VERIFIED_PHONE);
    }

    /** A new housekeeping request of the resident in the given state, like the seeded svc-2. */
    private String request(String status) {
        // The seeded row is copied without its "sid", so insert gives the clone a new sid, which
        // is then copied into "serviceSid", the key the screen and state() look up.
        JsonObject row = Store.without(TestSupport.backend().store().find("serviceMains", "serviceSid", "svc-2"), "sid");
        row.addProperty("serviceStatus", status);
        TestSupport.backend().store().insert("serviceMains", row);
        row.addProperty("serviceSid", Store.str(row, "sid"));
        return Store.str(row, "sid");
    }

    private String state(String sid) {
        return Store.str(TestSupport.backend().store().find("serviceMains", "serviceSid", sid), "serviceStatus");
    }

    private void open(String sid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CallDetailsActivity.class).putExtra("serviceSid", sid);
        activity = Robolectric.buildActivity(CallDetailsActivity.class, intent).setup().get();
        // Loading is asynchronous, so a non-empty description is used as the sign that the detail
        // has arrived.
        TestSupport.waitFor(() -> text(R.id.tv_desc).length() > 0);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Clicks a button and returns the newest dialog, which the tests assume is the one that click
     * opened.
     */
    private Dialog dialogAfter(int id) {
        activity.findViewById(id).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aWaitingRequestIsRevoked() {
        // Status "1" is the waiting state, which shows the revoke button; confirming the revoke is
        // expected to set the status to "0" and reopen the service list on its records tab.
        String sid = request("1");
        open(sid);
        assertEquals("服务详情", text(R.id.title));
        assertEquals("撤销预约", text(R.id.cancel_report));
        assertEquals("￥80.00", text(R.id.service_fee));
        dialogAfter(R.id.cancel_report).findViewById(R.id.btn_add).performClick();
        TestSupport.waitFor(() -> "0".equals(state(sid)) && shadowOf(activity).peekNextStartedActivity() != null);
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeServiceListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("0", list.getStringExtra("value"));
    }

    @Test
    public void aCallThatDoesNotLoadOffersNothingToDoOnIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CallDetailsActivity.class).putExtra("serviceSid", "svc-gone");
        activity = Robolectric.buildActivity(CallDetailsActivity.class, intent).setup().get();
        // Two toasts are expected because the unread-count request fails as well as the detail
        // request.
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() == 2); // the detail and its unread count
        assertEquals("服务不存在", ShadowToast.getTextOfLatestToast());
        Dialog loading = ShadowDialog.getLatestDialog();
        // With no detail loaded, neither the leave-message button nor the revoke button may start
        // an activity or open a dialog, so the loading dialog stays the latest one.
        activity.findViewById(R.id.btn_leave_msg).performClick();
        activity.findViewById(R.id.cancel_report).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(loading, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aRepliedComplaintShowsTheResponderAndTheUnreadMessagesAndCallsHim() {
        open("svc-1");
        assertEquals("王主管", text(R.id.tv_head));
        assertEquals("投诉已被响应!小伙伴正在积极的处理中!", text(R.id.tv_text));
        assertEquals(View.GONE, activity.findViewById(R.id.cancel_report).getVisibility());
        // The unread message count loads separately from the detail, so it is polled on its own.
        TestSupport.waitFor(() -> "1".equals(text(R.id.tv_news_num)));

        // The same call button is clicked twice: first without the CALL_PHONE permission, when
        // nothing may start, and then after the permission is granted, when a tel: intent is
        // expected.
        View call = dialogAfter(R.id.reply_phone).findViewById(R.id.btn_add);
        call.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity()); // CALL_PHONE not granted yet
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        call.performClick();
        assertEquals("tel:13900000001", shadowOf(activity).getNextStartedActivity().getData().toString());
    }

    @Test
    public void aDoneRequestIsEvaluatedOrSentBackAsUnsolved() {
        // Status "4" is a finished request; submitting an evaluation is expected to move it to "6"
        // and reopen this detail screen for the same sid.
        String evaluated = request("4");
        open(evaluated);
        Dialog evaluation = dialogAfter(R.id.btn_evaluation);
        ((RatingBar) evaluation.findViewById(R.id.rb_rate03)).setRating(3);
        ((EditText) evaluation.findViewById(R.id.evaluation_content)).setText("还算干净");
        evaluation.findViewById(R.id.evaluation_submit).performClick();
        TestSupport.waitFor(() -> "6".equals(state(evaluated)) && shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(evaluated, shadowOf(activity).getNextStartedActivity().getStringExtra("serviceSid"));
        // The detail is reopened so that the evaluated state is read back: the three-star rating
        // shows its matching result text, and the read dialog shows the saved comment.
        open(evaluated);
        assertEquals("我对这次问题的解决感到一般！", text(R.id.tv_result_evaluation));
        Dialog read = dialogAfter(R.id.btn_read_evaluation);
        assertEquals("还算干净", ((TextView) read.findViewById(R.id.my_evaluation_content)).getText().toString());
        assertEquals(5f, ((RatingBar) read.findViewById(R.id.rb_rate01)).getRating(), 0f);

        String returned = request("4");
        open(returned);
        Dialog unsolved = dialogAfter(R.id.btn_unsolved);
        // Submitting the unsolved form with an empty reason is refused with a toast; once a reason
        // is entered, the request goes back to status "2" and the reason is stored as
        // "returnDesc".
        unsolved.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入未解决原因，以便于您的问题被准确处理", ShadowToast.getTextOfLatestToast());
        ((EditText) unsolved.findViewById(R.id.unsolved_reason)).setText("厨房没有擦");
        unsolved.findViewById(R.id.btn_submit).performClick();
        TestSupport.waitFor(() -> "2".equals(state(returned)));
        assertEquals("厨房没有擦", Store.str(TestSupport.backend().store().find("serviceMains", "serviceSid", returned), "returnDesc"));
    }
}
