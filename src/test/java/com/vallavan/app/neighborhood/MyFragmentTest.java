/*
 * Tests one tab page of the neighbour circle: the square on tab 0 and the type tabs after it. Each
 * test restores the seeded posts, signs in the verified resident, opens the circle, and waits
 * until the square shows the header and two posts. Rows are drawn fresh through the adapter, and
 * clicks on likes, comments, deletes and pictures are then checked both in the backend store and
 * in the redrawn rows. Adding ten posts and dragging the list tests paging, with ten posts to a
 * page.
 */
package com.vallavan.app.neighborhood;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vallavan.app.R;
import com.vallavan.app.TestSupport;
import com.vallavan.app.common.PictureShowActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

import static com.vallavan.app.neighborhood.Circle.row;
import static com.vallavan.app.neighborhood.Circle.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {

    /**
     * The open circle activity and the ListView of its first tab, which setUp sets before each
     * test.
     */
    private NewNeighborhoodCircleActivity circle;
    private ListView square;

    @Before
    public void setUp() {
        // Runs before sign-in and opening, so the first load reads the seeded posts and not rows
        // left by earlier tests.
        Circle.reset();
        TestSupport.signIn(TestSupport.VERIFIED_PHONE);
        circle = Circle.open();
        square = Circle.list(circle, 0);
        // A count of 3 is the header row and the two seeded posts of the estate.
        TestSupport.waitFor(() -> square.getCount() == 3);
    }

    private Store store() {
        return TestSupport.backend().store();
    }

    /** Taps the like/comment opener of row n and then a button of its popup. */
    private void popup(ListView list, int n, int button) {
        // row() draws a fresh view through the adapter, so the click reaches that view's listener.
        // The popup it opens is then found as the application's latest PopupWindow.
        row(list, n).findViewById(R.id.comment_open).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(button).performClick();
    }

    /** The comment lines of row n, one a line. */
    private static String comments(ListView list, int n) {
        // Joins each comment line's text with a trailing newline, so a post with no comments gives
        // an empty string.
        ViewGroup lines = (ViewGroup) row(list, n).findViewById(R.id.comment_list);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < lines.getChildCount(); i++) {
            text.append(text(lines.getChildAt(i), R.id.tv_Commemnt)).append('\n');
        }
        return text.toString();
    }

    /**
     * Fills the comment editor and taps send; the activity checks the text, so an empty string
     * exercises the refusal.
     */
    private void send(Dialog editor, String text) {
        ((EditText) editor.findViewById(R.id.like_content)).setText(text);
        editor.findViewById(R.id.btn_send).performClick();
    }

    @Test
    public void theSquareShowsTheEstatesPostsNewestFirstAndATabOnlyItsType() {
        // Row 0 is the newest post. The string joins its text, the like names and its one comment
        // line.
        assertEquals("谁家有梯子可以借用一下？ 小李 小李 ：我家有，晚上来拿吧\n", text(row(square, 0), R.id.post_content) + " "
                + text(row(square, 0), R.id.like_list) + " " + comments(square, 0));
        assertEquals("九成新婴儿推车转让，有需要的邻居联系我", text(row(square, 1), R.id.post_content));
        assertEquals(2, ((ViewGroup) row(square, 1).findViewById(R.id.post_images)).getChildCount());
        // The delete control shows only on the signed-in resident's own post.
        assertEquals(View.VISIBLE, row(square, 0).findViewById(R.id.post_delete).getVisibility()); // my post
        assertEquals(View.GONE, row(square, 1).findViewById(R.id.post_delete).getVisibility());

        ((ViewPager) circle.findViewById(R.id.vp)).setCurrentItem(1);
        // Tab 1's page exists only once the pager has moved there; its 2 rows are the header and
        // the single post of that type.
        ListView sale = Circle.list(circle, 1);
        TestSupport.waitFor(() -> sale.getCount() == 2);
        assertEquals("闲置转让", text(row(sale, 0), R.id.post_label));
    }

    @Test
    public void pullingUpAddsTheNextPageAndPullingDownStartsAgain() {
        showTwoPages();
        // With 13 rows, index 11 is the 12th post: the older seeded post that arrived with the
        // second page.
        assertEquals("九成新婴儿推车转让，有需要的邻居联系我", text(row(square, 11), R.id.post_content));
    }

    /** Adds ten posts, reloads the first page (ten rows and the header), then pulls up the second. */
    private void showTwoPages() {
        // Inserts ten posts of type 13 into the same estate. Being newer, they fill the whole
        // first page and push the two seeded posts onto page two.
        for (int i = 0; i < 10; i++) {
            JsonObject post = new JsonObject();
            post.addProperty("apartmentSid", "apt-1");
            post.addProperty("postOwnerSid", "user-2");
            post.addProperty("postTypeSid", "13");
            post.addProperty("postContent", "post " + i);
            store().insert("neighborPosts", post);
        }
        // The ListView's parent is the PullToRefreshListView that reads the drags.
        PullToRefreshListView pull = (PullToRefreshListView) square.getParent();
        // A downward drag reloads the first page: 11 rows, made of the header and ten posts.
        drag(pull, 200);
        TestSupport.waitFor(() -> square.getCount() == 11);
        // Scrolls to the last row and lets the looper lay it out, so the upward drag that follows
        // counts as a pull at the end of the list.
        square.setSelection(10);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The upward drag adds page two: the two seeded posts, making 13 rows.
        drag(pull, -200);
        TestSupport.waitFor(() -> square.getCount() == 13);
    }

    /**
     * Sends only a press at y = 300 and a release at 300 + dy to onInterceptTouchEvent. A positive
     * dy acts as a pull down and a negative one as a pull up, as the calls above use them.
     */
    private static void drag(PullToRefreshListView pull, float dy) {
        pull.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
        pull.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 300 + dy, 0));
    }

    @Test
    public void deletingMyPostAfterPagingDownShowsTheFirstPageAgain() {
        showTwoPages();
        // Row 10 is the resident's own seeded post, "post-2", which is on page two.
        row(square, 10).findViewById(R.id.post_delete).performClick();
        Circle.dialog().findViewById(R.id.btn_add).performClick();
        TestSupport.waitFor(() -> store().find("neighborPosts", "sid", "post-2") == null);
        // Deleting reloads from page one. The 11 posts left give 11 rows (ten posts and the
        // header), rather than page one added on top of the 13 rows already shown.
        TestSupport.waitFor(() -> square.getCount() == 11); // not page 1 added again
    }

    @Test
    public void aLikeIsAddedAndASecondTapTakesItBack() {
        // The first tap stores a like for "post-1" and puts the resident's name in the like line.
        // The second tap removes the like and hides that line.
        popup(square, 1, R.id.btn_good);
        TestSupport.waitFor(() -> store().find("neighborLikes", "postSid", "post-1") != null);
        TestSupport.waitFor(() -> text(row(square, 1), R.id.like_list).equals("阿三"));
        popup(square, 1, R.id.btn_good);
        TestSupport.waitFor(() -> store().find("neighborLikes", "postSid", "post-1") == null);
        TestSupport.waitFor(() -> !row(square, 1).findViewById(R.id.like_list).isShown());
    }

    @Test
    public void aCommentAndAReplyAreAddedAndAnEmptyOneIsRefused() {
        popup(square, 1, R.id.btn_comment);
        Dialog editor = Circle.dialog();
        // An empty comment is refused with a toast and the editor stays open, so the same dialog
        // is reused.
        send(editor, "");
        assertEquals("请输入评论内容！", ShadowToast.getTextOfLatestToast());
        send(editor, "还在吗？");
        TestSupport.waitFor(() -> !editor.isShowing());
        JsonObject comment = store().find("neighborComments", "commentContent", "还在吗？");
        // A comment straight on a post is addressed to the post's owner.
        assertEquals("user-2", Store.str(comment, "atOwnerSid")); // the post's owner
        assertEquals("阿三 ：还在吗？\n", comments(square, 1));

        // Tapping another resident's comment opens a reply editor, with a hint naming that
        // resident.
        row(square, 0).findViewById(R.id.tv_Commemnt).performClick(); // 小李's comment on my post
        Dialog reply = Circle.dialog();
        assertEquals("@小李", ((EditText) reply.findViewById(R.id.like_content)).getHint().toString());
        send(reply, "谢谢");
        TestSupport.waitFor(() -> store().find("neighborComments", "commentContent", "谢谢") != null);
        // The reply is addressed to the comment's author, and shows as a second line in the
        // "reply" form.
        assertEquals("user-2", Store.str(store().find("neighborComments", "commentContent", "谢谢"), "atOwnerSid"));
        TestSupport.waitFor(() -> comments(square, 0).equals("小李 ：我家有，晚上来拿吧\n阿三 回复 小李 ：谢谢\n"));
    }

    @Test
    public void myCommentAndMyPostAreDeletedAfterConfirming() {
        // Puts a comment by the signed-in resident ("user-1") on "post-1" straight into the store.
        // A pull-down reload then shows it.
        JsonObject mine = new JsonObject();
        mine.addProperty("postSid", "post-1");
        mine.addProperty("commentOwnerSid", "user-1");
        mine.addProperty("commentContent", "我要了");
        store().insert("neighborComments", mine);
        drag((PullToRefreshListView) square.getParent(), 200);
        TestSupport.waitFor(() -> comments(square, 1).equals("阿三 ：我要了\n"));

        // Tapping one's own comment asks to delete it instead of opening a reply; btn_add
        // confirms.
        row(square, 1).findViewById(R.id.tv_Commemnt).performClick();
        Circle.dialog().findViewById(R.id.btn_add).performClick();
        TestSupport.waitFor(() -> comments(square, 1).isEmpty());
        assertNull(store().find("neighborComments", "commentContent", "我要了"));

        // Deleting "post-2" leaves 2 rows (header and one post), and its comments are removed with
        // it.
        row(square, 0).findViewById(R.id.post_delete).performClick();
        Circle.dialog().findViewById(R.id.btn_add).performClick();
        TestSupport.waitFor(() -> square.getCount() == 2);
        assertNull(store().find("neighborPosts", "sid", "post-2"));
        assertTrue(store().where("neighborComments", "postSid", "post-2").isEmpty());
    }

    @Test
    public void deletingInATypeTabReloadsThatTabNotTheWholeSquare() {
        ((ViewPager) circle.findViewById(R.id.vp)).setCurrentItem(4);
        // Tab 4 shows only its type. Its 2 rows are the header and "post-2".
        ListView help = Circle.list(circle, 4);
        TestSupport.waitFor(() -> help.getCount() == 2);
        row(help, 0).findViewById(R.id.post_delete).performClick();
        Circle.dialog().findViewById(R.id.btn_add).performClick();
        TestSupport.waitFor(() -> store().find("neighborPosts", "sid", "post-2") == null);
        TestSupport.waitFor(() -> help.getCount() == 1);
        // Runs another second of looper time so that any late reload would land. Only the header
        // row must remain, not the square's other post.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(1, help.getCount()); // not the square's remaining post
    }

    @Test
    public void aTappedPictureOpensThePictureViewerAtItsPlace() {
        ((ViewGroup) row(square, 1).findViewById(R.id.post_images)).getChildAt(1).performClick();
        // The viewer gets the tapped picture's position as "index", and the post's picture names
        // joined by ';' as "path".
        Intent show = shadowOf(circle).getNextStartedActivity();
        assertEquals(PictureShowActivity.class.getName(), show.getComponent().getClassName());
        assertEquals(1, show.getIntExtra("index", -1));
        assertEquals("sample-1.png;sample-2.png", show.getStringExtra("path"));
    }
}
