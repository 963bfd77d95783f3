// Test stand-in for the app's backend (the real backend can't be had): the estates' web pages that
// the home's happy-study and carpooling screens show, /web/{page}.html?apartmentSid=..., as plain
// HTML from the "webPages" table; and the web API (/api/v1/web/...): an estate's offline page
// package from "webPackages".
package backend;

import com.google.gson.JsonObject;

import static backend.Backend.ok;

final class WebModule {

    private WebModule() {
    }

    static void register(Backend b) {
        Store store = b.store();

        b.get("/web/{page}", r -> {
            for (JsonObject page : store.where("webPages", "apartmentSid", r.query("apartmentSid"))) {
                if ((Store.str(page, "page") + ".html").equals(r.path("page"))) {
                    String title = Store.str(page, "title");
                    return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                            + title + "</h3>" + Store.str(page, "content") + "</body></html>";
                }
            }
            throw new Backend.HttpError(404, "no page " + r.path("page") + " for this estate");
        });

        // data: the package as JSON {"context-path", "url"}, or null when the estate has none.
        b.get("/api/v1/web/loading/{apartmentSid}", r -> {
            JsonObject pack = store.find("webPackages", "apartmentSid", r.path("apartmentSid"));
            if (pack == null) {
                return ok(null);
            }
            JsonObject data = new JsonObject();
            data.addProperty("context-path", Store.str(pack, "contextPath"));
            data.addProperty("url", Backend.url() + Store.str(pack, "path"));
            return ok(data.toString());
        });
    }
}
