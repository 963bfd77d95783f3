/*
 * Drives the settings screen under Robolectric against the test backend. Each test starts signed
 * in as the verified resident with picture storage mounted, builds the activity, taps the version,
 * feedback or update row, and checks the screen, dialog or toast that results. The update check is
 * answered from the backend's "appVersions" rows. One test marks a version row as iOS so the
 * running build counts as the newest, and the finally block restores the row afterwards.
 */
package com.vallavan.app.person;

import android.app.Dialog;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.vallavan.app.BuildConfig;
import com.vallavan.app.FeedBackActivity;
import com.vallavan.app.R;
import com.vallavan.app.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import device.Pictures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private SettingActivity activity;

    @Before
    public void setUp() {
        // Sign-in and mounted picture storage are set up before buildActivity, so the screen's
        // setup already sees the signed-in user.
        TestSupport.signIn(TestSupport.VERIFIED_PHONE);
        Pictures.mount();
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /**
     * Casts the found view to TextView, so an id that is missing from the dialog or is not a
     * TextView fails with an exception rather than returning text.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheVersionAndOpensFeedback() {
        assertEquals("V" + BuildConfig.VERSION_NAME, ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());
        activity.findViewById(R.id.rl_feedback).performClick();
        assertEquals(FeedBackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theCheckOffersTheNewerVersionWhichCanBePutOff() {
        activity.findViewById(R.id.rl_update).performClick();
        // The update check is answered asynchronously, so the test waits for a dialog to exist
        // before it reads any of its fields.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("软件更新", text(offer, R.id.txt_title));
        assertEquals("1. 查一查新增航班查询\n2. 修复已知问题", text(offer, R.id.txt_msg));
        assertEquals("稍后再说", text(offer, R.id.btn_neg));
        offer.findViewById(R.id.btn_neg).performClick();
        assertFalse(offer.isShowing());
    }

    @Test
    public void theCheckSaysSoWhenThisBuildIsTheNewest() {
        JsonObject newest = TestSupport.backend().store().find("appVersions", "sid", "version-2");
        // The row object is changed in place in the store, so the Android check no longer finds
        // version-2 as a newer Android build.
        newest.addProperty("deviceType", "ios");
        try {
            activity.findViewById(R.id.rl_update).performClick();
            TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
            // A null latest dialog shows that no offer dialog was created at all, not just that
            // one was dismissed.
            assertNull(ShadowDialog.getLatestDialog());
        } finally {
            // Restores "android" even when an assertion fails, because the changed row would
            // otherwise affect later checks.
            newest.addProperty("deviceType", "android");
        }
    }
}
