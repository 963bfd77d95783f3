/*
 * Robolectric tests for the praise and advice screens, the list of the resident's own records, and
 * the record detail screen, all run against the in-memory backend store from TestSupport. Each
 * test signs in first, then seeds or reads the "feedbacks" collection directly, so what the
 * screens do can be checked against stored rows. The screen(), open() and page() helpers rebuild
 * the list activity the way the property hub would start it. Before the activity is built, the
 * kind of screen is written to shared preferences under "praise_advice".
 */
package com.vallavan.app.propertyCenter.praise;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixletro.library.utils.ConfigUtil;
import com.mivilia.ihome.module.feedback.FeedbackTo;
import com.vallavan.app.R;
import com.vallavan.app.TestSupport;
import com.vallavan.app.common.PictureShowActivity;
import com.vallavan.app.photo.AlbumActivity;
import com.vallavan.app.propertyCenter.praise.fragment.MyPraiseFragment;
import com.vallavan.app.propertyCenter.praise.fragment.MyRecordFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import device.Pictures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PraiseTest {

    /**
     * Runs before every test, because the store queries and the screens both depend on a signed-in
     * resident, and stored() filters on that resident's sid "user-1".
     */
    @Before
    public void setUp() {
        TestSupport.signIn(TestSupport.VERIFIED_PHONE);
    }

    /** The praise or advice screen, opened as the property hub's tile does (type 1 or 2). */
    private static ActivityController<PraiseListActivity> screen(String type, String value) {
        // The activity reads praise or advice from preferences, not from the intent, so the
        // preference has to be written before the activity is built; "1" gives the praise form and
        // "2" the advice form.
        ConfigUtil.saveString(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()), "praise_advice", type);
        // The "value" extra picks the tab to show: the tests pass null for the form and "0" for
        // the records list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PraiseListActivity.class).putExtra("value", value);
        // setup() drives the activity through create, start and resume, so its fragments and views
        // exist when this returns; the controller is returned so that a caller can pause and
        // restart the activity later.
        return Robolectric.buildActivity(PraiseListActivity.class, intent).setup();
    }

    private static PraiseListActivity open(String type, String value) {
        return screen(type, value).get();
    }

    /**
     * Looks for the attached fragment of the given class and returns its root view, failing the
     * test with an AssertionError that names the class when no such page is attached.
     */
    private static View page(PraiseListActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * All feedback rows of the signed-in resident, in insertion order; tests take the size before
     * an action and index the new row at that old size.
     */
    private static List<JsonObject> stored() {
        return TestSupport.backend().store().where("feedbacks", "feedbackUserSid", "user-1");
    }

    /**
     * Inserts a feedback row for the resident straight into the store and returns it; a null
     * content, images or reply is added as JSON null.
     */
    private static JsonObject feedback(int type, String content, String images, String reply) {
        JsonObject row = new JsonObject();
        row.addProperty("apartmentSid", "apt-1");
        row.addProperty("feedbackUserSid", "user-1");
        row.addProperty("feedbackType", type);
        row.addProperty("feedbackContent", content);
        row.addProperty("feedbackImages", images);
        row.addProperty("feedbackReply", reply);
        row.addProperty("feedbackTime", "2099-01-01 10:00:00");
        // After insert the row carries a generated "sid", and that sid is copied into
        // "feedbackSid" on the object insert returns, because that is the field the detail screen
        // and the delete check look up.
        TestSupport.backend().store().insert("feedbacks", row).addProperty("feedbackSid", row.get("sid").getAsString());
        return row;
    }

    @Test
    public void praiseWithAPhotoFromTheAlbumIsUploadedAndStored() {
        // Mounts fake external storage and puts one red picture in it, so the album has exactly
        // one item at position 0.
        Pictures.mount();
        Pictures.put("flowers.png", Color.RED);
        // These permissions are granted up front so that asking for the camera or album does not
        // stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CALENDAR);
        int before = stored().size();
        ActivityController<PraiseListActivity> controller = screen("1", null);
        PraiseListActivity activity = controller.get();
        View form = page(activity, MyPraiseFragment.class);
        ((TextView) form.findViewById(R.id.edit_content)).setText("保洁阿姨很负责");
        GridView grid = (GridView) form.findViewById(R.id.gridView);
        // Clicks grid cell 0 of the empty photo grid, which opens the chooser dialog whose album
        // button is clicked next.
        grid.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_album).performClick();

        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AlbumActivity.class.getName(), pick.intent.getComponent().getClassName());
        // Pausing and stopping the form's activity while the album runs is what makes the later
        // check of the saved draft meaningful: the text has to survive the activity going to the
        // background.
        controller.pause().stop();
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, pick.intent).setup().get();
        GridView pictures = (GridView) album.findViewById(R.id.album_grid);
        pictures.performItemClick(null, 0, 0);
        album.findViewById(R.id.ok_button).performClick();
        // The album returns its selection through shared state rather than through the result
        // intent, so the result is delivered with null data.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, null);
        controller.restart().resume();
        // The grid is expected to grow to two cells once the picked photo is added to it.
        TestSupport.waitFor(() -> grid.getChildCount() == 2);
        // the draft text was kept while the album was open
        assertEquals("保洁阿姨很负责", ConfigUtil.getString(PreferenceManager.getDefaultSharedPreferences(activity), "praise_content", ""));

        form.findViewById(R.id.btn_submit).performClick();
        // Submitting uploads the image and stores the row on a background path, so the test polls
        // the store first and then polls for the result dialog.
        TestSupport.waitFor(() -> stored().size() > before);
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.text) != null);
        assertEquals("感谢您的表扬！", text(ShadowDialog.getLatestDialog().findViewById(R.id.layout), R.id.text));
        JsonObject row = stored().get(before);
        assertEquals("保洁阿姨很负责", row.get("feedbackContent").getAsString());
        assertEquals(1, row.get("feedbackType").getAsInt());
        // Praise is stored with sharedNeighbor 1, while the advice test, where the share option is
        // hidden, expects 0.
        assertEquals(1, row.get("sharedNeighbor").getAsInt());
        String image = row.get("feedbackImages").getAsString();
        // One picked photo gives a single image name; several would be joined with ';', in the
        // same way as the seeded detail row in the detail test.
        assertTrue(image.endsWith(".png") && !image.contains(";"));
        assertNotNull(TestSupport.backend().store().find("images", "name", image));

        // Clicking the thank-you dialog opens the list activity again with value "0", which is the
        // records tab.
        ShadowDialog.getLatestDialog().findViewById(R.id.layout).performClick();
        Intent records = shadowOf(activity).getNextStartedActivity();
        assertEquals(PraiseListActivity.class.getName(), records.getComponent().getClassName());
        assertEquals("0", records.getStringExtra("value"));
    }

    @Test
    public void adviceWithoutPhotosIsStoredUnshared() {
        int before = stored().size();
        PraiseListActivity activity = open("2", null);
        // Type "2" is expected to change the screen title and to hide the share row.
        assertEquals("建议", text(activity.getWindow().getDecorView(), R.id.tv_title));
        View form = page(activity, MyPraiseFragment.class);
        assertEquals(View.GONE, form.findViewById(R.id.layout_share).getVisibility());
        ((TextView) form.findViewById(R.id.edit_content)).setText("地下车库灯太暗");
        form.findViewById(R.id.btn_submit).performClick();
        TestSupport.waitFor(() -> stored().size() > before);
        JsonObject row = stored().get(before);
        assertEquals(2, row.get("feedbackType").getAsInt());
        assertEquals(0, row.get("sharedNeighbor").getAsInt());
        // With no photo picked, the "feedbackImages" key is left out of the row entirely rather
        // than stored empty.
        assertFalse(row.has("feedbackImages"));
    }

    @Test
    public void emptyTextIsRefusedWithThePromptOfItsType() {
        int before = stored().size();
        // Each screen refuses an empty submission with a toast whose wording depends on the screen
        // type, and neither attempt adds a row.
        page(open("1", null), MyPraiseFragment.class).findViewById(R.id.btn_submit).performClick();
        assertEquals("夸夸青禾的努力吧", ShadowToast.getTextOfLatestToast());
        page(open("2", null), MyPraiseFragment.class).findViewById(R.id.btn_submit).performClick();
        assertEquals("写下您的建议吧", ShadowToast.getTextOfLatestToast());
        assertEquals(before, stored().size());
    }

    @Test
    public void recordsTabListsOwnRecordsOfTheTypeAndARowOpensTheDetail() {
        // One praise row and one advice row are seeded, so the records tab of the praise screen
        // has to filter by type.
        JsonObject praise = feedback(1, "门卫热心", null, null);
        feedback(2, "建议加装快递柜", null, null);
        // Value "0" opens the records tab; the list loads asynchronously, so the test waits until
        // the item click listener is installed.
        PraiseListActivity activity = open("1", "0");
        ListView list = ((PullToRefreshListView) page(activity, MyRecordFragment.class).findViewById(R.id.lv_PullToRefreshListView)).getRefreshableView();
        TestSupport.waitFor(() -> list.getOnItemClickListener() != null);
        // Position 0 of the pull-to-refresh list is its header row, so the first record is at
        // position 1 and the type loop also starts at 1.
        View first = list.getAdapter().getView(1, null, list);
        assertEquals("门卫热心", text(first, R.id.praise_desc));
        // The stored time is expected in the list as year, month and day joined by dots, without
        // the clock time.
        assertEquals("2099.01.01", text(first, R.id.create_on));
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            assertEquals(1, ((FeedbackTo) list.getAdapter().getItem(i)).getFeedbackType());
        }

        // Clicking a record row opens the detail screen, passing the record's sid and type 1.
        list.performItemClick(first, 1, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(PraiseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(praise.get("sid").getAsString(), detail.getStringExtra("feedbackSid"));
        assertEquals(1, detail.getIntExtra("type", -1));
    }

    /**
     * Builds the detail screen for one feedback sid, always with type 1, which is the praise
     * detail.
     */
    private static PraiseDetailActivity detail(String sid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PraiseDetailActivity.class)
                .putExtra("feedbackSid", sid).putExtra("type", 1);
        return Robolectric.buildActivity(PraiseDetailActivity.class, intent).setup().get();
    }

    @Test
    public void detailShowsPicturesAndReplyAndDeleteGoesBackToTheRecords() {
        // The two image names are separated by ';', and this seeded row also carries a reply, so
        // the reply section should be visible.
        JsonObject row = feedback(1, "电工师傅半夜来修电", "sample-1.png;sample-2.png", "谢谢您的肯定");
        PraiseDetailActivity activity = detail(row.get("sid").getAsString());
        View root = activity.getWindow().getDecorView();
        TestSupport.waitFor(() -> text(root, R.id.praise_desc).length() > 0);
        assertEquals("表扬详情", text(root, R.id.title));
        assertEquals("谢谢您的肯定", text(root, R.id.response_content));
        assertEquals(View.VISIBLE, root.findViewById(R.id.layout_reply).getVisibility());
        LinearLayout pictures = (LinearLayout) root.findViewById(R.id.viewGroup1);
        // One thumbnail is expected per name in the ';'-separated image list.
        assertEquals(2, pictures.getChildCount());
        pictures.getChildAt(1).performClick();
        Intent show = shadowOf(activity).getNextStartedActivity();
        assertEquals(PictureShowActivity.class.getName(), show.getComponent().getClassName());
        // Clicking thumbnail 1 should pass its index together with the whole unsplit image string,
        // so the picture viewer can page through every image.
        assertEquals(1, show.getIntExtra("index", -1));
        assertEquals("sample-1.png;sample-2.png", show.getStringExtra("path"));

        // Delete is reached through the overflow popup menu; once the record is deleted, the
        // screen goes back to the records tab and the row is gone from the store.
        root.findViewById(R.id.expanded_menu).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.delete).performClick();
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(PraiseListActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("0", back.getStringExtra("value"));
        assertNull(TestSupport.backend().store().find("feedbacks", "feedbackSid", row.get("sid").getAsString()));
    }

    @Test
    public void detailWithoutReplyKeepsTheReplyHiddenAndAnUnknownRecordShowsTheMessage() {
        // A row with no images and no reply should leave the reply section hidden and the picture
        // strip empty.
        View root = detail(feedback(1, "绿化很好", null, null).get("sid").getAsString()).getWindow().getDecorView();
        TestSupport.waitFor(() -> text(root, R.id.praise_desc).length() > 0);
        assertEquals(View.GONE, root.findViewById(R.id.layout_reply).getVisibility());
        assertEquals(0, ((LinearLayout) root.findViewById(R.id.viewGroup1)).getChildCount());

        // A sid that is not in the store makes the detail load fail with a toast, which is polled
        // because the load runs in the background.
        detail("missing");
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("记录不存在", ShadowToast.getTextOfLatestToast());
    }
}
