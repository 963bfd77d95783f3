/*
 * Checks the home message list. Tapping each row opens the screen for that message's source, and
 * its key is passed as an extra. Long-pressing a row and confirming deletes the message from the
 * backend, and the list is reloaded. The list's row 0 is a header, so message rows start at 1.
 */
package com.vallavan.app.message;

import android.app.Dialog;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vallavan.app.R;
import com.vallavan.app.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeNewMessageActivityTest {

    /**
     * The activity holds a PullToRefreshListView, so the ListView itself is read through
     * getRefreshableView.
     */
    private static ListView list(HomeNewMessageActivity activity) {
        return ((PullToRefreshListView) activity.findViewById(R.id.lv_PullToRefreshListView)).getRefreshableView();
    }

    @Test
    public void aMessageOpensTheScreenOfItsSource() {
        TestSupport.signIn(TestSupport.VERIFIED_PHONE);
        HomeNewMessageActivity activity = Robolectric.buildActivity(HomeNewMessageActivity.class).setup().get();
        ListView list = list(activity);
        // Waits because the messages load asynchronously from the test backend.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 5); // 4 messages after the header row
        // Each entry gives the target class name after "com.vallavan.app.", then the extra's key,
        // then its expected value, in row order.
        String[][] opens = {{"propertyCenter.express.AppointmentExpressActivity", "expressSid", "exp-1"},
                {"propertyCenter.payment.PaymentDetailActivity", "billSid", "bill-12"},
                {"propertyCenter.property.CallDetailsActivity", "serviceSid", "svc-1"},
                {"WebViewActivity", "url", "http://www.example.com/summer-fair.html"}};
        // Starts at 1 to skip the header, so row n checks opens[n - 1].
        for (int row = 1; row <= opens.length; row++) {
            // Passes the drawn child, with the position and id both equal to row, so the
            // item-click listener gets the adapter position it expects.
            list.performItemClick(list.getChildAt(row), row, row);
            android.content.Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals("com.vallavan.app." + opens[row - 1][0], next.getComponent().getClassName());
            assertEquals(opens[row - 1][2], next.getStringExtra(opens[row - 1][1]));
        }
    }

    @Test
    public void aLongPressDeletesTheMessage() {
        // The unverified phone has one message, so the count is 2 with the header.
        TestSupport.signIn(TestSupport.UNVERIFIED_PHONE);
        HomeNewMessageActivity activity = Robolectric.buildActivity(HomeNewMessageActivity.class).setup().get();
        ListView list = list(activity);
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
        // Calls the long-click listener directly on row 1, the only message.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_add).performClick();
        TestSupport.waitFor(() -> !dialog.isShowing());
        // The message shown in row 1 is the one the backend stores as "msg-5"; after confirming,
        // that row is gone from the store.
        assertNull(TestSupport.backend().store().find("userMessages", "msgSid", "msg-5"));
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 1); // the reload leaves the header row only
    }
}
