// Test stand-in for the app's backend (the real backend can't be had): the home-service API
// (/api/v1/home/...): the estates' service categories, types and time slots (seeded:
// "serviceCategories", "serviceTypes", "serviceTimes"), the residents' complaints, repairs and
// bookings ("serviceMains"; serviceStatus 0 revoked, 1 waiting, 2 replied, 4 waiting for the
// evaluation, 6 finished) and the messages left on them ("serviceMessages").
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import static backend.Backend.fail;
import static backend.Backend.ok;

final class HomeModule {

    private static final int PAGE_SIZE = 10;
    private static final String COMPLAINT = "7D2B996C-12EC-4CD4-8499-B453E96AF11F";
    private static final String HOUSEKEEPING = "9098ED29-072D-4653-A37D-3C2F6DF80861";
    private static final String HOME_REPAIR = "BCCF6994-9449-4E6D-9F5B-09CE08AD9353";

    private HomeModule() {
    }

    static void register(Backend b) {
        Store store = b.store();

        // ServiceTypeParam {apartmentSid, categorySid}: the top types, each with its childList
        // (null for a type that is booked directly).
        b.post("/api/v1/home/findTypeByCategory", r -> {
            String apartmentSid = Store.str(r.body(), "apartmentSid");
            String categorySid = Store.str(r.body(), "categorySid");
            if (store.find("apartments", "apartmentSid", apartmentSid) == null) {
                return fail("小区不存在");
            }
            if (store.find("serviceCategories", "categorySid", categorySid) == null) {
                return fail("服务分类不存在");
            }
            List<JsonObject> types = new ArrayList<>();
            for (JsonObject type : store.where("serviceTypes", "categorySid", categorySid)) {
                if (apartmentSid.equals(Store.str(type, "apartmentSid"))) {
                    types.add(type);
                }
            }
            return ok(children(types, null));
        });

        // ServiceTimeParam {apartmentSid, type 1 housekeeping / 2 repair}: the next days from
        // tomorrow, each with the estate's slots.
        b.post("/api/v1/home/findTime", r -> {
            String apartmentSid = Store.str(r.body(), "apartmentSid");
            String type = Store.str(r.body(), "type");
            for (JsonObject times : store.where("serviceTimes", "apartmentSid", apartmentSid)) {
                if (Store.str(times, "type").equals(type)) {
                    JsonArray days = new JsonArray();
                    Calendar day = Calendar.getInstance();
                    for (int i = 0; i < times.get("days").getAsInt(); i++) {
                        day.add(Calendar.DAY_OF_MONTH, 1);
                        JsonObject row = new JsonObject();
                        row.addProperty("day", new SimpleDateFormat("M月d日").format(day.getTime()));
                        row.add("time", times.get("time"));
                        days.add(row);
                    }
                    return ok(days);
                }
            }
            return fail("暂无可预约的时间");
        });

        // ServiceRequestParam {apartmentSid, ownerSid, serviceCategory, typeSid, typeName, serviceDesc,
        // serviceImages, serviceAddress, servicePhone, serviceContact, serviceBookingTime, serviceQty,
        // servicePrice}. The price is the type's unit price times the quantity.
        b.post("/api/v1/home/addServiceRequest", r -> {
            JsonObject row = Store.without(r.body());
            String apartmentSid = Store.str(row, "apartmentSid");
            String category = Store.str(row, "serviceCategory");
            JsonObject owner = store.find("users", "sid", Store.str(row, "ownerSid"));
            if (owner == null || apartmentSid == null || !apartmentSid.equals(Store.str(owner, "apartmentSid"))) {
                return fail("请先登录");
            }
            JsonObject type = store.find("serviceTypes", "typeSid", Store.str(row, "typeSid"));
            if (type == null || !Store.str(type, "categorySid").equals(category)
                    || !apartmentSid.equals(Store.str(type, "apartmentSid"))) {
                return fail("请选择服务类型");
            }
            if (!HOUSEKEEPING.equals(category) && blank(Store.str(row, "serviceDesc"))) {
                return fail("请输入描述");
            }
            if ((HOUSEKEEPING.equals(category) || HOME_REPAIR.equals(category)) && blank(Store.str(row, "serviceBookingTime"))) {
                return fail("请选择时间");
            }
            row.addProperty("typeName", Store.str(type, "typeName"));
            row.addProperty("servicePrice", 0);
            if (!COMPLAINT.equals(category) && type.has("typePrice") && !type.get("typePrice").isJsonNull()) {
                int qty = row.has("serviceQty") && !row.get("serviceQty").isJsonNull()
                        ? row.get("serviceQty").getAsInt() : type.get("typeQtyDefault").getAsInt();
                row.addProperty("serviceQty", qty);
                row.addProperty("servicePrice", type.get("typePrice").getAsFloat() * qty);
                row.addProperty("serviceQtyDesc", qty + Store.str(type, "typeQtyUnit"));
            }
            row.addProperty("serviceStatus", "1");
            store.insert("serviceMains", row);
            row.addProperty("serviceSid", Store.str(row, "sid"));
            return ok(row);
        });

        // The owner's requests in the estate (all categories when categorySid is empty), newest
        // first, 10 a page from page 0; revoked ones are left out.
        b.get("/api/v1/home/findServiceInfoByApartmentAndOwner/{apartmentSid}/{ownerSid}/{categorySid}/{pageIndex}", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject row : store.where("serviceMains", "ownerSid", r.path("ownerSid"))) {
                boolean inCategory = r.path("categorySid").isEmpty() || r.path("categorySid").equals(Store.str(row, "serviceCategory"));
                if (inCategory && r.path("apartmentSid").equals(Store.str(row, "apartmentSid"))
                        && !"0".equals(Store.str(row, "serviceStatus"))) {
                    rows.add(row);
                }
            }
            Collections.reverse(rows);
            rows.sort((x, y) -> Store.str(y, "createdOn").compareTo(Store.str(x, "createdOn")));
            return ok(Store.page(rows, Integer.parseInt(r.path("pageIndex")), 0, PAGE_SIZE));
        });

        b.get("/api/v1/home/findServiceMainBySid/{serviceSid}", r -> {
            JsonObject row = store.find("serviceMains", "serviceSid", r.path("serviceSid"));
            return row == null ? fail("服务不存在") : ok(row);
        });

        // The staff's messages on the request that the owner has not read yet.
        b.get("/api/v1/home/getMessageWaitQtyByService/{serviceSid}", r -> {
            JsonObject row = store.find("serviceMains", "serviceSid", r.path("serviceSid"));
            if (row == null) {
                return fail("服务不存在");
            }
            int count = 0;
            for (JsonObject message : store.where("serviceMessages", "serviceSid", r.path("serviceSid"))) {
                if (!Store.str(row, "ownerSid").equals(Store.str(message, "createdBy")) && !"true".equals(Store.str(message, "read"))) {
                    count++;
                }
            }
            return ok(count);
        });

        b.get("/api/v1/home/revokeServiceMain/{serviceSid}/{ownerSid}", r -> {
            synchronized (store) {
                JsonObject row = owned(store, r.path("serviceSid"), r.path("ownerSid"));
                if (row == null) {
                    return fail("服务不存在");
                }
                if (!"1".equals(Store.str(row, "serviceStatus"))) {
                    return fail("服务已被响应，不能撤销");
                }
                row.addProperty("serviceStatus", "0");
                return ok(row);
            }
        });

        // ServiceEvaluationParam {serviceSid, ownerSid, evaluationDesc, evaluationItem1..3 (1-5)}
        b.post("/api/v1/home/addServiceEvaluation", r -> {
            JsonObject p = r.body();
            synchronized (store) {
                JsonObject row = owned(store, Store.str(p, "serviceSid"), Store.str(p, "ownerSid"));
                if (row == null) {
                    return fail("服务不存在");
                }
                if (!"4".equals(Store.str(row, "serviceStatus"))) {
                    return fail("该服务当前不能评价");
                }
                for (String item : new String[]{"evaluationItem1", "evaluationItem2", "evaluationItem3"}) {
                    int rating = p.has(item) && !p.get(item).isJsonNull() ? p.get(item).getAsInt() : 0;
                    if (rating < 1 || rating > 5) {
                        return fail("请为服务评分");
                    }
                    row.addProperty(item, rating);
                }
                row.addProperty("evaluationDesc", Store.str(p, "evaluationDesc"));
                row.addProperty("serviceStatus", "6");
                return ok(row);
            }
        });

        // ServiceReturnParam {serviceSid, ownerSid, returnDesc}: back to the staff (replied).
        b.post("/api/v1/home/addServiceReturn", r -> {
            JsonObject p = r.body();
            synchronized (store) {
                JsonObject row = owned(store, Store.str(p, "serviceSid"), Store.str(p, "ownerSid"));
                if (row == null) {
                    return fail("服务不存在");
                }
                if (!"4".equals(Store.str(row, "serviceStatus"))) {
                    return fail("该服务当前不能退回");
                }
                if (blank(Store.str(p, "returnDesc"))) {
                    return fail("请输入未解决原因");
                }
                row.addProperty("returnDesc", Store.str(p, "returnDesc"));
                row.addProperty("serviceStatus", "2");
                return ok(row);
            }
        });

        // ServiceMessageParam {serviceSid, createdBy, serviceMessage}
        b.post("/api/v1/home/addServiceMessage", r -> {
            JsonObject row = Store.without(r.body());
            if (store.find("serviceMains", "serviceSid", Store.str(row, "serviceSid")) == null) {
                return fail("服务不存在");
            }
            if (store.find("users", "sid", Store.str(row, "createdBy")) == null) {
                return fail("请先登录");
            }
            if (blank(Store.str(row, "serviceMessage"))) {
                return fail("留言内容不能为空");
            }
            return ok(store.insert("serviceMessages", row));
        });
    }

    /** The types whose parentSid is the given one, each carrying its own children or null. */
    private static JsonArray children(List<JsonObject> types, String parentSid) {
        JsonArray out = new JsonArray();
        for (JsonObject type : types) {
            String parent = Store.str(type, "parentSid");
            if (parentSid == null ? parent == null : parentSid.equals(parent)) {
                JsonObject copy = Store.without(type, "parentSid", "apartmentSid");
                JsonArray childList = children(types, Store.str(type, "typeSid"));
                copy.add("childList", childList.size() > 0 ? childList : null);
                out.add(copy);
            }
        }
        return out;
    }

    private static JsonObject owned(Store store, String serviceSid, String ownerSid) {
        JsonObject row = store.find("serviceMains", "serviceSid", serviceSid);
        return row != null && Store.str(row, "ownerSid").equals(ownerSid) ? row : null;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
