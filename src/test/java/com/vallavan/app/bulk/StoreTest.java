/*
 * Tests the estate's shops: the nearby-shops list with its praise and complaint counts, a shop's
 * detail with calling and business info, and the comment screen. Each test signs in. Helpers read
 * shops and comments from the backend store, insert comments straight into it, and build a StoreTo
 * from a stored shop to pass under "mode". Expected counts come from the store, so seeded comments
 * need not be known in advance.
 */
package com.vallavan.app.bulk;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.mivilia.ihome.module.store.StoreTo;
import com.vallavan.app.R;
import com.vallavan.app.TestSupport;
import com.vallavan.app.bulk.fragment.AroundShopFragment;
import com.vallavan.app.util.CustomDialogFragment;
import com.vallavan.app.util.NoScrollListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Backend;

import static com.vallavan.app.bulk.Shopping.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    @Before
    public void setUp() {
        TestSupport.signIn(TestSupport.VERIFIED_PHONE);
    }

    private static JsonObject shop(String sid) {
        // Shops are keyed by aroundSid in the store, and comments point to their shop by the same
        // field.
        return TestSupport.backend().store().find("stores", "aroundSid", sid);
    }

    private static List<JsonObject> comments(String sid) {
        return TestSupport.backend().store().where("storeComments", "aroundSid", sid);
    }

    /**
     * Writes a comment straight into the store, bypassing the app, so any screen opened afterwards
     * loads it.
     */
    private static void comment(String sid, String userSid, String text, String type) {
        JsonObject row = new JsonObject();
        row.addProperty("aroundSid", sid);
        row.addProperty("userSid", userSid);
        row.addProperty("commentContent", text);
        row.addProperty("commentType", type);
        TestSupport.backend().store().insert("storeComments", row);
    }

    private static Intent withShop(String sid) {
        // Converts the stored row with the backend's Gson into the StoreTo that the shop screens
        // read from "mode".
        return new Intent().putExtra("mode", Backend.GSON.fromJson(shop(sid), StoreTo.class));
    }

    @Test
    public void aroundShopsListsTheEstatesShopsWithTheirCountsAndARowOpensTheShop() {
        comment("store-1", "user-2", "东西齐全", "0");
        AroundShopFragment fragment = Shopping.host(new AroundShopFragment());
        ListView list = Shopping.list(fragment.getView());
        TestSupport.waitFor(() -> Shopping.rows(list) == 2);
        // Type "0" counts as praise and every other type as a complaint, so the complaint count is
        // the total minus good.
        long good = comments("store-1").stream().filter(c -> "0".equals(c.get("commentType").getAsString())).count();
        assertEquals("邻家便利店", text(Shopping.row(list, 0).findViewById(R.id.businessName)));
        assertEquals(String.valueOf(good), text(Shopping.row(list, 0).findViewById(R.id.praise_qty)));
        assertEquals(String.valueOf(comments("store-1").size() - good), text(Shopping.row(list, 0).findViewById(R.id.fall_qty)));
        assertEquals("快洁洗衣", text(Shopping.row(list, 1).findViewById(R.id.businessName)));
        Shopping.clickRow(list, 1);
        Intent started = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(StoreDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("store-2", ((StoreTo) started.getSerializableExtra("mode")).getAroundSid());
    }

    @Test
    public void shopDetailShowsTheShopAndNewestCommentDialsAndCountsTheCall() {
        comment("store-1", "user-2", "老板很热情", "1");
        StoreDetailActivity detail = Robolectric.buildActivity(StoreDetailActivity.class, withShop("store-1")).setup().get();
        // comment_content fills when the newest comment arrives, and the comment inserted here is
        // the newest.
        TestSupport.waitFor(() -> !text(detail.findViewById(R.id.comment_content)).isEmpty());
        assertEquals("老板很热情", text(detail.findViewById(R.id.comment_content)));
        // The nickname is that of user-2, who wrote the inserted comment.
        assertEquals("李四", text(detail.findViewById(R.id.tv_nickname)));
        assertEquals("07:00-23:00", text(detail.findViewById(R.id.business_time)));
        assertEquals("阳光花园东门10号", text(detail.findViewById(R.id.tv_address)));

        detail.findViewById(R.id.mobile).performClick();
        Dialog dial = Shopping.dialogWith(R.id.btn_add);
        dial.findViewById(R.id.btn_add).performClick(); // CALL_PHONE not granted: nothing happens
        assertNull(shadowOf(detail).getNextStartedActivity());
        // Once CALL_PHONE is granted, the same dialog button dials.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The call count is read just before dialling, so the check is plus one whatever was
        // seeded.
        int calls = shop("store-1").get("callQty").getAsInt();
        dial.findViewById(R.id.btn_add).performClick();
        assertEquals("tel:057188880001", shadowOf(detail).getNextStartedActivity().getData().toString());
        // The test waits for the dialog to close before reading the raised count from the store.
        TestSupport.waitFor(() -> !dial.isShowing());
        assertEquals(calls + 1, shop("store-1").get("callQty").getAsInt());

        detail.findViewById(R.id.rl_business_info).performClick();
        Intent info = shadowOf(detail).getNextStartedActivity();
        // The started intent is fed straight into BusinessInfoActivity to check that it carries
        // the shop.
        BusinessInfoActivity business = Robolectric.buildActivity(BusinessInfoActivity.class, info).setup().get();
        assertEquals("07:00-23:00", text(business.findViewById(R.id.business_time)));
        detail.findViewById(R.id.comment).performClick();
        Intent comment = shadowOf(detail).getNextStartedActivity();
        assertEquals(StoreCommentActivity.class.getName(), comment.getComponent().getClassName());
        // The comment button passes value "0" to the comment screen.
        assertEquals("0", comment.getStringExtra("value"));
    }

    @Test
    public void commentsListTheShopsCommentsAndAddOneWithItsType() {
        comment("store-2", "user-2", "很快", "0");
        StoreCommentActivity activity = Robolectric.buildActivity(StoreCommentActivity.class,
                withShop("store-2").putExtra("value", "0")).setup().get();
        NoScrollListView list = (NoScrollListView) activity.findViewById(R.id.list);
        // page 0 loads twice (onCreate, onResume), each behind a loading dialog: both replies are in once both closed
        TestSupport.waitFor(() -> activity.getSupportFragmentManager().getFragments().stream()
                .noneMatch(f -> f instanceof CustomDialogFragment));
        TestSupport.waitFor(() -> list.getAdapter().getCount() == comments("store-2").size());
        int before = comments("store-2").size();

        // With value "0" the comment screen opens its comment dialog by itself, without a click.
        Dialog dialog = Shopping.dialogWith(R.id.submit_comment);
        dialog.findViewById(R.id.submit_comment).performClick();
        assertEquals("您还没写评论内容哦，请输入", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.comment_content)).setText("洗得很干净");
        // The counter subtracts typed characters from a limit of 100: five characters leave 95.
        assertEquals("还可以输入95字", text(dialog.findViewById(R.id.tv_tip)));
        // ll_fall picks the complaint type, stored as "1".
        dialog.findViewById(R.id.ll_fall).performClick();
        dialog.findViewById(R.id.submit_comment).performClick();
        TestSupport.waitFor(() -> !dialog.isShowing());

        assertEquals(before + 1, comments("store-2").size());
        // New comments are appended, so the one just added sits at index before.
        JsonObject stored = comments("store-2").get(before);
        assertEquals("1", stored.get("commentType").getAsString());
        assertEquals("user-1", stored.get("userSid").getAsString());
        assertEquals("洗得很干净", stored.get("commentContent").getAsString());
        // The new row shows the signed-in user's nickname.
        assertEquals("张三", text(list.getAdapter().getView(before, null, list).findViewById(R.id.tv_nickname)));
    }

    @Test
    public void aReopenedCommentDialogSendsThePraiseItShows() {
        StoreCommentActivity activity = Robolectric.buildActivity(StoreCommentActivity.class, withShop("store-2")).setup().get();
        TestSupport.waitFor(() -> activity.getSupportFragmentManager().getFragments().stream()
                .noneMatch(f -> f instanceof CustomDialogFragment));
        activity.findViewById(R.id.comment).performClick();
        Dialog first = Shopping.dialogWith(R.id.submit_comment);
        // Complaint is chosen and the dialog closed; reopening must reset it to praise, which the
        // stored type "0" confirms.
        first.findViewById(R.id.ll_fall).performClick();
        first.findViewById(R.id.close).performClick();
        activity.findViewById(R.id.comment).performClick();
        Dialog dialog = Shopping.dialogWith(R.id.submit_comment);
        ((EditText) dialog.findViewById(R.id.comment_content)).setText("价格实惠");
        int before = comments("store-2").size();
        dialog.findViewById(R.id.submit_comment).performClick();
        TestSupport.waitFor(() -> !dialog.isShowing());
        assertEquals(before + 1, comments("store-2").size());
        assertEquals("0", comments("store-2").get(before).get("commentType").getAsString());
    }
}
