/*
 * Checks where SplashActivity goes after its delay by advancing the main looper's virtual clock,
 * then reading the next activity it started. The first run goes to the guide screen and sends one
 * home-screen shortcut broadcast. A later run with the "telephone" preference set goes to the
 * estate choice instead. Leaving during the wait starts nothing. A signed-in resident sees the
 * estate's splash ad before the main screen. With no network and no sign-in, a toast is shown and
 * no screen opens.
 */
package com.vallavan.app.login;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.vallavan.app.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Returns the class name of the next started activity, or null, after moving virtual time
     * forward by millis. Robolectric's getNextStartedActivity takes each intent off its queue, so
     * successive calls see only new launches.
     */
    private String after(long millis, Activity splash) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void firstRunShowsTheGuideThenTheEstateChoiceAndSendsTheShortcutOnce() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nothing has opened at 2500 ms. Adding 600 ms brings the total to 3100 ms, so the launch
        // falls between those two times.
        assertNull(after(2500, splash));
        assertEquals(GuidePageActivity.class.getName(), after(600, splash));
        // The application's broadcasts must hold exactly one intent, and its EXTRA_SHORTCUT_INTENT
        // must point back at SplashActivity.
        List<Intent> shortcuts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(1, shortcuts.size());
        Intent target = shortcuts.get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(SplashActivity.class.getName(), target.getComponent().getClassName());

        // Uses commit rather than apply, so the flag is stored before the second splash is built
        // and reads it.
        PreferenceManager.getDefaultSharedPreferences(splash).edit().putBoolean("telephone", true).commit();
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(SelectCityAndApartment.class.getName(), after(3100, splash));
        // The count stays at 1, so the second launch sends no second shortcut.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
    }

    @Test
    public void leavingDuringTheWaitOpensNothing() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        // Backs out and fully destroys the activity before its 3100 ms delay, the same delay used
        // in the first test, has passed.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        assertNull(after(3100, controller.get()));
    }

    @Test
    public void aSignedInResidentGetsTheEstatesSplashAdThenHome() {
        TestSupport.signIn(TestSupport.VERIFIED_PHONE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits for the ad URL that the splash saves through SpUtil under "NONET_ADURL".
        TestSupport.waitFor(() -> com.vallavan.app.util.SpUtil.getString(splash, "NONET_ADURL") != null);
        // the ad's picture arrives on the image loader's thread and starts its fade: wait for it here,
        // not in the next test (its frames would move that test's clock)
        TestSupport.waitFor(() -> splash.findViewById(com.vallavan.app.R.id.iv_splash_ad_up).getAnimation() != null);
        assertEquals("com.vallavan.app.MainActivity", after(4600, splash));
    }

    @Test
    public void offlineAndNotSignedInStaysWithItsToast() {
        // Marks every network the shadow ConnectivityManager knows as DISCONNECTED before the
        // splash is created, so its check at start-up sees no connection.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("请检查网络或稍后再试", ShadowToast.getTextOfLatestToast());
        // Even 5000 ms, more than either route above needs, starts nothing.
        assertNull(after(5000, splash));
    }
}
