/*
 * Tests the circle screen's frame. Tab titles are the square followed by post types from the
 * backend, and those types are cached under "Type_Cache" and reused. A cached type can open its
 * tab directly. The message badge counts new comments and likes on the resident's posts since a
 * stored "time". The new-post sheet, the verification prompt, and invites through the share
 * platforms are also checked. Each test restores the seeded posts first.
 */
package com.vallavan.app.neighborhood;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.sharesdk.framework.Platform;

import com.ixletro.library.utils.ConfigUtil;
import com.vallavan.app.R;
import com.vallavan.app.TestSupport;
import com.vallavan.app.person.fragment.PersonalCenterActivity;
import com.vallavan.app.util.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import static com.vallavan.app.neighborhood.Circle.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewNeighborhoodCircleActivityTest {

    @Before
    public void setUp() {
        Circle.reset();
    }

    /**
     * Joins the text of each tab in the strip with single spaces, and trims the final one.
     */
    private static String tabTitles(NewNeighborhoodCircleActivity circle) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < Circle.tabs(circle).getChildCount(); i++) {
            titles.append(((TextView) Circle.tabs(circle).getChildAt(i)).getText()).append(' ');
        }
        return titles.toString().trim();
    }

    @Test
    public void theTabsAreTheSquareThenTheTypesAboveTenAndAreCached() {
        TestSupport.signIn(TestSupport.VERIFIED_PHONE);
        NewNeighborhoodCircleActivity circle = Circle.open();
        assertEquals("小区广场 闲置转让 拼车出行 宠物之家 邻里互助", tabTitles(circle));
        // The cache must hold the sale type but neither the square's title nor the other name
        // checked, which the tabs leave out.
        String cache = SpUtil.getString(circle, "Type_Cache");
        assertTrue(cache, cache.contains("\"typeName\":\"闲置转让\"") && !cache.contains("小区广场") && !cache.contains("物业通知"));
    }

    @Test
    public void withCachedTypesTheTypeOfANewPostOpensItsTab() {
        TestSupport.signIn(TestSupport.VERIFIED_PHONE);
        // Seeds the cache with four types, 11 to 14, so the tabs can be built before the backend
        // answers.
        SpUtil.put(RuntimeEnvironment.getApplication(), "Type_Cache", "{\"Type_Cache\":[{\"typeSid\":\"11\",\"typeName\":\"闲置转让\"},"
                + "{\"typeSid\":\"12\",\"typeName\":\"拼车出行\"},{\"typeSid\":\"13\",\"typeName\":\"宠物之家\"},{\"typeSid\":\"14\",\"typeName\":\"邻里互助\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewNeighborhoodCircleActivity.class).putExtra("BACKPOSTTYPE", "13");
        NewNeighborhoodCircleActivity circle = Robolectric.buildActivity(NewNeighborhoodCircleActivity.class, intent).setup().get();
        assertEquals("小区广场 闲置转让 拼车出行 宠物之家 邻里互助", tabTitles(circle));
        // Type "13" is third in the cached list and the square takes tab 0, so BACKPOSTTYPE "13"
        // selects tab 3.
        assertEquals(3, ((ViewPager) circle.findViewById(R.id.vp)).getCurrentItem());
        ListView pets = Circle.list(circle, 3);
        // The page sets a flag keyed by its tab title plus "FIRSTLOAD" once its first load is
        // done. Its count is read only after that.
        TestSupport.waitFor(() -> SpUtil.getBoolean(circle, "宠物之家FIRSTLOAD"));
        assertEquals(1, pets.getCount()); // the header row only: no pet posts yet
    }

    @Test
    public void typesThatDifferFromTheCachedOnesBringTheirOwnTabs() {
        TestSupport.signIn(TestSupport.VERIFIED_PHONE);
        SpUtil.put(RuntimeEnvironment.getApplication(), "Type_Cache", "{\"Type_Cache\":[{\"typeSid\":\"14\",\"typeName\":\"邻里互助\"}]}");
        NewNeighborhoodCircleActivity circle;
        // Holding the backend's types table lock while the activity is built keeps the backend
        // from answering with types. The tabs present at this point are therefore those of the
        // one-entry cache.
        List<?> types = TestSupport.backend().store().table("neighborPostTypes");
        synchronized (types) { // the backend reads the types only after the cached tabs are shown
            circle = Robolectric.buildActivity(NewNeighborhoodCircleActivity.class).setup().get();
            assertNotNull(Circle.list(circle, 1));
        }
        // After the lock is released, the backend's types replace the cached ones, and a sale tab
        // appears at index 1 with its own posts.
        TestSupport.waitFor(() -> tabTitles(circle).equals("小区广场 闲置转让 拼车出行 宠物之家 邻里互助"));
        ListView sale = Circle.list(circle, 1);
        TestSupport.waitFor(() -> sale.getCount() == 2);
        assertEquals("闲置转让", text(Circle.row(sale, 0), R.id.post_label));
    }

    @Test
    public void theBadgeSumsNewCommentsAndLikesOnMyPostsAndOpensThem() {
        TestSupport.signIn(TestSupport.VERIFIED_PHONE);
        NewNeighborhoodCircleActivity circle = Circle.open();
        TextView badge = (TextView) circle.findViewById(R.id.news_qty);
        // The badge begins with the count 2, made of one new comment and one new like.
        TestSupport.waitFor(() -> badge.getText().toString().startsWith("2条"));
        badge.performClick();
        Intent news = shadowOf(circle).getNextStartedActivity();
        assertEquals(NeighborhoodCircleNewsActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("小李  赞了我", news.getStringExtra("likeName"));
        // Opening the messages hides the badge, and passes the like line as "likeName".
        assertEquals(View.GONE, badge.getVisibility());

        // Builds the news screen from that same intent. Its one comment row shows the commenter,
        // the comment and the post it is on.
        NeighborhoodCircleNewsActivity list = Robolectric.buildActivity(NeighborhoodCircleNewsActivity.class, news).setup().get();
        ListView comments = (ListView) list.findViewById(R.id.lv_news);
        TestSupport.waitFor(() -> comments.getCount() == 1);
        View row = comments.getAdapter().getView(0, null, comments);
        assertEquals("小李 我家有，晚上来拿吧 谁家有梯子可以借用一下？", text(row, R.id.comment_user) + " "
                + text(row, R.id.comment_content) + " " + text(row, R.id.post_content));
        assertEquals("小李  赞了我", text(list.getWindow().getDecorView(), R.id.like_name));
    }

    @Test
    public void onlyMessagesSinceTheLastRefreshCount() {
        TestSupport.signIn(TestSupport.VERIFIED_PHONE);
        // Stores the last-refresh time in the default preferences, so only items after it are
        // counted.
        ConfigUtil.saveString(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()), "time", "2024-06-02 10:01:00");
        NewNeighborhoodCircleActivity circle = Circle.open();
        TextView badge = (TextView) circle.findViewById(R.id.news_qty);
        TestSupport.waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1条消息", badge.getText().toString()); // the like at 10:05; the comment at 10:00 is old
    }

    @Test
    public void aResidentNotYetVerifiedIsSentToVerifyBeforePosting() {
        TestSupport.signIn(TestSupport.UNVERIFIED_PHONE);
        NewNeighborhoodCircleActivity circle = Circle.open();
        // For an unverified resident, the post button asks to verify first; confirming opens the
        // personal centre.
        circle.findViewById(R.id.circle_entry).performClick();
        Circle.dialog().findViewById(R.id.btn_add).performClick();
        assertEquals(PersonalCenterActivity.class.getName(), shadowOf(circle).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theNewPostSheetOffersThePostTypesAndOpensThePostScreenForOne() {
        TestSupport.signIn(TestSupport.VERIFIED_PHONE);
        NewNeighborhoodCircleActivity circle = Circle.open();
        circle.findViewById(R.id.circle_entry).performClick();
        Dialog sheet = Circle.dialog();
        ViewGroup types = (ViewGroup) sheet.findViewById(R.id.gv_neighbor);
        // The sheet lists the four post types; tapping the fourth stores its sid "14" for
        // PostActivity, then opens that screen.
        assertEquals(4, types.getChildCount());
        assertEquals("邻里互助", text(types.getChildAt(3), R.id.tv));
        types.getChildAt(3).performClick();
        assertEquals("14", SpUtil.getString(circle, "Neighbor_TypeSid"));
        assertEquals(PostActivity.class.getName(), shadowOf(circle).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void inviteSharesTheAppThroughTheChosenService() {
        TestSupport.signIn(TestSupport.VERIFIED_PHONE);
        NewNeighborhoodCircleActivity circle = Circle.open();
        circle.findViewById(R.id.rl_invite).performClick();
        Dialog share = Circle.dialog();
        share.findViewById(R.id.wechat).performClick();
        // Platform keeps the last platform name and share parameters, so each tap can be checked.
        // The share text, the QQ image file, the text-only type for SMS and the image data for
        // moments are read from those parameters.
        assertEquals("Wechat", Platform.lastPlatform);
        assertEquals("邻里生活，等你回家！http://www.community-living.example", Platform.lastShare.text);
        share.findViewById(R.id.QQ).performClick();
        assertEquals("QQ", Platform.lastPlatform);
        assertTrue(new File(Platform.lastShare.imagePath).length() > 0);
        share.findViewById(R.id.short_msg).performClick();
        assertEquals(Platform.SHARE_TEXT, Platform.lastShare.shareType);
        // The other invite entry opens its own share dialog, which holds the moments button.
        circle.findViewById(R.id.ll_invite).performClick();
        Circle.dialog().findViewById(R.id.moment).performClick();
        assertEquals("WechatMoments", Platform.lastPlatform);
        assertNotNull(Platform.lastShare.imageData);
    }
}
