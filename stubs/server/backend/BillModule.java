// Test stand-in for the app's backend (the real backend can't be had): the property-bill API
// (/api/v1/bill/...) over the "propertyBills" table (seeded per room; "room" names the room as the
// "users" table does) and the seeded "payPartners". billStatus 1 is unpaid, 2 paid. The app reports
// no payment back, so a bill keeps the state the store holds.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static backend.Backend.fail;
import static backend.Backend.ok;

final class BillModule {

    private static final int PAGE_SIZE = 10;

    private BillModule() {
    }

    static void register(Backend b) {
        Store store = b.store();

        // PropertyBillParam {pageIndex, userSid}: the bills of the resident's room, newest first.
        b.post("/api/v1/bill/findByBillList2", r -> {
            JsonObject p = r.body();
            JsonObject user = store.find("users", "sid", Store.str(p, "userSid"));
            if (user == null) {
                return fail("请先登录");
            }
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject bill : store.where("propertyBills", "room", Store.str(user, "no"))) {
                if (Store.str(user, "apartmentSid").equals(Store.str(bill, "apartmentSid"))) {
                    out.add(Store.without(bill, "room"));
                }
            }
            out.sort((x, y) -> Store.str(y, "billCreatedTime").compareTo(Store.str(x, "billCreatedTime")));
            return ok(Store.page(out, p.has("pageIndex") ? p.get("pageIndex").getAsInt() : 0, 0, PAGE_SIZE));
        });

        b.get("/api/v1/bill/getBill/{billSid}/{userSid}", r -> {
            JsonObject bill = billOf(store, r.path("billSid"), r.path("userSid"));
            return bill == null ? fail("账单不存在") : ok(Store.without(bill, "room"));
        });

        // PropertyBillPayXSCParam: the bill is read from the store by billSid, not from the copy sent.
        b.post("/api/v1/bill/findBillPayInfo", r -> {
            JsonObject p = r.body();
            JsonObject bill = billOf(store, Store.str(p, "billSid"), Store.str(p, "userSid"));
            if (bill == null) {
                return fail("账单不存在");
            }
            if (!"1".equals(Store.str(bill, "billStatus"))) {
                return fail("该账单已缴纳");
            }
            String money = String.format(java.util.Locale.ROOT, "%.2f", bill.get("billMoney").getAsDouble());
            JsonArray partners = new JsonArray();
            for (JsonObject partner : store.table("payPartners")) {
                JsonObject to = Store.without(partner);
                to.addProperty("payUrl", "ALIPAY_WALLET".equals(Store.str(partner, "payPartner"))
                        ? "out_trade_no=\"" + Store.str(bill, "billSid") + "\"&subject=\"" + Store.str(bill, "billName")
                        + "\"&total_fee=\"" + money + "\""
                        : "propertyBill/" + Store.str(bill, "billSid"));
                partners.add(to);
            }
            JsonObject info = new JsonObject();
            info.addProperty("name", Store.str(bill, "billName"));
            info.addProperty("money", money);
            info.addProperty("apartmentName", Store.str(store.find("apartments", "apartmentSid", Store.str(bill, "apartmentSid")), "apartmentName"));
            info.addProperty("roomNo", Store.str(bill, "room"));
            info.add("payPartners", partners);
            return ok(info);
        });
    }

    /** The bill when it belongs to the user's room, else null. */
    private static JsonObject billOf(Store store, String billSid, String userSid) {
        JsonObject user = store.find("users", "sid", userSid);
        JsonObject bill = store.find("propertyBills", "billSid", billSid);
        if (user == null || bill == null || !Store.str(user, "apartmentSid").equals(Store.str(bill, "apartmentSid"))
                || !Store.str(user, "no").equals(Store.str(bill, "room"))) {
            return null;
        }
        return bill;
    }
}
