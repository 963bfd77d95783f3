/*
 * Tests the estate bulletin screen, which merges notices and votes into one pull-to-refresh list.
 * setUp signs in, builds the activity and waits until the list holds more than its header row.
 * Each test then reads rows through the adapter. One test checks the merged order, newest date
 * first. The other checks that a notice row starts NoticeDetailActivity with a "sid" extra and a
 * vote row starts VoteDetailActivity with a "voteSid" extra.
 */
package com.vallavan.app.community;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vallavan.app.R;
import com.vallavan.app.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommunityBulletinActivityTest {

    private CommunityBulletinActivity activity;
    private ListView list;

    @Before
    public void setUp() {
        TestSupport.signIn(TestSupport.VERIFIED_PHONE);
        activity = Robolectric.buildActivity(CommunityBulletinActivity.class).setup().get();
        // The pull-to-refresh wrapper holds the real ListView; counts, adapter reads and clicks go
        // to that inner view, whose position 0 is the header.
        list = ((PullToRefreshListView) activity.findViewById(R.id.lv_PullToRefreshListView)).getRefreshableView();
        // The test waits for more than 1 because the header alone counts as a row before the
        // backend reply arrives.
        TestSupport.waitFor(() -> list.getCount() > 1);
    }

    /**
     * Builds a fresh row view from the adapter instead of reading laid-out children, so any
     * position works. The three texts are joined with single spaces, which lets one assertion
     * compare type, title and date.
     */
    private String row(int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.tv_type)).getText() + " "
                + ((TextView) row.findViewById(R.id.tv_title)).getText() + " "
                + ((TextView) row.findViewById(R.id.tv_date)).getText();
    }

    @Test
    public void showsTheEstatesNoticesAndVotesNewestFirst() {
        assertEquals(6, list.getCount()); // the header row and 5 items
        assertEquals("公告 端午节活动安排 2024-06-05 08:00", row(1));
        assertEquals("投票 快递柜安放位置 2024-06-01 09:00", row(2));
        assertEquals("公告 电梯年度检验 2024-05-30 10:30", row(3));
        assertEquals("投票 停车场改造方案投票 2024-05-25 14:00", row(4));
        assertEquals("公告 小区停水通知 2024-05-18 09:00", row(5));
    }

    @Test
    public void aNoticeOpensItsDetailAndAVoteItsVoteScreen() {
        // Position 1 is the first item below the header, the newest notice, which the backend
        // gives the sid notice-3.
        list.performItemClick(null, 1, 1);
        Intent notice = shadowOf(activity).getNextStartedActivity();
        assertEquals(NoticeDetailActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals("notice-3", notice.getStringExtra("sid"));

        // Position 2 is the newest vote.
        list.performItemClick(null, 2, 2);
        Intent vote = shadowOf(activity).getNextStartedActivity();
        assertEquals(VoteDetailActivity.class.getName(), vote.getComponent().getClassName());
        assertEquals("vote-2", vote.getStringExtra("voteSid"));
    }
}
