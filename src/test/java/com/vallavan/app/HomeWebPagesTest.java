/*
 * Opens each of the two web screens and checks that its WebView was pointed at the server page for
 * the signed-in resident's estate. The page is then fetched over HTTP to confirm it carries the
 * expected title, and the back icon must close the screen.
 */
package com.vallavan.app;

import android.app.Activity;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home's happy-study and carpooling tiles: the estate's page from the backend. */
@RunWith(RobolectricTestRunner.class)
public class HomeWebPagesTest {

    private static void showsPage(Class<? extends Activity> screen, String path, String title) throws Exception {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        String url = shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
        // The apartmentSid in the URL comes from the signed-in resident: apt-1 for VERIFIED_PHONE.
        assertEquals(MainApp.DefaultValue.SERVER_URL + path, url);
        // The page is fetched separately because the shadow WebView only records the URL and does
        // not load it.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h3>" + title + "</h3>"));
        }
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void happyStudyAndCarpoolingShowTheEstatesPages() throws Exception {
        TestSupport.signIn(TestSupport.VERIFIED_PHONE);
        showsPage(HappyStudyActivity.class, "/web/happy_study.html?apartmentSid=apt-1", "快乐学习");
        showsPage(CarPoolingActivity.class, "/web/carpooling.html?apartmentSid=apt-1", "拼车");
    }
}
