// Test stand-in for the app's backend (the real backend can't be had): the parcel API
// (/api/v1/express/...) over the "expressCompanies" (seeded) and "expresses" tables.
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static backend.Backend.fail;
import static backend.Backend.ok;

final class ExpressModule {

    /** Parcel states: 1 appointed (waiting for the parcel), 2 arrived at the office, 3 collected. */
    static final int APPOINTED = 1;
    static final int PAGE_SIZE = 10;

    private ExpressModule() {
    }

    static void register(Backend b) {
        Store store = b.store();

        b.get("/api/v1/express/findExpressCompanyList", r -> {
            List<JsonObject> companies = new ArrayList<>(store.table("expressCompanies"));
            companies.sort((x, y) -> Integer.compare(x.get("companyIndex").getAsInt(), y.get("companyIndex").getAsInt()));
            return ok(companies);
        });

        // ExpressParam {apartmentSid, ownerSid, expressCompany (a company name, or none), expressPhone}
        b.post("/api/v1/express/addExpressInfo", r -> {
            JsonObject p = r.body();
            JsonObject owner = store.find("users", "sid", Store.str(p, "ownerSid"));
            if (owner == null || !Store.str(owner, "apartmentSid").equals(Store.str(p, "apartmentSid"))) {
                return fail("用户不存在");
            }
            String phone = Store.str(p, "expressPhone");
            if (phone == null || phone.trim().isEmpty()) {
                return fail("手机号码不能为空");
            }
            JsonObject row = new JsonObject();
            row.addProperty("apartmentSid", Store.str(p, "apartmentSid"));
            JsonObject apartment = store.find("apartments", "apartmentSid", Store.str(p, "apartmentSid"));
            row.addProperty("apartmentName", apartment == null ? null : Store.str(apartment, "apartmentName"));
            row.addProperty("ownerSid", Store.str(owner, "sid"));
            row.addProperty("expressOwnerNo", Store.str(owner, "no"));
            String company = Store.str(p, "expressCompany");
            row.addProperty("expressCompany", company);
            JsonObject companyRow = company == null ? null : store.find("expressCompanies", "companyName", company);
            row.addProperty("expressIcon", companyRow == null ? null : Store.str(companyRow, "companyIcon"));
            row.addProperty("expressPhone", phone);
            row.addProperty("expressStatus", APPOINTED);
            store.insert("expresses", row);
            row.addProperty("expressSid", Store.str(row, "sid"));
            return ok(row);
        });

        b.get("/api/v1/express/getExpressInfoBySid/{expressSid}", r -> {
            JsonObject row = store.find("expresses", "expressSid", r.path("expressSid"));
            return row == null ? fail("快递信息不存在") : ok(row);
        });

        b.get("/api/v1/express/delExpressInfo/{expressSid}", r -> {
            JsonObject row = store.find("expresses", "expressSid", r.path("expressSid"));
            if (row == null) {
                return fail("快递信息不存在");
            }
            store.table("expresses").remove(row);
            return ok(null);
        });

        b.get("/api/v1/express/updateExpressInfo/{expressSid}/{expressStatus}", r -> {
            JsonObject row = store.find("expresses", "expressSid", r.path("expressSid"));
            if (row == null) {
                return fail("快递信息不存在");
            }
            row.addProperty("expressStatus", Integer.parseInt(r.path("expressStatus")));
            row.addProperty("modifiedOn", Store.now());
            return ok(row);
        });

        // The owner's parcels in one state, newest first; pages count from 0.
        b.get("/api/v1/express/findExpressPageByOwnerSid/{ownerSid}/{expressStatus}/{pageIndex}", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject row : store.where("expresses", "ownerSid", r.path("ownerSid"))) {
                if (r.path("expressStatus").equals(Store.str(row, "expressStatus"))) {
                    rows.add(row);
                }
            }
            Collections.reverse(rows);
            rows.sort((x, y) -> Store.str(y, "createdOn").compareTo(Store.str(x, "createdOn")));
            return ok(Store.page(rows, Integer.parseInt(r.path("pageIndex")), 0, PAGE_SIZE));
        });
    }
}
