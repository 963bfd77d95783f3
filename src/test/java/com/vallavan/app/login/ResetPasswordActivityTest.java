/*
 * Tests the password reset flow. A malformed phone is rejected locally. A valid one leads to the
 * reset screen with the phone and the verify code as extras. That screen rejects a code different
 * from the one it was given and a password longer than 18 characters. It then signs in and starts
 * the main screen.
 */
package com.vallavan.app.login;

import android.content.Intent;
import android.widget.TextView;

import com.vallavan.app.R;
import com.vallavan.app.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordActivityTest {

    @Test
    public void aCodeThenANewPasswordSignsInAndGoesHome() {
        Estates.choose("apt-1");
        ResetPasswordActivity phone = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        ((TextView) phone.findViewById(R.id.et_phone_num)).setText("1380000000");
        phone.findViewById(R.id.btn_reset).performClick();
        // A ten-digit number fails the local phone check.
        assertEquals("糟糕！重置失败。请检查您的手机号码输入是否正确", ShadowToast.getTextOfLatestToast());
        ((TextView) phone.findViewById(R.id.et_phone_num)).setText("13800000002");
        phone.findViewById(R.id.btn_reset).performClick();
        TestSupport.waitFor(() -> shadowOf(phone).peekNextStartedActivity() != null);
        Intent next = shadowOf(phone).getNextStartedActivity();
        // The verify code travels in the same intent as the phone, so the test can read the
        // correct code from it.
        assertEquals("13800000002", next.getStringExtra("PhoneNumber"));

        ResetLoginActivity reset = Robolectric.buildActivity(ResetLoginActivity.class, next).setup().get();
        ((TextView) reset.findViewById(R.id.et_verify_code)).setText("x" + next.getStringExtra("VerifyCode"));
        reset.findViewById(R.id.btn_reset_login).performClick();
        assertEquals("验证码似乎有问题，请检查您输入的验证码是否正确", ShadowToast.getTextOfLatestToast());
        ((TextView) reset.findViewById(R.id.et_verify_code)).setText(next.getStringExtra("VerifyCode"));
        ((TextView) reset.findViewById(R.id.et_newpwd)).setText("1234567890123456789");
        reset.findViewById(R.id.btn_reset_login).performClick();
        assertEquals("对不起，这段密码超过了18个字符我们似乎记不住了...", ShadowToast.getTextOfLatestToast());
        ((TextView) reset.findViewById(R.id.et_newpwd)).setText("123456");
        reset.findViewById(R.id.btn_reset_login).performClick();
        TestSupport.waitFor(() -> shadowOf(reset).peekNextStartedActivity() != null);
        // With a valid code and password, the reset signs in and opens the main screen.
        assertEquals("com.vallavan.app.MainActivity", shadowOf(reset).getNextStartedActivity().getComponent().getClassName());
    }
}
