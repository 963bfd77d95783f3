/*
 * Tests the update check that the home screen runs, using the backend store's "version-2" app
 * version to shape each case. Accepting the offer downloads the package through UpdateManager and
 * ends in a "下载完成" notification whose intent gives the installer a content uri. Setting updateType
 * 2 turns the offer into update-or-exit. With deviceType set to something other than android, no
 * dialog or toast appears. setUp signs in, mounts shared storage and starts a plain activity as
 * the home.
 */
package com.vallavan.app.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import com.google.gson.JsonObject;
import com.lanrario.cordova.utility.UpdateManager;
import com.vallavan.app.R;
import com.vallavan.app.TestSupport;
import com.vallavan.app.task.MainTask;
import com.vallavan.app.task.TaskParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import device.Pictures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's update check: MainTask.UpdateTask(context, false), as MainActivity runs it. */
@RunWith(RobolectricTestRunner.class)
public class UpdateViewTest {

    /** Thrown where the app would next open the installer and end its process. */
    private static class Installing extends RuntimeException {
    }

    private Activity home;
    /**
     * This is the store's own row, so the tests change it in place and the check sees those
     * changes. restore() sets updateType and deviceType back after each test so the next one
     * starts from a normal android update.
     */
    private final JsonObject newest = TestSupport.backend().store().find("appVersions", "sid", "version-2");

    @Before
    public void setUp() {
        TestSupport.signIn(TestSupport.VERIFIED_PHONE);
        Pictures.mount();
        home = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void restore() {
        newest.addProperty("updateType", 1);
        newest.addProperty("deviceType", "android");
        // A listener set by one test is cleared here, so it does not stay on the UpdateManager
        // instance for the next test.
        UpdateManager.getInstance(home).setOnProxyListener(null);
    }

    private Dialog check() {
        // Runs the check without waiting for its result, then waits until it has shown its offer
        // dialog and returns that dialog.
        new MainTask.UpdateTask(home, false).execute(new TaskParams());
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void acceptingTheOfferDownloadsTheBackendsPackage() {
        UpdateManager.getInstance(home).setOnProxyListener(new UpdateManager.onDownCore() {
            public void onUpdate(int progress) { }
            // Throwing here stops the run at the point where the download has finished, so the
            // test can detect it below.
            public void onComplete() { throw new Installing(); }
            public void onError() { }
            public void onCancel() { }
        });
        // btn_pos accepts the offer. The toast then announces the download, and the newest dialog
        // shows the update_progress bar.
        check().findViewById(R.id.btn_pos).performClick();
        assertEquals("开始下载悦邻社区", ShadowToast.getTextOfLatestToast());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.update_progress));
        // onComplete comes only when the whole package (its length as the backend sent it) is saved.
        assertThrows(Installing.class, () -> TestSupport.waitFor(() -> false));
        NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // The finished download is posted as notification 0.
        Notification done = shadowOf(manager).getNotification(0);
        assertEquals("悦邻社区", done.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("下载完成", done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The installer gets the package as content it may read: a file: uri can't leave the app.
        Intent install = shadowOf(done.contentIntent).getSavedIntent();
        assertEquals("content", install.getData().getScheme());
        // The flags must equal exactly the read grant, so any other flag added to the install
        // intent fails this check.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, install.getFlags());
    }

    @Test
    public void aRequiredUpdateOffersOnlyToUpdateOrLeave() {
        // updateType 2 marks the update as required, so the dialog's negative button reads "退出"
        // (exit) instead of a way to dismiss the offer.
        newest.addProperty("updateType", 2);
        Dialog offer = check();
        assertEquals("退出", ((Button) offer.findViewById(R.id.btn_neg)).getText().toString());
        assertEquals("立即更新", ((Button) offer.findViewById(R.id.btn_pos)).getText().toString());
    }

    @Test
    public void theHomeChecksSilentlyWhenThisBuildIsTheNewest() throws Exception {
        // With no android build in this row, the check finds nothing newer than this build and its
        // result is OK.
        newest.addProperty("deviceType", "ios");
        assertEquals("OK", new MainTask.UpdateTask(home, false).execute(new TaskParams()).get().name());
        TestSupport.waitFor(() -> true);
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
