// Test stand-in for the app's backend (the real backend can't be had): the group-buy API
// (/api/v1/purchase/...) over the "groupPurchases" (seeded per estate), "groupPurchaseOrders"
// and "payPartners" (seeded) tables. Order states: 0 unpaid, 1 paid, 3 cancelled.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static backend.Backend.fail;
import static backend.Backend.ok;

final class PurchaseModule {

    private static final int PAGE_SIZE = 10;

    private PurchaseModule() {
    }

    static void register(Backend b) {
        Store store = b.store();

        b.get("/api/v1/purchase/findGroupPurchaseByApartment/{apartmentSid}/{pageIndex}", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject row : store.where("groupPurchases", "apartmentSid", r.path("apartmentSid"))) {
                out.add(withTimeLeft(row));
            }
            return ok(Store.page(out, Integer.parseInt(r.path("pageIndex")), 0, PAGE_SIZE));
        });

        b.get("/api/v1/purchase/findGroupPurchaseBySid/{sid}", r -> {
            JsonObject row = store.find("groupPurchases", "purchaseSid", r.path("sid"));
            return row == null ? fail("团购不存在") : ok(withTimeLeft(row));
        });

        // GroupPurchaseOrderParam {purchaseSid, purchaseOwner, purchaseQty, contactName, contactPhone, contactAddress}
        b.post("/api/v1/purchase/addGroupPurchaseOrder", r -> {
            JsonObject p = r.body();
            JsonObject purchase = store.find("groupPurchases", "purchaseSid", Store.str(p, "purchaseSid"));
            int qty = p.has("purchaseQty") ? p.get("purchaseQty").getAsInt() : 0;
            if (purchase == null) {
                return fail("团购不存在");
            }
            if (ended(purchase)) {
                return fail("团购已结束");
            }
            if (store.find("users", "sid", Store.str(p, "purchaseOwner")) == null) {
                return fail("请先登录");
            }
            if (qty < 1) {
                return fail("请选择购买数量");
            }
            JsonObject order = Store.without(p);
            order.addProperty("purchaseTitle", Store.str(purchase, "purchaseTitle"));
            order.addProperty("totalPrice", money(purchase.get("unitPrice2").getAsDouble() * qty));
            order.addProperty("orderStatus", "0");
            order.addProperty("purchaseDate", Store.now());
            store.insert("groupPurchaseOrders", order);
            order.addProperty("orderSid", Store.str(order, "sid"));
            purchase.addProperty("purchaseQty", purchase.get("purchaseQty").getAsInt() + qty);
            return ok(order);
        });

        // GroupPurchasePayParam {orderSid, apartmentSid, userSid}
        b.post("/api/v1/purchase/payInfo", r -> {
            JsonObject p = r.body();
            JsonObject order = store.find("groupPurchaseOrders", "orderSid", Store.str(p, "orderSid"));
            if (order == null || !Store.str(order, "purchaseOwner").equals(Store.str(p, "userSid"))) {
                return fail("订单不存在");
            }
            if (!"0".equals(Store.str(order, "orderStatus"))) {
                return fail("1".equals(Store.str(order, "orderStatus")) ? "订单已支付" : "订单已取消");
            }
            JsonArray partners = new JsonArray();
            for (JsonObject partner : store.table("payPartners")) {
                JsonObject to = Store.without(partner);
                to.addProperty("payUrl", "ALIPAY_WALLET".equals(Store.str(partner, "payPartner"))
                        ? "out_trade_no=\"" + Store.str(order, "orderSid") + "\"&subject=\"" + Store.str(order, "purchaseTitle")
                        + "\"&total_fee=\"" + Store.str(order, "totalPrice") + "\""
                        : "groupPurchase/" + Store.str(order, "orderSid"));
                partners.add(to);
            }
            JsonObject info = new JsonObject();
            info.addProperty("name", Store.str(order, "purchaseTitle"));
            info.addProperty("money", Store.str(order, "totalPrice"));
            info.add("payPartners", partners);
            return ok(info);
        });

        b.get("/api/v1/purchase/findGroupPurchaseOrderByOwner/{ownerSid}/{pageIndex}",
                r -> ok(Store.page(orders(store, r.path("ownerSid"), null), Integer.parseInt(r.path("pageIndex")), 0, PAGE_SIZE)));
        b.get("/api/v1/purchase/getPayOrder/{userSid}/{pageIndex}",
                r -> ok(Store.page(orders(store, r.path("userSid"), "1"), Integer.parseInt(r.path("pageIndex")), 0, PAGE_SIZE)));
        b.get("/api/v1/purchase/getUnPayOrder/{userSid}/{pageIndex}",
                r -> ok(Store.page(orders(store, r.path("userSid"), "0"), Integer.parseInt(r.path("pageIndex")), 0, PAGE_SIZE)));

        // Cancels an unpaid order of its owner; the booked quantity goes back to the group-buy.
        b.get("/api/v1/purchase/deleteGroupPurchaseOrder/{purchaseOwner}/{orderSid}", r -> {
            JsonObject order = store.find("groupPurchaseOrders", "orderSid", r.path("orderSid"));
            if (order == null || !r.path("purchaseOwner").equals(Store.str(order, "purchaseOwner"))) {
                return fail("订单不存在");
            }
            if (!"0".equals(Store.str(order, "orderStatus"))) {
                return fail("该订单不能取消");
            }
            order.addProperty("orderStatus", "3");
            order.addProperty("purchaseDate", Store.now());
            JsonObject purchase = store.find("groupPurchases", "purchaseSid", Store.str(order, "purchaseSid"));
            purchase.addProperty("purchaseQty", purchase.get("purchaseQty").getAsInt() - order.get("purchaseQty").getAsInt());
            return ok(order);
        });
    }

    /** The owner's orders, newest first, of one state or (null) all. */
    private static List<JsonObject> orders(Store store, String owner, String status) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject order : store.where("groupPurchaseOrders", "purchaseOwner", owner)) {
            if (status == null || status.equals(Store.str(order, "orderStatus"))) {
                out.add(order);
            }
        }
        Collections.reverse(out);
        return out;
    }

    private static boolean ended(JsonObject purchase) throws Exception {
        return !end(purchase).after(new Date());
    }

    private static Date end(JsonObject purchase) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(Store.str(purchase, "endTime"));
    }

    /** The group-buy with reminTime: days and hours left, or 团购已结束. */
    private static JsonObject withTimeLeft(JsonObject purchase) throws Exception {
        JsonObject to = Store.without(purchase, "endTime", "apartmentSid");
        long hours = (end(purchase).getTime() - System.currentTimeMillis()) / 3600000L;
        to.addProperty("reminTime", ended(purchase) ? "团购已结束" : "剩余" + hours / 24 + "天" + hours % 24 + "小时");
        return to;
    }

    private static String money(double value) {
        return String.format(java.util.Locale.ROOT, "%.2f", value);
    }
}
