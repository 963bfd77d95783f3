// Test stand-in for the app's backend (the real backend can't be had): the feedback API
// (/api/v1/feedback/...) over the "feedbacks" table.
package backend;

import com.google.gson.JsonObject;

import static backend.Backend.fail;
import static backend.Backend.ok;

final class FeedbackModule {

    private FeedbackModule() {
    }

    static void register(Backend b) {
        Store store = b.store();

        // FeedbackParam {feedbackContact, feedbackContent, feedbackUserSid, apartmentSid, feedbackType,
        // sharedNeighbor, feedbackImages}
        b.post("/api/v1/feedback/addFeedbackInfo", r -> {
            JsonObject row = Store.without(r.body());
            String content = Store.str(row, "feedbackContent");
            if (content == null || content.trim().isEmpty()) {
                return fail("反馈内容不能为空");
            }
            store.insert("feedbacks", row);
            // FeedbackTo names its id and time feedbackSid / feedbackTime.
            row.addProperty("feedbackSid", Store.str(row, "sid"));
            row.addProperty("feedbackTime", Store.str(row, "createdOn"));
            return ok(row);
        });
    }
}
