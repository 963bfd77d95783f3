/*
 * Tests ModifyDataActivity, which is opened with a "type" extra choosing the field and a "content"
 * extra with its current value. save() types into edit_content and clicks btn_submit. A valid
 * value ends the activity with RESULT_OK and the value in the result's "content" extra. An invalid
 * one shows a toast and leaves the activity open.
 */
package com.vallavan.app.propertyCenter.service;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.vallavan.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ModifyDataActivityTest {

    private Activity open(int type, String content) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifyDataActivity.class)
                .putExtra("type", type).putExtra("content", content);
        return Robolectric.buildActivity(ModifyDataActivity.class, intent).setup().get();
    }

    private void save(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.edit_content)).setText(text);
        activity.findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void theContactNameGetsTheChosenTitle() {
        // Type 2 is the contact name. The title buttons set the suffix that the saved name gets.
        // For example, with choice_man clicked, the typed "王女士" comes back as "王先生". The first
        // save, made with choice_woman, is overwritten by the second result.
        Activity activity = open(2, "张三先生");
        activity.findViewById(R.id.choice_woman).performClick();
        save(activity, "王女士");
        activity.findViewById(R.id.choice_man).performClick();
        save(activity, "王女士");
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("王先生", shadowOf(activity).getResultIntent().getStringExtra("content"));
    }

    @Test
    public void aContactSavedAgainKeepsHerTitle() {
        // When no title button is clicked, the title is taken from the opening content, so a name
        // ending in 女士 is returned unchanged.
        Activity activity = open(2, "王女士");
        save(activity, "王女士");
        assertEquals("王女士", shadowOf(activity).getResultIntent().getStringExtra("content"));
    }

    @Test
    public void eachFieldIsCheckedBeforeItIsReturned() {
        Activity phone = open(1, "13800000001");
        save(phone, "");
        assertEquals("联系电话不能为空，请完善后提交", ShadowToast.getTextOfLatestToast());
        // Eleven digits are not enough: this number starting with 12 is still refused as a mobile
        // number.
        save(phone, "12345678901");
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        // A refused value leaves the activity open, so the user can correct it.
        assertFalse(phone.isFinishing());
        // Types 2, 4 and 5 each have their own empty-field message, so every type is opened fresh
        // with empty content.
        save(open(2, ""), "");
        assertEquals("联系人不能为空，请完善后提交", ShadowToast.getTextOfLatestToast());
        save(open(4, ""), "");
        assertEquals("维修地址不能为空，请完善后提交", ShadowToast.getTextOfLatestToast());
        save(open(5, ""), "");
        assertEquals("服务地址不能为空，请完善后提交", ShadowToast.getTextOfLatestToast());
    }
}
