/*
 * Checks that the web screen loads the address from its url extra into its web view, and that
 * tapping the back icon closes the screen, with a verified resident signed in first.
 */
package com.vallavan.app;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void loadsTheUrlAndTheBackButtonCloses() {
        TestSupport.signIn(TestSupport.VERIFIED_PHONE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", "http://www.example.com/notice.html");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // The shadow reports the last address that loadUrl received.
        assertEquals("http://www.example.com/notice.html", shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
