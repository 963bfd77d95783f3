/*
 * Tests the estate choice screen and the login screen against the test backend. The choice screen
 * shows an estate and a city saved outside it only after it resumes. Login checks the estate, the
 * phone and the password locally in a fixed order before it sends anything. A wrong password gets
 * the server's error. A correct one opens the main screen, records a device with a token for the
 * user, and marks the user logged in.
 */
package com.vallavan.app.login;

import android.widget.TextView;

import com.ixletro.common.helper.UserInfoHelper;
import com.vallavan.app.R;
import com.vallavan.app.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginUserActivityTest {

    private LoginUserActivity login;

    private void tryLogin(String phone, String password) {
        ((TextView) login.findViewById(R.id.et_phone)).setText(phone);
        ((TextView) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void theChosenEstateShowsOnTheChoiceScreenAndNextOpensLogin() {
        // The controller is kept so the screen can be paused and resumed after the estate and city
        // are changed under it.
        ActivityController<SelectCityAndApartment> controller = Robolectric.buildActivity(SelectCityAndApartment.class).setup();
        SelectCityAndApartment choice = controller.get();
        assertEquals("请选择小区", ((TextView) choice.findViewById(R.id.tv_select_apartment)).getText().toString());
        Estates.choose("apt-1");
        com.vallavan.app.util.SpUtil.put(choice, "selectCity", "宁波");
        // The texts change only after this pause and resume, so the screen reads the stored estate
        // and city on resume.
        controller.pause().resume();
        assertEquals("阳光花园", ((TextView) choice.findViewById(R.id.tv_select_apartment)).getText().toString());
        assertEquals("宁波", ((TextView) choice.findViewById(R.id.tv_select_city)).getText().toString());
        choice.findViewById(R.id.bt_next).performClick();
        assertEquals(LoginUserActivity.class.getName(), shadowOf(choice).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void checksThenAWrongPasswordThenHome() {
        login = Robolectric.buildActivity(LoginUserActivity.class).setup().get();
        // A missing estate is reported first, even with a valid phone and password.
        tryLogin("13800000001", "123456");
        assertEquals("请选择小区", ShadowToast.getTextOfLatestToast());
        Estates.choose("apt-1");
        tryLogin("", "123456");
        assertEquals("似乎您忘记输入手机号码了", ShadowToast.getTextOfLatestToast());
        tryLogin("13800000001", "");
        assertEquals("似乎您忘记输入密码了", ShadowToast.getTextOfLatestToast());
        // A ten-digit phone number is rejected locally.
        tryLogin("1380000000", "123456");
        assertEquals("糟糕！登录失败，输入的手机似乎有问题", ShadowToast.getTextOfLatestToast());

        tryLogin("13800000001", "654321");
        // The wrong password is refused by the backend, and the reply arrives asynchronously, so
        // the test waits for the toast.
        TestSupport.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));

        tryLogin("13800000001", "123456");
        TestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals("com.vallavan.app.MainActivity", shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // Device registration follows login separately, so the test waits for the row and then
        // checks that it carries a token.
        TestSupport.waitFor(() -> TestSupport.backend().store().find("devices", "ownerSid", "user-1") != null);
        assertNotNull(TestSupport.backend().store().find("devices", "ownerSid", "user-1").get("deviceToken"));
        assertTrue(UserInfoHelper.getInstance(login).isLogin());
    }
}
