// Test stand-in for the app's backend (the real backend can't be had): the door API
// (/api/v1/door/...) over the seed's "doors" (per estate), "userDoors" (who may open which door)
// and "doorTokens" (a user's tokens per door), and the "doorApplications" and "doorLogs" the app
// posts. It also takes the door SDK's reports to its vendor (first use, open records), whose host
// is the backend setting, and keeps them in "sdkReports".
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static backend.Backend.fail;
import static backend.Backend.ok;

final class DoorModule {

    private DoorModule() {
    }

    static void register(Backend b) {
        Store store = b.store();

        // the doors the user may open, each with the user's tokens for it (List<ApartmentDoorTo>)
        b.get("/api/v1/door/findUserId/{userId}", r -> {
            String userSid = r.path("userId");
            if (store.find("users", "sid", userSid) == null) {
                return fail("用户不存在");
            }
            JsonArray doors = new JsonArray();
            for (JsonObject access : store.where("userDoors", "userSid", userSid)) {
                JsonObject door = store.find("doors", "doorSid", Store.str(access, "doorSid"));
                if (door != null) {
                    JsonObject row = Store.without(door);
                    JsonArray tokens = new JsonArray();
                    for (JsonObject token : store.where("doorTokens", "userSid", userSid)) {
                        if (Store.str(door, "doorSid").equals(Store.str(token, "doorSid"))) {
                            tokens.add(Store.without(token, "userSid", "doorSid"));
                        }
                    }
                    row.addProperty("isChecked", 0);
                    row.add("userTokenList", tokens);
                    doors.add(row);
                }
            }
            return ok(doors);
        });

        b.get("/api/v1/door/findByApartmentSid/{apartmentSid}", r -> {
            List<JsonObject> doors = store.where("doors", "apartmentSid", r.path("apartmentSid"));
            return doors.isEmpty() ? fail("该小区没有门禁") : ok(doors.get(0));
        });

        // the estate's doors the user may not open yet and has not applied for
        b.get("/api/v1/door/getCanApplyDoor/{apartmentSid}/{userSid}", r -> {
            String userSid = r.path("userSid");
            JsonObject user = store.find("users", "sid", userSid);
            if (user == null || !r.path("apartmentSid").equals(Store.str(user, "apartmentSid"))) {
                return fail("用户不属于该小区");
            }
            JsonArray doors = new JsonArray();
            for (JsonObject door : store.where("doors", "apartmentSid", r.path("apartmentSid"))) {
                String doorSid = Store.str(door, "doorSid");
                if (!mayOpen(store, userSid, doorSid) && !applied(store, userSid, doorSid)) {
                    JsonObject row = Store.without(door);
                    row.addProperty("isChecked", 0);
                    row.add("userTokenList", new JsonArray());
                    doors.add(row);
                }
            }
            return ok(doors);
        });

        // UdSheetParam {userSid, doorSids: "door-4, door-5"}
        b.post("/api/v1/door/applyOpenDoor", r -> {
            String userSid = Store.str(r.body(), "userSid");
            String doorSids = Store.str(r.body(), "doorSids");
            JsonObject user = userSid == null ? null : store.find("users", "sid", userSid);
            if (user == null) {
                return fail("用户不存在");
            }
            List<String> sids = new ArrayList<>();
            List<String> names = new ArrayList<>();
            for (String sid : (doorSids == null ? "" : doorSids).split(",")) {
                if (sid.trim().isEmpty()) {
                    continue;
                }
                JsonObject door = store.find("doors", "doorSid", sid.trim());
                if (door == null || !Store.str(user, "apartmentSid").equals(Store.str(door, "apartmentSid"))) {
                    return fail("门禁不存在");
                }
                if (mayOpen(store, userSid, sid.trim()) || applied(store, userSid, sid.trim())) {
                    return fail(Store.str(door, "doorName") + "已可使用或已在申请中");
                }
                sids.add(sid.trim());
                names.add(Store.str(door, "doorName"));
            }
            if (sids.isEmpty()) {
                return fail("请选择要申请的门禁");
            }
            JsonObject sheet = new JsonObject();
            sheet.addProperty("userSid", userSid);
            sheet.addProperty("doorSids", String.join(",", sids));
            sheet.addProperty("displayDoorName", String.join("、", names));
            sheet.addProperty("flag", 0);
            sheet.addProperty("flagStr", "待审核");
            return ok(store.insert("doorApplications", sheet));
        });

        // the user's applications, newest first, 10 a page from page 0 (List<UdSheetTo>)
        b.get("/api/v1/door/MyOpenDoorList/{userSid}/{pageIndex}", r -> {
            List<JsonObject> rows = store.where("doorApplications", "userSid", r.path("userSid"));
            Collections.reverse(rows);
            return ok(Store.page(rows, Integer.parseInt(r.path("pageIndex")), 0, 10));
        });

        // BlueUserDoorLogParam {userSid, doorSid, content, openTime}
        b.post("/api/v1/door/BlueUserDoorLog", r -> {
            JsonObject row = Store.without(r.body());
            String userSid = Store.str(row, "userSid");
            String doorSid = Store.str(row, "doorSid");
            if (userSid == null || store.find("users", "sid", userSid) == null) {
                return fail("用户不存在");
            }
            if (doorSid == null || store.find("doors", "doorSid", doorSid) == null) {
                return fail("门禁不存在");
            }
            store.insert("doorLogs", row);
            row.addProperty("doorLogSID", Store.str(row, "sid"));
            return ok(row);
        });

        // the door SDK's reports: form {postdata, sdk_version}; the SDK reads {"code": 0} as done
        b.post("/pservice/sdkService.aspx", r -> vendorReport(store, "firstUse", r));
        b.post("/pservice/regOpenLogService.aspx", r -> vendorReport(store, "openLog", r));
    }

    private static JsonObject vendorReport(Store store, String kind, Backend.Request r) {
        JsonObject reply = new JsonObject();
        String postdata = Store.str(r.body(), "postdata");
        if (postdata == null || postdata.trim().isEmpty()) {
            reply.addProperty("code", 1);
            reply.addProperty("msg", "postdata missing");
            return reply;
        }
        JsonObject row = Store.without(r.body());
        row.addProperty("kind", kind);
        store.insert("sdkReports", row);
        reply.addProperty("code", 0);
        return reply;
    }

    private static boolean mayOpen(Store store, String userSid, String doorSid) {
        for (JsonObject access : store.where("userDoors", "userSid", userSid)) {
            if (doorSid.equals(Store.str(access, "doorSid"))) {
                return true;
            }
        }
        return false;
    }

    private static boolean applied(Store store, String userSid, String doorSid) {
        for (JsonObject sheet : store.where("doorApplications", "userSid", userSid)) {
            if ("0".equals(Store.str(sheet, "flag"))
                    && java.util.Arrays.asList(Store.str(sheet, "doorSids").split(",")).contains(doorSid)) {
                return true;
            }
        }
        return false;
    }
}
