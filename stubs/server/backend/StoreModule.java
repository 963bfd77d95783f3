// Test stand-in for the app's backend (the real backend can't be had): the nearby-shop API
// (/api/v1/store/...) over the "stores" (seeded per estate) and "storeComments" tables.
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static backend.Backend.fail;
import static backend.Backend.ok;

final class StoreModule {

    private static final int PAGE_SIZE = 10;

    private StoreModule() {
    }

    static void register(Backend b) {
        Store store = b.store();

        // Each shop with its counts of praising (type 0) and bad (type 1) comments.
        b.get("/api/v1/store/findStoreByApartment/{apartmentSid}/{pageIndex}", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject shop : store.where("stores", "apartmentSid", r.path("apartmentSid"))) {
                JsonObject to = Store.without(shop, "apartmentSid");
                int good = 0;
                int bad = 0;
                for (JsonObject comment : store.where("storeComments", "aroundSid", Store.str(shop, "aroundSid"))) {
                    good += "0".equals(Store.str(comment, "commentType")) ? 1 : 0;
                    bad += "1".equals(Store.str(comment, "commentType")) ? 1 : 0;
                }
                to.addProperty("good", good);
                to.addProperty("bad", bad);
                out.add(to);
            }
            return ok(Store.page(out, Integer.parseInt(r.path("pageIndex")), 0, PAGE_SIZE));
        });

        // Newest first.
        b.get("/api/v1/store/findStoreCommentBySid/{aroundSid}/{pageIndex}", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject comment : store.where("storeComments", "aroundSid", r.path("aroundSid"))) {
                out.add(withUser(store, comment));
            }
            Collections.reverse(out);
            return ok(Store.page(out, Integer.parseInt(r.path("pageIndex")), 0, PAGE_SIZE));
        });

        // StoreCommentParam {aroundSid, commentContent, commentType, userSid}
        b.post("/api/v1/store/addComment", r -> {
            JsonObject row = Store.without(r.body());
            String content = Store.str(row, "commentContent");
            if (store.find("stores", "aroundSid", Store.str(row, "aroundSid")) == null) {
                return fail("商家不存在");
            }
            if (store.find("users", "sid", Store.str(row, "userSid")) == null) {
                return fail("请先登录");
            }
            if (content == null || content.trim().isEmpty()) {
                return fail("点评内容不能为空");
            }
            if (!"0".equals(Store.str(row, "commentType")) && !"1".equals(Store.str(row, "commentType"))) {
                return fail("请给个评价");
            }
            return ok(withUser(store, store.insert("storeComments", row)));
        });

        // One more call to the shop; the reply has no body (the app reads it as Void).
        b.get("/api/v1/store/updateCallPhoneBySid/{aroundSid}", r -> {
            JsonObject shop = store.find("stores", "aroundSid", r.path("aroundSid"));
            if (shop != null) {
                shop.addProperty("callQty", shop.get("callQty").getAsInt() + 1);
            }
            return new byte[0];
        });
    }

    /** The comment with its writer as userBasicTo {sid, name, icon}. */
    private static JsonObject withUser(Store store, JsonObject comment) {
        JsonObject to = Store.without(comment, "userSid");
        JsonObject user = store.find("users", "sid", Store.str(comment, "userSid"));
        JsonObject basic = new JsonObject();
        basic.addProperty("sid", Store.str(user, "sid"));
        basic.addProperty("name", Store.str(user, "name"));
        basic.addProperty("icon", Store.str(user, "image"));
        to.add("userBasicTo", basic);
        return to;
    }
}
