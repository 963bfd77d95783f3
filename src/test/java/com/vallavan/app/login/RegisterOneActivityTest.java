/*
 * Tests registration on the single-screen flow and on the older flow's role step, against the test
 * backend. The single-screen test picks a room through an activity result, asks for a code, and
 * waits for the backend's codes table and the closing of the loading dialog before it reads the
 * code back. It then checks the order of local validation, fills the birthday through a popup, and
 * checks the stored user. Another test shows that the password field is read when the form is
 * submitted, not when the code is requested. The helper three seeds the earlier steps' saved form
 * in the default preferences before it starts the role step.
 */
package com.vallavan.app.login;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.igexin.sdk.PushManager;
import com.ixletro.library.utils.MD5;
import com.mivilia.ihome.module.apartment.ApartmentTagTreeTo;
import com.vallavan.app.R;
import com.vallavan.app.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterOneActivityTest {

    private RegisterOneActivity register;

    private void type(int id, String text) {
        ((TextView) register.findViewById(id)).setText(text);
    }

    /**
     * Clicks next and returns the latest toast, which is an older toast if this click showed none.
     */
    private String next() {
        register.findViewById(R.id.btn_next_step).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aNewResidentRegistersWithCodeRoomAndBirthdayThenGoesHome() {
        Estates.choose("apt-1");
        PushManager.getInstance().initialize(RuntimeEnvironment.getApplication()); // as the login screen does
        register = Robolectric.buildActivity(RegisterOneActivity.class).setup().get();
        // The room check comes before any other field is looked at.
        assertEquals("似乎您忘记选择房号了", next());

        register.findViewById(R.id.room_no).performClick();
        Intent choose = shadowOf(register).getNextStartedActivity();
        // The room picker is started with the chosen estate's sid.
        assertEquals("apt-1", choose.getStringExtra("apartmentSid"));
        ApartmentTagTreeTo room = new ApartmentTagTreeTo();
        room.setApartmentTag("1幢1单元201");
        // The room is fed back as if the picker had returned it, and its tag becomes the room
        // row's text.
        shadowOf(register).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("ApartmentTagTreeTo", room));
        assertEquals("1幢1单元201", ((TextView) register.findViewById(R.id.room_no)).getText().toString());

        type(R.id.et_phones, "13900000071");
        type(R.id.et_password, "123456"); // kept with the code request
        register.findViewById(R.id.re_send).performClick();
        List<JsonObject> codes = TestSupport.backend().store().table("codes");
        // Waits until the newest row in the codes table belongs to this phone, and reads the code
        // from it below.
        TestSupport.waitFor(() -> codes.size() > 0 && "13900000071".equals(codes.get(codes.size() - 1).get("phone").getAsString()));
        // the app has the code once the reply closes the request's loading dialog
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        type(R.id.et_verify_code, "000000x");
        // The wrong code is rejected as soon as next is clicked, without waiting for the backend.
        assertEquals("验证码似乎有问题，请检查您输入的验证码是否正确", next());
        type(R.id.et_verify_code, codes.get(codes.size() - 1).get("code").getAsString());
        type(R.id.tv_name, "王五");
        type(R.id.et_nickname, "新住户王五");
        // With the code, name and nickname filled, the missing birthday is the next check to fail.
        assertEquals("请先输入业主生日", next());
        register.findViewById(R.id.rl_owner_birthday).performClick();
        // Clicking OK in the birthday popup accepts the date it shows.
        shadowOf(register.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_ok).performClick();

        // The toast is ignored here. Success shows as the main screen being started and the user
        // being stored.
        next();
        TestSupport.waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
        assertEquals("com.vallavan.app.MainActivity", shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        JsonObject user = TestSupport.backend().store().find("users", "phone", "13900000071");
        assertEquals("1幢1单元201", user.get("no").getAsString());
        // The password is stored as the MD5 of its text.
        assertEquals(MD5.getMD5("123456".getBytes()), user.get("pwd").getAsString());
        TestSupport.waitFor(() -> TestSupport.backend().store().find("devices", "ownerSid", user.get("sid").getAsString()) != null);
    }

    @Test
    public void aPasswordTypedAfterTheCodeRequestIsTheOneRegistered() {
        Estates.choose("apt-1");
        register = Robolectric.buildActivity(RegisterOneActivity.class).setup().get();
        register.findViewById(R.id.room_no).performClick();
        ApartmentTagTreeTo room = new ApartmentTagTreeTo();
        room.setApartmentTag("1幢1单元201");
        shadowOf(register).receiveResult(shadowOf(register).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("ApartmentTagTreeTo", room));
        type(R.id.et_phones, "13900000072");
        register.findViewById(R.id.re_send).performClick();
        List<JsonObject> codes = TestSupport.backend().store().table("codes");
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        type(R.id.et_verify_code, codes.get(codes.size() - 1).get("code").getAsString());
        // The password is typed only after the code request and before submitting, and the stored
        // hash matches it.
        type(R.id.et_password, "654321");
        type(R.id.tv_name, "赵六");
        type(R.id.et_nickname, "新住户赵六");
        register.findViewById(R.id.rl_owner_birthday).performClick();
        shadowOf(register.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_ok).performClick();
        next();
        TestSupport.waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
        assertEquals(MD5.getMD5("654321".getBytes()), TestSupport.backend().store().find("users", "phone", "13900000072").get("pwd").getAsString());
    }

    /** The older flow's role step, given the earlier steps' saved form; its nickname set. */
    private RegisterThreeActivity three(String form, String nickname) {
        Estates.choose("apt-1");
        // commit writes synchronously, so the saved form is in place before the activity reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("register_param", form).commit();
        ApartmentTagTreeTo room = new ApartmentTagTreeTo();
        room.setApartmentTag("1幢1单元201");
        RegisterThreeActivity three = Robolectric.buildActivity(RegisterThreeActivity.class,
                new Intent().putExtra("treeTo", room)).setup().get();
        ((TextView) three.findViewById(R.id.et_nickname)).setText(nickname);
        // The nickname is set and next is clicked before the activity is returned to the caller.
        three.findViewById(R.id.btn_nextStep).performClick();
        return three;
    }

    @Test
    public void theOlderRoleStepRefusesATakenNickname() {
        three("{\"mobileNo\":\"13900000002\",\"pwd\":\"" + MD5.getMD5("123456".getBytes()) + "\"}", "阿三");
        // The backend refuses a nickname that is already taken, and no user is created for this
        // phone.
        TestSupport.waitFor(() -> "已存在相同昵称，换个试试吧".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(TestSupport.backend().store().find("users", "phone", "13900000002"));
    }

    @Test
    public void theOlderRoleStepRegistersTheNameItWasGiven() {
        JsonObject code = new JsonObject(); // the code the earlier step asked for
        code.addProperty("phone", "13900000073");
        code.addProperty("purpose", "register");
        code.addProperty("code", "123456");
        // Seeds the codes table with a register code for this phone, as the earlier step's request
        // would have.
        TestSupport.backend().store().insert("codes", code);
        RegisterThreeActivity three = three("{\"mobileNo\":\"13900000073\",\"pwd\":\"" + MD5.getMD5("123456".getBytes())
                + "\",\"name\":\"钱七\"}", "新住户钱七");
        TestSupport.waitFor(() -> shadowOf(three).peekNextStartedActivity() != null);
        // The stored name comes from the saved form, not from the nickname field.
        assertEquals("钱七", TestSupport.backend().store().find("users", "phone", "13900000073").get("name").getAsString());
    }
}
