// Test stand-in for the app's backend (the real backend can't be had): the house API
// (/api/v1/house/...): the residents' listings ("houses": status 0 waiting for review, 1 listed,
// 3 taken down), their buy/rent requirements ("houseRequirements"), and the settings the property
// company enters ("houseConfig" values by group, "houseRequirementConfig" form choices).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.Backend.fail;
import static backend.Backend.ok;

final class HouseModule {

    private static final int PAGE_SIZE = 10;

    private HouseModule() {
    }

    static void register(Backend b) {
        Store store = b.store();

        // HouseListParam {publishType, pageIndex, apartmentSid, ownerSid, filter}: listed houses of
        // one type (99 every type) matching the filter; publishType -1 with ownerSid gives that
        // owner's own houses in every state. Newest first, 10 a page from page 0.
        b.post("/api/v1/house/findAllHouseInfo", r -> {
            JsonObject p = r.body();
            int type = num(p, "publishType");
            String owner = Store.str(p, "ownerSid");
            boolean mine = type == -1 && owner != null && !owner.isEmpty();
            String apartmentSid = Store.str(p, "apartmentSid");
            String filter = Store.str(p, "filter");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject house : store.table("houses").toArray(new JsonObject[0])) {
                if (mine ? owner.equals(Store.str(house, "publishOwnerSid"))
                        : num(house, "status") == 1
                        && (type < 0 || type > 2 || num(house, "publishType") == type)
                        && (apartmentSid == null || apartmentSid.equals(Store.str(house, "apartmentSid")))
                        && (filter == null || filter.isEmpty() || matches(store, house, filter))) {
                    rows.add(house);
                }
            }
            rows.sort((x, y) -> Store.str(y, "publishTime").compareTo(Store.str(x, "publishTime")));
            return ok(Store.page(rows, num(p, "pageIndex"), 0, PAGE_SIZE));
        });

        b.get("/api/v1/house/getHouseInfoBySid/{sid}", r -> {
            JsonObject house = store.find("houses", "propertySid", r.path("sid"));
            return house == null ? fail("房源不存在") : ok(detail(store, house));
        });

        // HouseParam: a new house waits for review; with propertySid, the owner's changed house
        // goes back to review.
        b.post("/api/v1/house/publishHouseInfo", r -> {
            JsonObject p = r.body();
            JsonObject owner = store.find("users", "sid", Store.str(p, "publishOwnerSid"));
            if (owner == null) {
                return fail("请先登录");
            }
            int type = num(p, "publishType");
            if (type < 0 || type > 2 || Store.str(p, "houseType") == null || Store.str(p, "housePrice") == null) {
                return fail("房源信息不完整");
            }
            String[] rooms = Store.str(p, "houseType").split("-", -1);
            String title = (Store.str(p, "apartmentName") == null ? "" : Store.str(p, "apartmentName") + " ")
                    + (rooms.length == 3 ? rooms[0] + "室" + rooms[1] + "厅" + rooms[2] + "卫" : "");
            JsonObject house;
            synchronized (store) {
                String sid = Store.str(p, "propertySid");
                if (sid != null && !sid.isEmpty()) {
                    house = store.find("houses", "propertySid", sid);
                    if (house == null) {
                        return fail("房源不存在");
                    }
                    if (!Store.str(owner, "sid").equals(Store.str(house, "publishOwnerSid"))) {
                        return fail("只能修改自己的房源");
                    }
                    for (Map.Entry<String, JsonElement> field : p.entrySet()) {
                        house.add(field.getKey(), field.getValue());
                    }
                } else {
                    house = store.insert("houses", Store.without(p, "propertySid"));
                    house.addProperty("propertySid", Store.str(house, "sid"));
                    house.addProperty("houseChosen", 0);
                }
                house.addProperty("title", title);
                house.addProperty("status", 0);
                house.addProperty("publishTime", Store.now());
            }
            return ok(detail(store, house));
        });

        // HouseStateParam {sid, state 0, userSid}: a taken-down house asks to be listed again.
        b.post("/api/v1/house/changeHouse", r -> changeState(store, r.body(), 3, 0, "房源未下架"));

        // HouseStateParam {sid, state 3, userSid}: a listed house is taken down.
        b.post("/api/v1/house/disableHouseInfo", r -> changeState(store, r.body(), 1, 3, "房源未上架"));

        // HouseStateParam {sid, state, userSid}: a house waiting for review or taken down is deleted.
        b.post("/api/v1/house/delHouse", r -> {
            JsonObject p = r.body();
            synchronized (store) {
                JsonObject house = store.find("houses", "propertySid", Store.str(p, "sid"));
                String refused = refused(house, p);
                if (refused != null) {
                    return fail(refused);
                }
                if (num(house, "status") == 1 || num(house, "status") == 2) {
                    return fail("上架中的房源请先下架");
                }
                store.table("houses").remove(house);
                return ok(detail(store, house));
            }
        });

        b.get("/api/v1/house/getPropertryValue/{value}", r -> ok(configValues(store, r.path("value"))));

        // RequirementConfigParam {type}: the choices of the requirement form.
        b.post("/api/v1/house/findRequirementConfig", r -> {
            List<JsonObject> config = store.table("houseRequirementConfig");
            return config.isEmpty() ? fail("暂无配置") : ok(config.get(0));
        });

        // HouseRequirementAddParam: a buy (0) or rent (1) requirement of a resident.
        b.post("/api/v1/house/addUserRequirement", r -> {
            JsonObject p = r.body();
            if (store.find("users", "sid", Store.str(p, "ownerSid")) == null) {
                return fail("请先登录");
            }
            int type = num(p, "requirementType");
            if (type != 0 && type != 1) {
                return fail("请选择买房或租房");
            }
            if (empty(p, "houseRegion") || empty(p, "housePrice") || empty(p, "houseType")) {
                return fail("需求信息不完整");
            }
            String[] rooms = Store.str(p, "houseType").split("-", -1);
            JsonObject row = store.insert("houseRequirements", Store.without(p));
            row.addProperty("requirementSid", Store.str(row, "sid"));
            row.addProperty("requirementStatus", 0);
            row.addProperty("title", (type == 0 ? "求购 " : "求租 ") + Store.str(p, "houseRegion") + " "
                    + (rooms.length == 3 ? rooms[0] + "室" + rooms[1] + "厅" + rooms[2] + "卫" : ""));
            return ok(row);
        });

        // HouseListParam {ownerSid, pageIndex}: the resident's requirements, newest first.
        b.post("/api/v1/house/findUserRequirement", r -> {
            JsonObject p = r.body();
            List<JsonObject> rows = store.where("houseRequirements", "ownerSid", Store.str(p, "ownerSid"));
            rows.sort((x, y) -> Store.str(y, "createdOn").compareTo(Store.str(x, "createdOn")));
            return ok(Store.page(rows, num(p, "pageIndex"), 0, PAGE_SIZE));
        });

        // HouseStateParam {sid, state, userSid}: the owner deletes a requirement.
        b.post("/api/v1/house/delRequirement", r -> {
            JsonObject p = r.body();
            synchronized (store) {
                JsonObject row = store.find("houseRequirements", "requirementSid", Store.str(p, "sid"));
                if (row == null) {
                    return fail("需求不存在");
                }
                if (!Store.str(row, "ownerSid").equals(Store.str(p, "userSid"))) {
                    return fail("只能删除自己的需求");
                }
                store.table("houseRequirements").remove(row);
                return ok(row);
            }
        });
    }

    /** The setting values of one group ("40" house types, "50" appliances), as entered. */
    static JsonArray configValues(Store store, String group) {
        JsonArray values = new JsonArray();
        for (JsonObject row : store.where("houseConfig", "configGroup", group)) {
            values.add(Store.without(row, "configGroup"));
        }
        return values;
    }

    private static JsonObject changeState(Store store, JsonObject p, int from, int to, String wrongState) {
        synchronized (store) {
            JsonObject house = store.find("houses", "propertySid", Store.str(p, "sid"));
            String refused = refused(house, p);
            if (refused != null) {
                return fail(refused);
            }
            if (num(house, "status") != from) {
                return fail(wrongState);
            }
            house.addProperty("status", to);
            return ok(detail(store, house));
        }
    }

    private static String refused(JsonObject house, JsonObject p) {
        if (house == null) {
            return "房源不存在";
        }
        return Store.str(house, "publishOwnerSid").equals(Store.str(p, "userSid")) ? null : "只能操作自己的房源";
    }

    /** The house with its chosen settings (configHouse "sid#sid") as configHouseType / configHouseJD. */
    private static JsonObject detail(Store store, JsonObject house) {
        JsonObject to = Store.without(house, "configHouse");
        JsonArray types = new JsonArray();
        JsonArray appliances = new JsonArray();
        String chosen = Store.str(house, "configHouse");
        for (String sid : chosen == null ? new String[0] : chosen.split("#")) {
            JsonObject value = store.find("houseConfig", "configSid", sid);
            if (value != null) {
                ("40".equals(Store.str(value, "configGroup")) ? types : appliances).add(Store.without(value, "configGroup"));
            }
        }
        to.add("configHouseType", types);
        to.add("configHouseJD", appliances);
        return to;
    }

    /** The filter text is in the title, estate, region, decoration or description, or names a chosen setting. */
    private static boolean matches(Store store, JsonObject house, String filter) {
        for (String field : new String[]{"title", "apartmentName", "houseRegion", "houseDecoration", "houseDesc"}) {
            String text = Store.str(house, field);
            if (text != null && text.contains(filter)) {
                return true;
            }
        }
        String chosen = Store.str(house, "configHouse");
        for (String sid : chosen == null ? new String[0] : chosen.split("#")) {
            JsonObject value = store.find("houseConfig", "configSid", sid);
            if (value != null && filter.equals(Store.str(value, "configValue"))) {
                return true;
            }
        }
        return false;
    }

    private static int num(JsonObject row, String field) {
        String v = Store.str(row, field);
        return v == null || v.isEmpty() ? 0 : (int) Double.parseDouble(v);
    }

    private static boolean empty(JsonObject row, String field) {
        String v = Store.str(row, field);
        return v == null || v.trim().isEmpty();
    }
}
