// Test stand-in for the app's backend (the real backend can't be had): the feedback API
// (/api/v1/feedback/...) over the "feedbacks" table.
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static backend.Backend.fail;
import static backend.Backend.ok;

final class FeedbackModule {

    static final int PAGE_SIZE = 10;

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

        // FeedbackListParam {page (from 0), apartmentSid, feedbackType, userSid}: the user's own
        // records of that type in that estate, newest first.
        b.post("/api/v1/feedback/findListByUser", r -> {
            JsonObject p = r.body();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject row : store.where("feedbacks", "feedbackUserSid", Store.str(p, "userSid"))) {
                if (Store.str(p, "apartmentSid").equals(Store.str(row, "apartmentSid"))
                        && Store.str(p, "feedbackType").equals(Store.str(row, "feedbackType"))) {
                    rows.add(row);
                }
            }
            Collections.reverse(rows);
            rows.sort((x, y) -> Store.str(y, "feedbackTime").compareTo(Store.str(x, "feedbackTime")));
            return ok(Store.page(rows, p.get("page").getAsInt(), 0, PAGE_SIZE));
        });

        b.get("/api/v1/feedback/findBySid/{feedbackSid}", r -> {
            JsonObject row = store.find("feedbacks", "feedbackSid", r.path("feedbackSid"));
            return row == null ? fail("记录不存在") : ok(row);
        });

        b.get("/api/v1/feedback/deleteBySid/{feedbackSid}", r -> {
            JsonObject row = store.find("feedbacks", "feedbackSid", r.path("feedbackSid"));
            if (row == null) {
                return fail("记录不存在");
            }
            store.table("feedbacks").remove(row);
            return ok(null);
        });
    }
}
