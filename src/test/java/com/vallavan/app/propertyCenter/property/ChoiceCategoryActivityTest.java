/*
 * Checks that the complaint category picker lists the category's types under a header row and
 * returns the tapped type as a serializable ServiceTypeTo in a RESULT_OK intent.
 */
package com.vallavan.app.propertyCenter.property;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mivilia.ihome.module.home.ServiceTypeTo;
import com.vallavan.app.R;
import com.vallavan.app.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChoiceCategoryActivityTest {

    @Test
    public void listsTheEstatesComplaintTypesAndReturnsThePickedOne() {
        TestSupport.signIn(TestSupport.VERIFIED_PHONE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChoiceCategoryActivity.class)
                .putExtra("categorySid", "7D2B996C-12EC-4CD4-8499-B453E96AF11F");
        ChoiceCategoryActivity activity = Robolectric.buildActivity(ChoiceCategoryActivity.class, intent).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.lv_PullToRefreshListView)).getRefreshableView();
        // The types arrive asynchronously, so the adapter's presence marks the end of loading.
        TestSupport.waitFor(() -> list.getAdapter() != null);
        assertEquals("选择投诉分类", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals(5, list.getAdapter().getCount()); // the header row and 4 types

        // Position 2 is the second type, because position 0 is the header; so, of the 5 rows, the
        // one clicked is expected to return type sid "ct-2".
        list.performItemClick(null, 2, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ServiceTypeTo picked = (ServiceTypeTo) shadowOf(activity).getResultIntent().getSerializableExtra("serviceTypeTo");
        assertEquals("噪音扰民", picked.getTypeName());
        assertEquals("ct-2", picked.getTypeSid());
    }
}
