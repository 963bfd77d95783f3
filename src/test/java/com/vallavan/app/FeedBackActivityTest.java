/*
 * Tests the feedback form against the test backend as a signed-in, verified resident. submit()
 * fills the content and contact fields and taps submit. stored() reads the rows the backend keeps
 * for user-1 in its feedbacks table, so each test counts them before and after. A sent form is
 * stored with the user's estate, and the screen closes after a success toast. Empty content is
 * refused on the phone and blank content by the backend, while a network failure in any
 * HttpCallback shows a toast.
 */
package com.vallavan.app;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ixletro.common.api.HttpCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    private FeedBackActivity activity;

    @Before
    public void setUp() {
        TestSupport.signIn(TestSupport.VERIFIED_PHONE);
        activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
    }

    private List<JsonObject> stored() {
        // Rows are picked by feedbackUserSid, so only this user's feedback is counted.
        return TestSupport.backend().store().where("feedbacks", "feedbackUserSid", "user-1");
    }

    private void submit(String content, String contact) {
        ((EditText) activity.findViewById(R.id.content)).setText(content);
        ((EditText) activity.findViewById(R.id.feedbackContact)).setText(contact);
        activity.findViewById(R.id.submit).performClick();
    }

    @Test
    public void submittedFeedbackIsStoredWithUserAndEstate() {
        int before = stored().size();
        submit("电梯灯坏了", "13800000001");
        // The screen finishes only after the backend has answered, so the test waits on that
        // rather than on the click.
        TestSupport.waitFor(() -> activity.isFinishing());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The new row is the first one after the rows counted before the submit.
        JsonObject row = stored().get(before);
        assertEquals("电梯灯坏了", row.get("feedbackContent").getAsString());
        assertEquals("apt-1", row.get("apartmentSid").getAsString());
        assertEquals(0, row.get("feedbackType").getAsInt());
    }

    @Test
    public void emptyContentIsRefusedWithoutSending() {
        int before = stored().size();
        // Empty content is caught before any call: the toast shows and the row count stays the
        // same.
        submit("", "x");
        assertEquals("反馈内容不能为空！", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals(before, stored().size());
    }

    @Test
    public void refusalShowsTheBackendMessageAndKeepsTheScreen() {
        // Spaces pass the phone's empty check, and the backend refuses them. The toast differs
        // from the local one by its final mark, which shows it came from the backend.
        submit("   ", "");
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void failedCallShowsAToast() {
        // Calls failure directly on a bare callback with a network error aimed at a closed local
        // port, so no request is made. HttpCallback turns the error into the generic network
        // toast.
        new HttpCallback<Void>(RuntimeEnvironment.getApplication()) {
            @Override
            public void success(Void o, Response response) {
            }
        }.failure(RetrofitError.networkError("http://127.0.0.1:1/", new java.io.IOException("refused")));
        assertEquals("网络连接失败，请稍后再试", ShadowToast.getTextOfLatestToast());
    }
}
