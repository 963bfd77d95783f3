// Test stand-in for the app's backend (the real backend can't be had): the user API
// (/api/v1/user/...) over the "users" table.
package backend;

import com.google.gson.JsonObject;

import static backend.Backend.fail;
import static backend.Backend.ok;

final class UserModule {

    private UserModule() {
    }

    static void register(Backend b) {
        Store store = b.store();

        // LoginParam {uid, apartmentSid, phoneNo, pwd = MD5 hex of the password bytes}
        b.post("/api/v1/user/login", r -> {
            JsonObject p = r.body();
            String phone = Store.str(p, "phoneNo");
            String pwd = Store.str(p, "pwd");
            String apartmentSid = Store.str(p, "apartmentSid");
            if (apartmentSid == null || apartmentSid.isEmpty()) {
                // No estate sid yet: the estate is known by its place uid.
                apartmentSid = apartmentOfPlace(store, Store.str(p, "uid"));
            }
            for (JsonObject user : store.where("users", "phone", phone)) {
                boolean sameEstate = apartmentSid == null || apartmentSid.equals(Store.str(user, "apartmentSid"));
                if (sameEstate && pwd != null && pwd.equalsIgnoreCase(Store.str(user, "pwd"))) {
                    return ok(Store.without(user, "pwd"));
                }
            }
            return fail("用户名或密码错误");
        });

        b.get("/api/v1/user/findUserInfo/{sid}/{phone}", r -> {
            JsonObject user = store.find("users", "sid", r.path("sid"));
            if (user == null || !r.path("phone").equals(Store.str(user, "phone"))) {
                return fail("用户不存在");
            }
            return ok(Store.without(user, "pwd"));
        });
    }

    /** The apartmentSid of the estate whose place has this uid; null when none is given or known. */
    static String apartmentOfPlace(Store store, String uid) {
        if (uid == null || uid.isEmpty()) {
            return null;
        }
        for (JsonObject apt : store.table("apartments")) {
            if (apt.has("place") && apt.get("place").isJsonObject()
                    && uid.equals(Store.str(apt.getAsJsonObject("place"), "uid"))) {
                return Store.str(apt, "apartmentSid");
            }
        }
        return null;
    }
}
