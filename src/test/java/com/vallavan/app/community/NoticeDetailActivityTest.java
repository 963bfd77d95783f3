/*
 * Tests NoticeDetailActivity, which loads one notice for the "sid" extra once the user is signed
 * in. For a known sid the test waits for the title to fill in, then checks the title, date and
 * content. For an unknown sid it waits for a toast, expects the backend's error text and finds the
 * title still empty.
 */
package com.vallavan.app.community;

import android.content.Intent;
import android.widget.TextView;

import com.vallavan.app.R;
import com.vallavan.app.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NoticeDetailActivityTest {

    @Before
    public void setUp() {
        TestSupport.signIn(TestSupport.VERIFIED_PHONE);
    }

    /**
     * Each call builds and resumes a new activity, and the sid has to be in the intent before
     * setup() because the activity reads it at creation.
     */
    private NoticeDetailActivity open(String sid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoticeDetailActivity.class).putExtra("sid", sid);
        return Robolectric.buildActivity(NoticeDetailActivity.class, intent).setup().get();
    }

    private String text(NoticeDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheNoticeOfTheSid() {
        NoticeDetailActivity activity = open("notice-1");
        // The title starts empty, so a non-empty title shows the reply has been applied.
        TestSupport.waitFor(() -> !text(activity, R.id.notice_title).isEmpty());
        assertEquals("小区停水通知", text(activity, R.id.notice_title));
        assertEquals("2024-05-18 09:00", text(activity, R.id.notice_date));
        assertEquals("因供水管道检修，5月20日9:00-17:00小区全区停水，请各位业主提前储水。", text(activity, R.id.notice_content));
    }

    @Test
    public void anUnknownSidShowsTheBackendMessage() {
        NoticeDetailActivity activity = open("notice-x");
        // Waits on the toast instead of the title, because on failure the title is never filled
        // in.
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("公告不存在", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(activity, R.id.notice_title));
    }
}
