// Test stand-in for the app's backend (the real backend can't be had): the notice API
// (/api/v1/notice/...): the estates' notices and votes ("notices", "votes"), and the residents'
// votes ("voteRecords", one per resident and vote).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static backend.Backend.fail;
import static backend.Backend.ok;

final class NoticeModule {

    private static final int PAGE_SIZE = 10;

    private NoticeModule() {
    }

    static void register(Backend b) {
        Store store = b.store();

        // The bulletin: notices (noticeType 0) and votes (noticeType 1), newest first, 10 a page.
        b.get("/api/v1/notice/findNoticeList/{apartmentSid}/{pageIndex}", r -> {
            String apartmentSid = r.path("apartmentSid");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject notice : store.where("notices", "apartmentSid", apartmentSid)) {
                JsonObject row = Store.without(notice);
                row.addProperty("noticeType", 0);
                rows.add(row);
            }
            for (JsonObject vote : store.where("votes", "apartmentSid", apartmentSid)) {
                JsonObject row = new JsonObject();
                row.addProperty("sid", Store.str(vote, "sid"));
                row.addProperty("noticeTitle", Store.str(vote, "voteTitle"));
                row.addProperty("noticeType", 1);
                row.addProperty("createdOn", Store.str(vote, "createdOn"));
                rows.add(row);
            }
            rows.sort((x, y) -> Store.str(y, "createdOn").compareTo(Store.str(x, "createdOn")));
            return ok(Store.page(rows, Integer.parseInt(r.path("pageIndex")), 0, PAGE_SIZE));
        });

        b.get("/api/v1/notice/findNoticeBySid/{sid}", r -> {
            JsonObject notice = store.find("notices", "sid", r.path("sid"));
            return notice == null ? fail("公告不存在") : ok(notice);
        });

        b.get("/api/v1/notice/findVoteList/{apartmentSid}", r -> {
            List<JsonObject> votes = new ArrayList<>();
            for (JsonObject vote : store.where("votes", "apartmentSid", r.path("apartmentSid"))) {
                votes.add(counted(store, vote));
            }
            votes.sort((x, y) -> Store.str(y, "createdOn").compareTo(Store.str(x, "createdOn")));
            return ok(votes);
        });

        b.get("/api/v1/notice/findVoteBySid/{voteSid}", r -> {
            JsonObject vote = store.find("votes", "sid", r.path("voteSid"));
            return vote == null ? fail("投票不存在") : ok(counted(store, vote));
        });

        // VoteParam {voteSid, optionSid, userSid, apartmentSid}
        b.post("/api/v1/notice/addVote", r -> {
            JsonObject p = r.body();
            JsonObject vote = store.find("votes", "sid", Store.str(p, "voteSid"));
            if (vote == null) {
                return fail("投票不存在");
            }
            String userSid = Store.str(p, "userSid");
            if (userSid == null || store.find("users", "sid", userSid) == null) {
                return fail("请先登录");
            }
            if (option(vote, Store.str(p, "optionSid")) == null) {
                return fail("请选择一个选项");
            }
            synchronized (store) {
                for (JsonObject record : store.where("voteRecords", "voteSid", Store.str(vote, "sid"))) {
                    if (userSid.equals(Store.str(record, "userSid"))) {
                        return fail("您已经投过票了");
                    }
                }
                JsonObject record = new JsonObject();
                record.addProperty("voteSid", Store.str(vote, "sid"));
                record.addProperty("optionSid", Store.str(p, "optionSid"));
                record.addProperty("userSid", userSid);
                store.insert("voteRecords", record);
            }
            return ok(counted(store, vote));
        });
    }

    private static JsonObject option(JsonObject vote, String optionSid) {
        for (JsonElement e : vote.getAsJsonArray("options")) {
            if (Store.str(e.getAsJsonObject(), "optionSid").equals(optionSid)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A copy of the vote whose options carry voteCount, the residents' votes for each. */
    private static JsonObject counted(Store store, JsonObject vote) {
        JsonObject copy = Store.without(vote, "options");
        JsonArray options = new JsonArray();
        List<JsonObject> records = store.where("voteRecords", "voteSid", Store.str(vote, "sid"));
        for (JsonElement e : vote.getAsJsonArray("options")) {
            JsonObject option = Store.without(e.getAsJsonObject());
            int count = 0;
            for (JsonObject record : records) {
                count += Store.str(option, "optionSid").equals(Store.str(record, "optionSid")) ? 1 : 0;
            }
            option.addProperty("voteCount", count);
            options.add(option);
        }
        copy.add("options", options);
        return copy;
    }
}
