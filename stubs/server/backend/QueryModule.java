// Test stand-in for the app's backend (the real backend can't be had): the query API
// (/api/v1/query/...): the home's "查一查" tiles of the "queries" table.
package backend;

import java.util.ArrayList;

import static backend.Backend.ok;

final class QueryModule {

    private QueryModule() {
    }

    static void register(Backend b) {
        Store store = b.store();

        // The query tiles {queryName, queryImage (a picture name, with or without ".png"), queryUrl},
        // in the order the property company entered them.
        b.get("/api/v1/query/getHomeQueryInfo", r -> ok(new ArrayList<>(store.table("queries"))));
    }
}
