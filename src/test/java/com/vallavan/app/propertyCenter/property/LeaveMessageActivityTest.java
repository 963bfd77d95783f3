/*
 * Tests for leaving a message on the seeded request "svc-2": a message with text is stored under
 * that request's sid with the resident as author and then clears the input, while a message of
 * spaces only is refused with a toast.
 */
package com.vallavan.app.propertyCenter.property;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.vallavan.app.R;
import com.vallavan.app.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LeaveMessageActivityTest {

    private LeaveMessageActivity activity;
    private EditText content;

    @Before
    public void setUp() {
        TestSupport.signIn(TestSupport.VERIFIED_PHONE);
        // The request sid travels in the "sid" extra, and the stored message is expected under
        // "serviceSid".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LeaveMessageActivity.class).putExtra("sid", "svc-2");
        activity = Robolectric.buildActivity(LeaveMessageActivity.class, intent).setup().get();
        content = (EditText) activity.findViewById(R.id.leave_content);
    }

    private List<JsonObject> messages() {
        return TestSupport.backend().store().where("serviceMessages", "serviceSid", "svc-2");
    }

    @Test
    public void theResidentLeavesAMessageOnTheRequest() {
        int before = messages().size();
        content.setText("请阿姨下午两点后上门");
        activity.findViewById(R.id.btn_send).performClick();
        TestSupport.waitFor(() -> messages().size() == before + 1);
        // Sending runs in the background; the input is cleared only after that, so the test waits
        // for both the new row and the empty field.
        TestSupport.waitFor(() -> content.getText().length() == 0);
        JsonObject message = messages().get(before);
        assertEquals("请阿姨下午两点后上门", message.get("serviceMessage").getAsString());
        assertEquals("user-1", message.get("createdBy").getAsString());
    }

    @Test
    public void aBlankMessageIsRefusedWithoutSending() {
        int before = messages().size();
        // Spaces only count as blank, so the message is refused even though the text is not empty.
        content.setText("   ");
        activity.findViewById(R.id.btn_send).performClick();
        assertEquals("请输入您想要留言的内容！", ShadowToast.getTextOfLatestToast());
        assertEquals(before, messages().size());
    }
}
