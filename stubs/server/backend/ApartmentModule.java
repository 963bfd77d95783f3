// Test stand-in for the app's backend (the real backend can't be had): the estate API
// (/api/v1/apartment/...) over the "cities", "apartments" and "apartmentTags" tables.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static backend.Backend.fail;
import static backend.Backend.ok;

final class ApartmentModule {

    private ApartmentModule() {
    }

    static void register(Backend b) {
        Store store = b.store();

        // All estates; the city rows {cityName, cityCode} ride in the tag.
        b.get("/api/v1/apartment/findByAllCity", r ->
                ok(new ArrayList<>(store.table("apartments")), new ArrayList<>(store.table("cities"))));

        b.get("/api/v1/apartment/findByCity/{city}", r -> ok(store.where("apartments", "city", r.path("city"))));

        // One estate's record (name, address, place, the property office's hours and telephones).
        b.get("/api/v1/apartment/findApartmentInfo/{apartmentSid}", r -> {
            JsonObject apartment = store.find("apartments", "apartmentSid", r.path("apartmentSid"));
            return apartment == null ? fail("小区不存在") : ok(apartment);
        });

        // The estate's rooms as a tree: building -> unit -> room, each node {sid, apartmentTag, children}.
        b.get("/api/v1/apartment/findApartmentTagTree/{apartmentSid}", r -> {
            String apartmentSid = r.path("apartmentSid");
            if (store.find("apartments", "apartmentSid", apartmentSid) == null) {
                return fail("小区不存在");
            }
            return ok(children(store.where("apartmentTags", "apartmentSid", apartmentSid), null));
        });
    }

    private static JsonArray children(List<JsonObject> rows, String parentSid) {
        JsonArray out = new JsonArray();
        for (JsonObject row : rows) {
            String parent = Store.str(row, "parentSid");
            if (parent == null ? parentSid == null : parent.equals(parentSid)) {
                JsonObject node = new JsonObject();
                node.addProperty("sid", Store.str(row, "sid"));
                node.addProperty("apartmentTag", Store.str(row, "apartmentTag"));
                node.add("children", children(rows, Store.str(row, "sid")));
                out.add(node);
            }
        }
        return out;
    }

    /** Whether the estate has a room (a node without children) with this tag. */
    static boolean hasRoom(Store store, String apartmentSid, String tag) {
        for (JsonObject row : store.where("apartmentTags", "apartmentSid", apartmentSid)) {
            if (Store.str(row, "apartmentTag").equals(tag) && store.where("apartmentTags", "parentSid", Store.str(row, "sid")).isEmpty()) {
                return true;
            }
        }
        return false;
    }
}
