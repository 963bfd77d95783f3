/*
 * Tests the personal center: profile fields and verification state, changing the avatar by camera
 * or album together with the permission check, owner verification in a name-and-birthday dialog,
 * and saving the nickname and room when leaving. Each test signs in, either as the verified phone
 * or as a fresh resident from newResident, then calls open, which builds the screen and waits
 * until the phone field is filled. Results are checked both on the views and in the signed-in
 * user's backend row, which me looks up.
 */
package com.vallavan.app.person.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixletro.common.helper.UserInfoHelper;
import com.vallavan.app.R;
import com.vallavan.app.TestSupport;
import com.vallavan.app.login.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import device.Pictures;

import static com.vallavan.app.person.fragment.MyGuestAlreadyFragmentTest.newResident;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonalCenterActivityTest {

    private PersonalCenterActivity activity;

    private void open() {
        activity = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        // The profile is loaded asynchronously, and a non-empty phone field is the sign that the
        // views have been filled in.
        TestSupport.waitFor(() -> text(R.id.tv_phone).length() > 0);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static JsonObject me() {
        // Looks up the row by the sid UserInfoHelper currently holds, so it follows whichever
        // resident signed in last.
        return TestSupport.backend().store().find("users", "sid", UserInfoHelper.getInstance(RuntimeEnvironment.getApplication()).getSid());
    }

    @Test
    public void profileShowsTheResidentAndTheVerificationState() {
        TestSupport.signIn(TestSupport.VERIFIED_PHONE);
        open();
        assertEquals("阿三", text(R.id.tv_nickname));
        assertEquals("13800000001", text(R.id.tv_phone));
        assertEquals("1幢1单元101", text(R.id.et_room_no));
        assertTrue(shown(R.id.ll_verified));
        assertFalse(shown(R.id.rl_unVerify));
        assertFalse(activity.findViewById(R.id.et_room_no).isEnabled());

        // A new unverified resident ("0") is signed in and the screen is rebuilt, so the same test
        // checks the unverified layout, where the avatar change and room editing are available.
        newResident("1幢1单元201", "0");
        open();
        assertTrue(shown(R.id.rl_unVerify));
        assertFalse(shown(R.id.ll_verified));
        assertTrue(shown(R.id.change_headImage));
        assertTrue(activity.findViewById(R.id.et_room_no).isEnabled());
    }

    /** Taps the avatar, then the source in the picker; gives the picture app the screen asked for. */
    private ShadowActivity.IntentForResult pick(int source) {
        activity.findViewById(R.id.change_headImage).performClick();
        // The picker must be the latest dialog; the source button is clicked inside it.
        ShadowDialog.getLatestDialog().findViewById(source).performClick();
        // Takes the recorded for-result intent, which the callers inspect for its request code and
        // action.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private void assertUploadedAndShown(String before) {
        // The upload is asynchronous, so the test waits until the cached image name differs from
        // before. It then checks that the stored name exists in "images" and that the cache and
        // the store agree.
        TestSupport.waitFor(() -> !before.equals(UserInfoHelper.getInstance(activity).getUserInfoTo().getImage()));
        String image = me().get("image").getAsString();
        assertNotNull(TestSupport.backend().store().find("images", "name", image));
        assertEquals(image, UserInfoHelper.getInstance(activity).getUserInfoTo().getImage());
        assertFalse(shown(R.id.change_headImage));
        assertFalse(shown(R.id.tv_tip));
    }

    @Test
    public void avatarFromTheCameraOrTheAlbumIsUploadedAndShown() {
        // Grants all five permissions. thePickerOpensWithoutTheMicrophoneAndCalendar shows that
        // the first three are enough.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CALENDAR);
        Pictures.mount();
        newResident("1幢1单元201", "0");
        open();
        ShadowActivity.IntentForResult camera = pick(R.id.btn_camera);
        assertEquals(10011, camera.requestCode);
        // Writes a cyan picture where the camera intent asks for it. The call must report success
        // before the result is delivered.
        assertTrue(Pictures.takePicture(camera.intent, Color.CYAN));
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The starting image is "", as newResident stores it.
        assertUploadedAndShown("");

        String first = me().get("image").getAsString();
        // After an upload the avatar button is hidden (asserted above), so it is made visible
        // again by hand to open the picker a second time.
        activity.findViewById(R.id.change_headImage).setVisibility(View.VISIBLE);
        ShadowActivity.IntentForResult album = pick(R.id.btn_album);
        assertEquals(811, album.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
        Uri picture = Uri.fromFile(new File(Pictures.put("head.png", Color.MAGENTA)));
        // The album answer carries the picture as a file Uri in the result data, as
        // ACTION_GET_CONTENT results do.
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(picture));
        assertUploadedAndShown(first);
    }

    @Test
    public void withoutThePermissionsOnlyTheRequestComes() {
        newResident("1幢1单元201", "0");
        open();
        int dialogs = ShadowDialog.getShownDialogs().size();
        activity.findViewById(R.id.change_headImage).performClick();
        // Without the permissions, clicking the avatar asks for them with request code 101. The
        // unchanged dialog count shows that no picker opened.
        assertEquals(101, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void thePickerOpensWithoutTheMicrophoneAndCalendar() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        newResident("1幢1单元201", "0");
        open();
        assertEquals(10011, pick(R.id.btn_camera).requestCode);
    }

    @Test
    public void ownerVerifiesWithTheNameAndBirthdayThePropertyKeeps() {
        newResident("2幢1单元201", "0");
        open();
        activity.findViewById(R.id.btn_property_verify).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Submitting an empty form gives the "complete your info" toast without contacting the
        // backend.
        dialog.findViewById(R.id.btn_verify).performClick();
        assertEquals("请完善您的信息", ShadowToast.getTextOfLatestToast());

        ((TextView) dialog.findViewById(R.id.owner_name)).setText("王五");
        ((WheelView) dialog.findViewById(R.id.month)).setCurrentItem(10);
        ((WheelView) dialog.findViewById(R.id.day)).setCurrentItem(21);
        // Wheel indexes 10 and 21 do not match what the property has on record, so the backend
        // refuses.
        dialog.findViewById(R.id.btn_verify).performClick();
        TestSupport.waitFor(() -> "认证信息与物业登记不符".equals(ShadowToast.getTextOfLatestToast()));
        // On refusal the dialog stays open and the stored tag stays "0".
        assertTrue(dialog.isShowing());
        assertEquals("0", me().get("verificationTag").getAsString());

        ((WheelView) dialog.findViewById(R.id.day)).setCurrentItem(22);
        // Moving only the day index to 22 makes the entry match, so the tag becomes "2" and the
        // dialog closes.
        dialog.findViewById(R.id.btn_verify).performClick();
        TestSupport.waitFor(() -> shown(R.id.ll_verified));
        assertFalse(dialog.isShowing());
        assertFalse(shown(R.id.rl_unVerify));
        assertEquals("2", me().get("verificationTag").getAsString());
    }

    @Test
    public void leavingSavesAChangedNicknameAndRoom() {
        newResident("1幢1单元201", "0");
        open();
        ((TextView) activity.findViewById(R.id.tv_nickname)).setText("小王");
        ((TextView) activity.findViewById(R.id.et_room_no)).setText("2幢1单元202");
        // Leaving by back is what sends the changed nickname and room; there is no separate save
        // step.
        activity.onBackPressed();
        // Waits on the cached name, which updates only after the save has succeeded.
        TestSupport.waitFor(() -> "小王".equals(UserInfoHelper.getInstance(activity).getUserInfoTo().getFamilyName()));
        assertEquals("小王", me().get("familyName").getAsString());
        assertEquals("2幢1单元202", me().get("no").getAsString());

        newResident("1幢1单元201", "0");
        open();
        ((TextView) activity.findViewById(R.id.tv_nickname)).setText("阿三");
        // "阿三" is already the verified resident's nickname, so the save is refused with the
        // duplicate-name toast.
        activity.onBackPressed();
        TestSupport.waitFor(() -> "已存在相同昵称，换个试试吧".equals(ShadowToast.getTextOfLatestToast()));
        // The refused name leaves the generated "住户" plus phone name in the store.
        assertTrue(me().get("familyName").getAsString().startsWith("住户"));
    }
}
