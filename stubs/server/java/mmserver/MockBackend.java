/*
 * Stand-in for the app's REST backend, which cannot be had. Written from the app's Retrofit
 * interfaces and data classes (remote/api, helper/network); not the real server. An in-memory
 * HTTP server (JDK com.sun.net.httpserver) that keeps one state for every endpoint (Store) and
 * answers in the envelope {errcode, errmsg, data[, extra]}; HTTP errors carry {errcode, errmsg, data}.
 */
package mmserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MockBackend {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** Thrown by handlers; answered with that HTTP status and body {errcode, errmsg, data}. */
    static final class ApiError extends RuntimeException {
        final int status;
        final JsonElement data;

        ApiError(int status, String errmsg) {
            this(status, errmsg, null);
        }

        ApiError(int status, String errmsg, JsonElement data) {
            super(errmsg);
            this.status = status;
            this.data = data;
        }
    }

    interface Handler {
        Object handle(Ctx c) throws Exception;
    }

    /** One request: path parameters, query, headers, body; the handler may set extra. */
    static final class Ctx {
        final Store store;
        final String method;
        final String host;
        final Map<String, String> path = new HashMap<>();
        final Map<String, List<String>> query = new LinkedHashMap<>();
        final Map<String, String> headers = new HashMap<>();
        byte[] raw = new byte[0];
        Object extra;
        private JsonElement json;

        Ctx(Store store, String method, String host) {
            this.store = store;
            this.method = method;
            this.host = host;
        }

        String p(String name) {
            return path.get(name);
        }

        int pInt(String name) {
            try {
                return Integer.parseInt(path.get(name));
            } catch (NumberFormatException e) {
                throw new ApiError(404, "不存在");
            }
        }

        String q(String name, String def) {
            List<String> v = query.get(name);
            return v == null || v.isEmpty() ? def : v.get(0);
        }

        int qInt(String name, int def) {
            try {
                return Integer.parseInt(q(name, "").trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        List<String> qs(String name) {
            return query.containsKey(name) ? query.get(name) : new ArrayList<String>();
        }

        JsonElement body() {
            String s = new String(raw, StandardCharsets.UTF_8).trim();
            try {
                if (json == null) json = s.isEmpty() ? JsonNull.INSTANCE : GSON.fromJson(s, JsonElement.class);
            } catch (RuntimeException e) {
                throw new ApiError(400, "请求体不是 JSON");
            }
            return json;
        }

        JsonObject obj() {
            return body().isJsonObject() ? body().getAsJsonObject() : new JsonObject();
        }

        /** The user of the Bearer token, or null. */
        JsonObject optUser() {
            String auth = headers.get("authorization");
            return auth == null || !auth.startsWith("Bearer ") ? null : store.userByToken(auth.substring(7).trim());
        }

        /** The user of the Bearer token; answers 401 without one. */
        JsonObject user() {
            JsonObject u = optUser();
            if (u == null) throw new ApiError(401, "登录授权过期，请重新登录");
            u.addProperty("lastActive", System.currentTimeMillis());
            return u;
        }
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final Handler handler;

        /** template: a path with {name} parameters, each matching one segment. */
        Route(String method, String template, Handler handler) {
            this.method = method;
            this.handler = handler;
            StringBuilder re = new StringBuilder();
            Matcher m = Pattern.compile("\\{(\\w+)}").matcher(template);
            int last = 0;
            for (; m.find(); last = m.end()) {
                re.append(Pattern.quote(template.substring(last, m.start()))).append("([^/]+)");
                names.add(m.group(1));
            }
            pattern = Pattern.compile(re.append(Pattern.quote(template.substring(last))).toString());
        }
    }

    private final List<Route> routes = new ArrayList<>();
    final Store store = new Store();
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "mmserver");
        t.setDaemon(true);
        return t;
    });

    private MockBackend(HttpServer server) {
        this.server = server;
        Api.register(this);
        server.createContext("/", this::serve);
        server.setExecutor(executor);
        server.start();
    }

    void route(String method, String template, Handler handler) {
        routes.add(new Route(method, template, handler));
    }

    /** Starts on 127.0.0.1:port (0 = a free port). */
    public static MockBackend start(int port) throws IOException {
        return new MockBackend(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0));
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The api base the app stores as "apiUrl": http://127.0.0.1:port/api/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/api/";
    }

    /** The last login code sent to this phone and not yet used, or null. */
    public String codeFor(String phone) {
        synchronized (store) {
            return store.codes.containsKey(phone) ? Store.s(store.codes.get(phone), "code") : null;
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** args: [port (default 18080)] [bind address (default 127.0.0.1)] */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        String host = args.length > 1 ? args[1] : "127.0.0.1";
        MockBackend b = new MockBackend(HttpServer.create(new InetSocketAddress(host, port), 0));
        System.out.println("[mmserver] listening on http://" + host + ":" + b.port() + "/api/ (gateway: /api/gateway?env=prod)");
        Thread.currentThread().join();
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        JsonObject out;
        try {
            String rawPath = ex.getRequestURI().getRawPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null || host.isEmpty()) host = ex.getLocalAddress().getAddress().getHostAddress() + ":" + port();
            byte[] body = readAll(ex.getRequestBody());
            if (!rawPath.startsWith("/api/")) {
                // the web pages the app opens (agreement, faq, share links): a plain page naming the path
                String html = "<!doctype html><meta charset=utf-8><title>mmserver</title><p>" + rawPath.replace("<", "&lt;");
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
            String sub = rawPath.substring(5);
            Ctx c = new Ctx(store, ex.getRequestMethod().toUpperCase(), host);
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                if (!h.getValue().isEmpty()) c.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
            }
            parseQuery(ex.getRequestURI().getRawQuery(), c.query);
            c.raw = body;
            Route found = null;
            boolean pathKnown = false;
            for (Route r : routes) {
                Matcher m = r.pattern.matcher(sub);
                if (!m.matches()) continue;
                pathKnown = true;
                if (!r.method.equals(c.method)) continue;
                for (int i = 0; i < r.names.size(); i++) c.path.put(r.names.get(i), decode(m.group(i + 1).replace("+", "%2B")));
                found = r;
                break;
            }
            if (found == null) throw new ApiError(pathKnown ? 405 : 404, "没有这个接口: " + c.method + " " + sub);
            Object data;
            synchronized (store) {
                store.host = host;
                data = found.handler.handle(c);
            }
            if (data instanceof Store.Raw) {
                send(ex, 200, ((Store.Raw) data).type, ((Store.Raw) data).bytes);
                return;
            }
            out = Store.o("errcode", 0, "errmsg", "success", "data", data);
            if (c.extra != null) out.add("extra", GSON.toJsonTree(c.extra));
        } catch (ApiError e) {
            status = e.status;
            out = Store.o("errcode", e.status, "errmsg", e.getMessage(), "data", e.data);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = Store.o("errcode", 500, "errmsg", "服务器错误: " + e, "data", null);
        }
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
        return bo.toByteArray();
    }

    private static void parseQuery(String raw, Map<String, List<String>> into) {
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            if (!into.containsKey(k)) into.put(k, new ArrayList<String>());
            into.get(k).add(eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    /** Percent-decoding ('+' is a space; path segments escape it first). */
    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
