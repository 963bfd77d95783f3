/*
 * Tests the ad detail screen with ads read from the test backend. ads() calls
 * CommonApi.findAdListInfoByApartmentSid for an estate and an ad type, then waits for the reply.
 * open() starts AdvertisingActivity with one AdInfoTo as its "AdInfoTo" extra and returns the
 * WebView's shadow, which records what was loaded. A link ad must load its page URL, and a content
 * ad must load its HTML as text/html data.
 */
package com.vallavan.app;

import android.content.Intent;
import android.webkit.WebView;

import com.ixletro.common.api.ApiClient;
import com.ixletro.common.api.CommonApi;
import com.ixletro.common.api.HttpCallback;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.common.AdInfoTo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import retrofit.client.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdvertisingActivityTest {

    @Before
    public void setUp() {
        TestSupport.signIn(TestSupport.VERIFIED_PHONE);
    }

    private MessageTo<List<AdInfoTo>> ads(String apartmentSid, int type) {
        // The callback fills the reference; the wait below polls it. A failed call never sets it,
        // so the wait is the only bound.
        AtomicReference<MessageTo<List<AdInfoTo>>> reply = new AtomicReference<>();
        ApiClient.create(CommonApi.class).findAdListInfoByApartmentSid(apartmentSid, type,
                new HttpCallback<MessageTo<List<AdInfoTo>>>(RuntimeEnvironment.getApplication()) {
                    @Override
                    public void success(MessageTo<List<AdInfoTo>> messageTo, Response response) {
                        reply.set(messageTo);
                    }
                });
        TestSupport.waitFor(() -> reply.get() != null);
        return reply.get();
    }

    private ShadowWebView open(AdInfoTo ad) {
        // The ad is passed whole as an extra, so the screen needs no further call to the backend
        // to show it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdvertisingActivity.class).putExtra("AdInfoTo", ad);
        AdvertisingActivity activity = Robolectric.buildActivity(AdvertisingActivity.class, intent).setup().get();
        return shadowOf((WebView) activity.findViewById(R.id.webView));
    }

    @Test
    public void aLinkAdLoadsItsPageAndAContentAdShowsItsHtml() {
        // Estate apt-1 with type 0 gives three seeded ads. The first carries a page URL; the third
        // carries HTML content.
        List<AdInfoTo> home = ads("apt-1", 0).getData();
        assertEquals(3, home.size());
        assertEquals("http://www.example.com/summer-fair.html", open(home.get(0)).getLastLoadedUrl());
        // A content ad goes through loadDataWithBaseURL rather than loadUrl, so its HTML is read
        // from that record.
        ShadowWebView.LoadDataWithBaseURL page = open(home.get(2)).getLastLoadDataWithBaseURL();
        assertEquals("text/html", page.mimeType);
        assertTrue(page.data.contains("<h3>物业服务中心搬迁</h3>"));
    }

    @Test
    public void adsComeByEstateAndType() {
        // Type 3 gives an ad whose URL uses the joyhome scheme, and type 9 an image ad. An unknown
        // estate gives the backend's error message instead.
        assertEquals("joyhome://2/vote-2", ads("apt-1", 3).getData().get(0).getAdUrl());
        assertEquals("ad_splash_1.png", ads("apt-1", 9).getData().get(0).getAdImage());
        assertEquals("小区不存在", ads("apt-x", 0).getMessage());
    }
}
