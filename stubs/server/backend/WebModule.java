// Test stand-in for the app's backend (the real backend can't be had): the estates' web pages that
// the home's happy-study and carpooling screens show, /web/{page}.html?apartmentSid=..., as plain
// HTML from the "webPages" table.
package backend;

import com.google.gson.JsonObject;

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
    }
}
