/*
 * Tests the city chooser with a "cityList" extra built the way the app builds it: findByAllCity is
 * called against the test backend and the reply's tag is serialized with fastjson. Tapping a city
 * stores it under "selectCity" in SpUtil and finishes the screen. Back finishes without storing
 * anything.
 */
package com.vallavan.app.position;

import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.ixletro.common.api.ApartmentApi;
import com.ixletro.common.api.ApiClient;
import com.ixletro.common.api.HttpCallback;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.apartment.ApartmentInfoTo;
import com.vallavan.app.R;
import com.vallavan.app.TestSupport;
import com.vallavan.app.util.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import retrofit.client.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChoiceCityActivityTest {

    /** The "cityList" extra as the city and estate choice makes it: the tag of findByAllCity as JSON. */
    private String cityList() {
        TestSupport.backend();
        // Holds the tag handed to the callback, so waitFor can poll for it and the method can
        // return it.
        final AtomicReference<Object> tag = new AtomicReference<Object>();
        // Only success is overridden, so the tag is set only by a successful reply.
        ApiClient.create(ApartmentApi.class).findByAllCity(new HttpCallback<MessageTo<List<ApartmentInfoTo>>>(RuntimeEnvironment.getApplication()) {
            @Override
            public void success(MessageTo<List<ApartmentInfoTo>> messageTo, Response response) {
                tag.set(messageTo.getTag());
            }
        });
        TestSupport.waitFor(() -> tag.get() != null);
        // The extra is the tag serialized as a JSON string, the form the screen parses.
        return JSON.toJSONString(tag.get());
    }

    @Test
    public void chosenCityIsKeptForTheCallerAndTheScreenCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChoiceCityActivity.class).putExtra("cityList", cityList());
        ChoiceCityActivity activity = Robolectric.buildActivity(ChoiceCityActivity.class, intent).setup().get();
        ListView lvCity = (ListView) activity.findViewById(R.id.lv_city);
        // The backend data gives two cities, with 宁波 at row 1.
        assertEquals(2, lvCity.getAdapter().getCount());
        assertEquals("宁波", lvCity.getAdapter().getItem(1));

        shadowOf(lvCity).performItemClick(1);

        assertEquals("宁波", SpUtil.getString(activity, "selectCity"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backLeavesTheStoredCity() {
        ChoiceCityActivity activity = Robolectric.buildActivity(ChoiceCityActivity.class,
                new Intent().putExtra("cityList", cityList())).setup().get();
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
        // Nothing was written, so the stored value reads back as null.
        assertEquals(null, SpUtil.getString(activity, "selectCity"));
    }
}
