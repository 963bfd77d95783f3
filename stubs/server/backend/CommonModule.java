// Test stand-in for the app's backend (the real backend can't be had): the common API
// (/api/v1/common/...): the estates' ads over the "ads" table, the house home page menu
// ("houseMenus") and the house setting values.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static backend.Backend.fail;
import static backend.Backend.ok;

final class CommonModule {

    private CommonModule() {
    }

    static void register(Backend b) {
        Store store = b.store();

        // The estate's ads of one type (0 home, 1/5 house, 2/6 housekeeping, 3 property centre,
        // 9 splash), in the order the property company entered them.
        b.get("/api/v1/common/findAdListInfoByApartmentSid/{apartmentSid}/{adType}", r -> {
            String apartmentSid = r.path("apartmentSid");
            if (store.find("apartments", "apartmentSid", apartmentSid) == null) {
                return fail("小区不存在");
            }
            JsonArray ads = new JsonArray();
            for (JsonObject ad : store.where("ads", "apartmentSid", apartmentSid)) {
                if (r.path("adType").equals(Store.str(ad, "adType"))) {
                    ads.add(ad);
                }
            }
            return ok(ads);
        });

        // The house home page menu, in the order the property company entered it.
        b.get("/api/v1/common/getAllHouseMenu", r -> ok(store.table("houseMenus")));

        // House setting values of one group ("40" house types, "50" appliances).
        b.get("/api/v1/common/getPropertryValue/{value}", r -> ok(HouseModule.configValues(store, r.path("value"))));
    }
}
