/*
 * Signs in, starts CheckedActivity and waits until its flow layout holds tiles that each show a
 * picture, then checks the tile count and the first tile's name. It then follows the third tile's
 * click into CheckedShowActivity. The click starts an intent carrying a HomeQueryTo under "mode",
 * and that same intent builds the second screen, which must use the query's name as its title and
 * load the query's page in its WebView.
 */
package com.vallavan.app.check;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivilia.ihome.module.query.HomeQueryTo;
import com.vallavan.app.R;
import com.vallavan.app.TestSupport;
import com.wefika.flowlayout.FlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CheckedActivityTest {

    /**
     * True only when at least one tile exists and every tile's queryImage has a drawable; an empty
     * layout gives false, so the wait keeps polling and cannot pass before the backend reply adds
     * tiles.
     */
    private static boolean picturesShown(FlowLayout flow) {
        for (int i = 0; i < flow.getChildCount(); i++) {
            if (((ImageView) flow.getChildAt(i).findViewById(R.id.queryImage)).getDrawable() == null) {
                return false;
            }
        }
        return flow.getChildCount() > 0;
    }

    @Test
    public void tilesComeFromTheBackendAndATileOpensItsQueryPage() {
        TestSupport.signIn(TestSupport.VERIFIED_PHONE);
        CheckedActivity activity = Robolectric.buildActivity(CheckedActivity.class).setup().get();
        FlowLayout flow = activity.findViewById(R.id.flowLayout);
        // Every picture arrives, those named without ".png" too (the backend knows them with it).
        TestSupport.waitFor(() -> picturesShown(flow));
        assertEquals(5, flow.getChildCount());
        assertEquals("快递查询", ((TextView) flow.getChildAt(0).findViewById(R.id.queryName)).getText().toString());

        // Index 2 is the third tile, and the assertions expect it to be the bus query.
        flow.getChildAt(2).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("公交查询", ((HomeQueryTo) intent.getSerializableExtra("mode")).getQueryName());
        // Builds the show screen from the intent the click produced, so it receives exactly the
        // extras the tile put there, including the Serializable query object.
        CheckedShowActivity show = Robolectric.buildActivity(CheckedShowActivity.class, intent).setup().get();
        assertEquals("公交查询", ((TextView) show.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("http://www.example.com/query/bus.html", shadowOf((WebView) show.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
