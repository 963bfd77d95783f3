// Test stand-in for the app's backend (the real backend can't be had): its in-memory tables of
// JSON rows, seeded from /backend/seed.json (reference data the property company would enter).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class Store {

    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final AtomicInteger ids = new AtomicInteger();

    Store() {
        InputStream in = Store.class.getResourceAsStream("/backend/seed.json");
        if (in == null) {
            throw new IllegalStateException("seed resource /backend/seed.json not on the classpath");
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject seed = new JsonParser().parse(reader).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
                if (!e.getValue().isJsonArray()) {
                    continue; // e.g. the "_comment" line
                }
                List<JsonObject> rows = table(e.getKey());
                for (JsonElement row : e.getValue().getAsJsonArray()) {
                    rows.add(row.getAsJsonObject());
                }
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The named table (live list), created empty when missing. */
    public synchronized List<JsonObject> table(String name) {
        List<JsonObject> rows = tables.get(name);
        if (rows == null) {
            rows = Collections.synchronizedList(new ArrayList<JsonObject>());
            tables.put(name, rows);
        }
        return rows;
    }

    /** Adds the row, giving it a new "sid" and a "createdOn" time when it has none. */
    public synchronized JsonObject insert(String table, JsonObject row) {
        if (!has(row, "sid")) {
            row.addProperty("sid", table + "-" + ids.incrementAndGet());
        }
        if (!has(row, "createdOn")) {
            row.addProperty("createdOn", now());
        }
        table(table).add(row);
        return row;
    }

    /** First row whose field equals value (as a string), or null. */
    public synchronized JsonObject find(String table, String field, String value) {
        List<JsonObject> rows = where(table, field, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Rows whose field equals value (as a string), in table order. */
    public synchronized List<JsonObject> where(String table, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        List<JsonObject> rows = table(table);
        synchronized (rows) {
            for (JsonObject row : rows) {
                String v = str(row, field);
                if (v == null ? value == null : v.equals(value)) {
                    out.add(row);
                }
            }
        }
        return out;
    }

    /**
     * One page of rows. pageIndex counts from firstPage (the app's list screens send 0 for their
     * first page); an index before firstPage or past the end gives an empty list.
     */
    public static <T> List<T> page(List<T> rows, int pageIndex, int firstPage, int size) {
        int from = (pageIndex - firstPage) * size;
        if (from < 0 || from >= rows.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    /** A field as a string; null when absent or JSON null. */
    public static String str(JsonObject row, String field) {
        JsonElement e = row.get(field);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A shallow copy of the row without the named fields. */
    public static JsonObject without(JsonObject row, String... fields) {
        JsonObject copy = new JsonObject();
        for (Map.Entry<String, JsonElement> e : row.entrySet()) {
            copy.add(e.getKey(), e.getValue());
        }
        for (String f : fields) {
            copy.remove(f);
        }
        return copy;
    }

    public static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    private static boolean has(JsonObject row, String field) {
        String v = str(row, field);
        return v != null && !v.isEmpty();
    }
}
