/*
 * Robolectric tests of the push page screen. It loads the "url" extra in its WebView with
 * JavaScript on and keeps followed links inside that WebView. When the WebView has history, Back
 * steps the WebView back instead of closing the screen. Without a url extra nothing is loaded.
 */
package com.caldalor.tap.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.vallavan.app.MainApp;
import com.vallavan.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushActivityTest {

    private static final String PAGE = MainApp.DefaultValue.SERVER_URL + "/push/notice.html";

    @Test
    public void pushPageLoadsItsUrlWithScripts() {
        PushActivity activity = Robolectric.buildActivity(PushActivity.class,
                new Intent().putExtra("url", PAGE)).setup().get();
        WebView web = (WebView) activity.findViewById(R.id.push_webview);
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void linksOpenInThePageAndBackReturnsThereFirst() {
        PushActivity activity = Robolectric.buildActivity(PushActivity.class,
                new Intent().putExtra("url", PAGE)).setup().get();
        WebView web = (WebView) activity.findViewById(R.id.push_webview);
        ShadowWebView shadow = shadowOf(web);
        // Calls the screen's WebViewClient directly, as a tapped link would; the link must then
        // load in the same WebView.
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, PAGE + "?page=2");
        assertEquals(PAGE + "?page=2", shadow.getLastLoadedUrl());
        // The shadow WebView keeps no real history, so it is told it can go back.
        shadow.setCanGoBack(true);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back gives exactly one goBack, and the activity stays open.
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void withoutUrlNothingLoads() {
        PushActivity activity = Robolectric.buildActivity(PushActivity.class).setup().get();
        // A null last URL means loadUrl was never called.
        assertEquals(null, shadowOf((WebView) activity.findViewById(R.id.push_webview)).getLastLoadedUrl());
    }
}
