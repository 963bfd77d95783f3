/*
 * Tests VoteDetailActivity on vote-1. The screen shows the question, one radio button per option
 * labelled with its vote count, and a vote button that sends the checked option. setUp deletes
 * user-1's earlier vote records from the backend store so each test starts with no vote cast, then
 * waits for the three options. The tests check the labels, that a first vote is stored and its
 * count redrawn while a second vote is refused without a new record, and that voting with nothing
 * checked is refused before anything is sent.
 */
package com.vallavan.app.community;

import android.content.Intent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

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

import backend.Store;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class VoteDetailActivityTest {

    private VoteDetailActivity activity;
    private RadioGroup options;

    @Before
    public void setUp() {
        TestSupport.signIn(TestSupport.VERIFIED_PHONE);
        // Only user-1's records are removed and other votes stay in place; records() queries the
        // same sid.
        TestSupport.backend().store().table("voteRecords").removeIf(r -> "user-1".equals(Store.str(r, "userSid")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoteDetailActivity.class).putExtra("voteSid", "vote-1");
        activity = Robolectric.buildActivity(VoteDetailActivity.class, intent).setup().get();
        options = (RadioGroup) activity.findViewById(R.id.rg_options);
        TestSupport.waitFor(() -> options.getChildCount() == 3);
    }

    private String option(int i) {
        return ((RadioButton) options.getChildAt(i)).getText().toString();
    }

    private List<JsonObject> records() {
        return TestSupport.backend().store().where("voteRecords", "userSid", "user-1");
    }

    /**
     * The toast is reset first so that the wait ends on this click's reply and not on a toast left
     * by an earlier vote.
     */
    private void voteAndWait() {
        ShadowToast.reset();
        activity.findViewById(R.id.btn_vote).performClick();
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void showsTheQuestionAndTheOptionsWithTheirCounts() {
        assertEquals("停车场改造方案投票", ((TextView) activity.findViewById(R.id.vote_title)).getText().toString());
        assertEquals("您支持哪种停车场改造方案？", ((TextView) activity.findViewById(R.id.vote_content)).getText().toString());
        assertEquals("地面划线增加车位（0票）", option(0));
        assertEquals("维持现状（0票）", option(2));
    }

    @Test
    public void theResidentVotesOnceAndASecondVoteIsRefused() {
        // Checking the second child picks option vote-1-b, which the stored record must then name.
        options.check(options.getChildAt(1).getId());
        voteAndWait();
        assertEquals("投票成功", ShadowToast.getTextOfLatestToast());
        assertEquals("建设立体车库（1票）", option(1));
        assertEquals(1, records().size());
        assertEquals("vote-1-b", records().get(0).get("optionSid").getAsString());

        // The same option is still checked, so this sends the same vote again; the record count
        // staying at 1 shows the backend refused it.
        voteAndWait();
        assertEquals("您已经投过票了", ShadowToast.getTextOfLatestToast());
        assertEquals(1, records().size());
    }

    @Test
    public void votingWithoutAChoiceIsRefusedWithoutSending() {
        // There is no wait here: the refusal toast is already shown when the click returns, and
        // zero records confirm that nothing reached the backend.
        activity.findViewById(R.id.btn_vote).performClick();
        assertEquals("请选择一个选项", ShadowToast.getTextOfLatestToast());
        assertEquals(0, records().size());
    }
}
