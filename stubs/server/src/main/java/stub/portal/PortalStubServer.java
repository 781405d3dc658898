// Stand-in for the portal server used on this machine: HTTP front, routing and request parsing.
package stub.portal;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/** Small in-memory portal server bound to 127.0.0.1. Paths are the ones app.net.http.ApiClient builds. */
public class PortalStubServer {

    /** One parsed request. */
    public static final class Req {
        public String method, path, bearer, rawBody, device, model;
        public final Map<String, String> p = new LinkedHashMap<>();
        public JsonObject json;
        public Store.Session session;

        public String get(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }
        public int num(String k, int def) {
            try { return Integer.parseInt(get(k)); } catch (NumberFormatException e) { return def; }
        }
    }

    /** Reply thrown by a handler to stop early, e.g. for a missing login. */
    public static final class Reply extends RuntimeException {
        final JsonObject body;
        Reply(JsonObject body) { super(null, null, false, false); this.body = body; }
    }

    public interface Handler { JsonObject handle(Req r) throws Exception; }

    private final HttpServer http;
    final Store store;
    /** The public port (SocketApi's front; the HTTP server itself listens on another loopback port). */
    private int port;
    private final Map<String, Handler> routes = new HashMap<>();
    /** Replies that are not JSON (web pages, files), by path prefix or suffix; see WebApi. */
    final Map<String, com.sun.net.httpserver.HttpHandler> files = new LinkedHashMap<>();

    private PortalStubServer(HttpServer http, Store store) {
        this.http = http;
        this.store = store;
    }

    public static PortalStubServer start(int port) {
        try {
            Store store = Store.load(System.getProperty("portal.data"));
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            PortalStubServer s = new PortalStubServer(http, store);
            new HomeApi(s).register();
            new AccountApi(s).register();
            new ServiceApi(s).register();
            new PushApi(s).register();
            new SearchApi(s).register();
            new WebApi(s).register();
            new LegacyApi(s).register();
            SocketApi socket = new SocketApi(s);
            socket.register();
            http.createContext("/", s::serve);
            http.setExecutor(Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "portal-stub");
                t.setDaemon(true);
                return t;
            }));
            http.start();
            s.port = socket.front(port, http.getAddress().getPort());
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start portal stub on port " + port, e);
        }
    }

    public int getPort() { return port; }

    public Store store() { return store; }

    public String baseUrl() { return "http://127.0.0.1:" + getPort(); }

    public void stop() { http.stop(0); }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        PortalStubServer s = start(port);
        System.out.println(s.baseUrl());
        Thread.currentThread().join();
    }

    void route(Handler h, String... paths) {
        for (String p : paths) routes.put(p, h);
    }

    // ---------------------------------------------------------------- replies

    static JsonObject ok(JsonElement payload) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 10000);
        o.addProperty("msg", "success");
        if (payload != null) {
            o.add("data", payload);
            o.add("body", payload);
        }
        return o;
    }

    static JsonObject ok() { return ok(null); }

    static JsonObject err(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    static Reply fail(int code, String msg) { return new Reply(err(code, msg)); }

    /** The session of the caller, or a refusal: 1003 without a token, 1004 (client refreshes) for an unknown or expired one. */
    Store.Session user(Req r) {
        if (r.session != null) return r.session;
        if (r.bearer.isEmpty()) throw fail(1003, "请先登录");
        throw fail(1004, "登录已失效");
    }

    // ---------------------------------------------------------------- plumbing

    private void serve(HttpExchange ex) throws IOException {
        JsonObject out;
        java.net.URI uri = ex.getRequestURI();
        // The client asks for some paths as "//user/...", which URI reads as an authority "user".
        String raw = uri.getScheme() == null && uri.getRawAuthority() != null ? "/" + uri.getRawAuthority() + uri.getPath() : uri.getPath();
        String path = raw.replaceAll("/{2,}", "/");
        for (Map.Entry<String, com.sun.net.httpserver.HttpHandler> f : files.entrySet()) {
            if (path.startsWith(f.getKey()) || path.endsWith(f.getKey())) {
                f.getValue().handle(ex);
                return;
            }
        }
        try {
            Req r = parse(ex, path);
            Handler h = routes.get(path);
            if (h == null) {
                out = err(404, "no such service: " + path);
            } else {
                try {
                    out = h.handle(r);
                } catch (Reply reply) {
                    out = reply.body;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = err(500, "server error: " + e);
        }
        // The data names this server's own pages and files as http://127.0.0.1/...: they get its port.
        byte[] bytes = out.toString().replace("http://127.0.0.1/", baseUrl() + "/").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private Req parse(HttpExchange ex, String path) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.path = path;
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        r.bearer = auth == null ? "" : auth.replaceFirst("(?i)^\\s*bearer", "").trim();
        form(ex.getRequestURI().getRawQuery(), r.p);
        byte[] raw = ex.getRequestBody().readAllBytes();
        // The client writes JSON bodies as UTF-8 bytes passed through ISO-8859-1, i.e. plain UTF-8.
        r.rawBody = new String(raw, StandardCharsets.UTF_8).trim();
        if (r.rawBody.startsWith("{") || r.rawBody.startsWith("[")) {
            try {
                JsonElement e = JsonParser.parseString(r.rawBody);
                if (e.isJsonObject()) {
                    r.json = e.getAsJsonObject();
                    flatten(r.json, r.p);
                    if (r.json.get("body") instanceof JsonObject b) flatten(b, r.p); // 100086/100087 {header, body}
                    else if (r.json.get("body") instanceof JsonPrimitive c) { // 100111/100133/100156 {"body": AES(json)}
                        String plain = decrypt(c.getAsString());
                        if (plain != null) flatten(JsonParser.parseString(plain).getAsJsonObject(), r.p);
                    }
                }
            } catch (RuntimeException ignored) {
                // not JSON after all
            }
        } else if (!r.rawBody.isEmpty()) {
            form(r.rawBody, r.p);
        }
        if (r.bearer.isEmpty() && !r.get("openid").isEmpty()) r.bearer = r.get("openid");
        r.session = store.session(r.bearer);
        String device = ex.getRequestHeaders().getFirst("Device-Id"), model = ex.getRequestHeaders().getFirst("Device-Model");
        r.device = device == null ? "" : device;
        r.model = model == null ? "" : model;
        if (r.session != null && !r.device.isEmpty()) store.seen(r.session, r.device, r.model);
        return r;
    }

    /** The client's JSON body cipher (app.util.CipherUtil with ApiConstants.jsonKey): AES/ECB/PKCS5, key = MD5 bytes of the key text, Base64; null if not one. */
    static String decrypt(String data) {
        try {
            javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
            byte[] key = java.security.MessageDigest.getInstance("MD5").digest(Store.md5("ZjsyJsonBody").getBytes(StandardCharsets.UTF_8));
            c.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key, "AES"));
            return new String(c.doFinal(java.util.Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static void flatten(JsonObject o, Map<String, String> p) {
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            JsonElement v = e.getValue();
            p.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
    }

    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }
}
