// Test stand-in for the app's backend (the real backend can't be had): a small in-process HTTP
// server (JDK com.sun.net.httpserver) that answers the app's /api/v1/<module>/<action> paths.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class Backend {

    public static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").serializeNulls().create();

    /** One route's handler; returns a JsonElement/Object (written as JSON), byte[] (raw bytes) or a String (an HTML page). */
    public interface Handler {
        Object handle(Request r) throws Exception;
    }

    private static Backend instance;

    private final Store store = new Store();
    private final List<Route> routes = new ArrayList<>();

    private Backend() { // one line per API module
        UserModule.register(this);
        ApartmentModule.register(this);
        FeedbackModule.register(this);
        ExpressModule.register(this);
        CommonModule.register(this);
        NoticeModule.register(this);
        HomeModule.register(this);
        SystemModule.register(this);
        VendorModule.register(this);
        HouseModule.register(this);
        PurchaseModule.register(this);
        StoreModule.register(this);
        BillModule.register(this);
        NeighborModule.register(this);
        VisitorModule.register(this);
        DoorModule.register(this);
        QueryModule.register(this);
        WebModule.register(this);
    }

    /** Starts the server once per JVM, on the port of the "backend.url" setting. */
    public static synchronized Backend start() {
        if (instance == null) {
            Backend b = new Backend();
            try {
                URI uri = URI.create(url());
                int port = uri.getPort() > 0 ? uri.getPort() : 80;
                HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "backend");
                    t.setDaemon(true);
                    return t;
                }));
                server.createContext("/", b::serve);
                server.start();
            } catch (Exception e) {
                throw new IllegalStateException("backend stand-in could not start on " + url(), e);
            }
            System.out.println("[backend] listening on " + url());
            instance = b;
        }
        return instance;
    }

    /** The backend setting: the address the app's ApiClient calls. */
    public static String url() { return System.getProperty("backend.url", "http://127.0.0.1:18080"); }

    public Store store() { return store; }

    /** Templates like "/api/v1/user/findUserInfo/{sid}/{phone}"; {name} binds a path value. */
    public void get(String template, Handler h) { routes.add(new Route("GET", template, h)); }

    public void post(String template, Handler h) { routes.add(new Route("POST", template, h)); }

    public void put(String template, Handler h) { routes.add(new Route("PUT", template, h)); }

    /** Thrown by a handler to answer with this HTTP status and the message as a text body. */
    public static class HttpError extends RuntimeException {
        final int status;

        public HttpError(int status, String body) {
            super(body);
            this.status = status;
        }
    }

    // ---- replies (MessageTo JSON) ----

    public static JsonObject ok(Object data) { return ok(data, null); }

    public static JsonObject ok(Object data, Object tag) {
        JsonObject o = new JsonObject();
        o.addProperty("success", 0);
        o.addProperty("message", "ok");
        o.add("data", toJson(data));
        o.add("tag", toJson(tag));
        return o;
    }

    public static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", 1);
        o.addProperty("message", message);
        o.add("data", null);
        return o;
    }

    static JsonElement toJson(Object o) { return o instanceof JsonElement ? (JsonElement) o : GSON.toJsonTree(o); }

    // ---- requests ----

    public static class Request {
        private final String method;
        private final Map<String, String> path;
        private final Map<String, String> query;
        private final byte[] raw;
        private final String contentType;
        private JsonObject body;

        Request(String method, Map<String, String> path, Map<String, String> query, byte[] raw, String contentType) {
            this.method = method; this.path = path; this.query = query; this.raw = raw;
            this.contentType = contentType == null ? "" : contentType;
        }

        public String method() { return method; }
        public String path(String name) { return path.get(name); }
        public String query(String name) { return query.get(name); }
        public byte[] raw() { return raw; }
        public String contentType() { return contentType; }

        /** The JSON body (a form-encoded body is read as string fields); empty object if none. */
        public JsonObject body() {
            if (body == null) {
                body = new JsonObject();
                String text = new String(raw, StandardCharsets.UTF_8).trim();
                if (contentType.contains("x-www-form-urlencoded")) {
                    for (Map.Entry<String, String> e : parseQuery(text).entrySet()) {
                        body.addProperty(e.getKey(), e.getValue());
                    }
                } else if (text.startsWith("{")) {
                    body = new JsonParser().parse(text).getAsJsonObject();
                }
            }
            return body;
        }
    }

    private static final class Route {
        final String method;
        final String[] segments;
        final Handler handler;

        Route(String method, String template, Handler handler) {
            this.method = method; this.segments = split(template); this.handler = handler;
        }

        /** Path values by name, or null when the path does not fit. */
        Map<String, String> match(String[] parts) {
            if (parts.length != segments.length) return null;
            Map<String, String> values = new HashMap<>();
            for (int i = 0; i < parts.length; i++) {
                String s = segments[i];
                if (s.startsWith("{") && s.endsWith("}")) {
                    values.put(s.substring(1, s.length() - 1), decode(parts[i].replace("+", "%2B")));
                } else if (!s.equals(parts[i])) {
                    return null;
                }
            }
            return values;
        }
    }

    private static String[] split(String path) {
        while (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
        return path.split("/", -1);
    }

    private static String decode(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { return s; }
    }

    static Map<String, String> parseQuery(String q) {
        Map<String, String> m = new HashMap<>();
        for (String pair : q == null || q.isEmpty() ? new String[0] : q.split("&")) {
            int eq = pair.indexOf('=');
            m.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return m;
    }

    // ---- serving ----

    private void serve(HttpExchange ex) {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getRawPath();
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        boolean textBody = contentType == null || contentType.matches("(?i).*(json|text|form).*");
        String bodyText = "";
        int status = 200;
        byte[] out;
        String type = "application/json; charset=UTF-8";
        try {
            byte[] raw = readAll(ex.getRequestBody());
            bodyText = textBody ? new String(raw, StandardCharsets.UTF_8) : "<" + raw.length + " bytes>";
            String[] parts = split(path);
            Route route = null;
            Map<String, String> values = null;
            for (int i = 0; i < routes.size() && route == null; i++) {
                Route r = routes.get(i);
                values = r.method.equals(method) ? r.match(parts) : null;
                route = values != null ? r : null;
            }
            if (route == null) {
                status = 404;
                out = ("no route " + method + " " + path).getBytes(StandardCharsets.UTF_8);
                type = "text/plain; charset=UTF-8";
            } else {
                Object reply = route.handler.handle(new Request(method, values,
                        parseQuery(ex.getRequestURI().getRawQuery()), raw, contentType));
                if (reply instanceof byte[]) {
                    out = (byte[]) reply;
                    type = "application/octet-stream";
                } else if (reply instanceof String) {
                    out = ((String) reply).getBytes(StandardCharsets.UTF_8);
                    type = "text/html; charset=UTF-8";
                } else {
                    out = (reply == null ? "{}" : GSON.toJson(toJson(reply))).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (HttpError e) {
            status = e.status;
            out = e.getMessage().getBytes(StandardCharsets.UTF_8);
            type = "text/plain; charset=UTF-8";
        } catch (Throwable e) {
            e.printStackTrace();
            status = 500;
            out = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
            type = "text/plain; charset=UTF-8";
        }
        String shown = "application/octet-stream".equals(type) ? "<" + out.length + " bytes>"
                : status + " " + new String(out, StandardCharsets.UTF_8);
        String query = ex.getRequestURI().getRawQuery() == null ? "" : "?" + ex.getRequestURI().getRawQuery();
        System.out.println("[backend] " + method + " " + decode(path.replace("+", "%2B")) + query + " " + cut(bodyText) + " -> " + cut(shown));
        try {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private static String cut(String s) {
        s = s.replace('\n', ' ').replace('\r', ' ');
        return s.length() > 300 ? s.substring(0, 300) + "…" : s;
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        return buf.toByteArray();
    }
}
