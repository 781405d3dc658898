// Stand-in for the portal server used on this machine: web module pages, app version and its download, QR web login.
package stub.portal;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import stub.portal.PortalStubServer.Req;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import static stub.portal.Store.str;

final class WebApi {
    private final PortalStubServer s;
    private final Store st;

    WebApi(PortalStubServer s) { this.s = s; this.st = s.store; }

    void register() {
        s.files.put(".html", this::page);                    // web module, news and guide pages
        s.files.put("/download/", this::download);           // the new app version
        s.files.put("/img/", this::image);                   // the placeholder images the data names
        s.route(this::appVersion, "/legacy/app/version");    // 2911
        s.route(this::configAll, "/legacy/config/all");      // 2981
        s.route(this::shareKey, "/legacy/share/key");       // 2907
        s.route(this::qrCreate, "/qrcode/create");           // a web login page asks for its QR code
        s.route(this::qrStatus, "/qrcode/status");           // ... and asks whether the app confirmed it
        s.route(this::qrConfirm, "/qrcode/auth");            // 100035
        s.route(this::qrCancel, "/app/qrcode/cancel");       // 100036
    }

    // ------------------------------------------------------------ pages and files

    /** A page the data links to (its record's menuName/title/name is the page title); other pages 404. */
    private void page(HttpExchange ex) throws IOException {
        JsonObject rec = linking(st.data, "http://127.0.0.1" + ex.getRequestURI().getPath().replaceAll("/{2,}", "/"));
        String title = rec == null ? "页面不存在" : first(rec, "menuName", "title", "name");
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + (rec == null ? "" : "<p>" + first(rec, "sponsorName", "summary", "content") + "</p>") + "</body></html>";
        send(ex, rec == null ? 404 : 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** The object (depth first) holding a string value equal to url. */
    private static JsonObject linking(JsonElement e, String url) {
        if (e.isJsonArray()) {
            for (JsonElement c : e.getAsJsonArray()) {
                JsonObject o = linking(c, url);
                if (o != null) return o;
            }
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> c : e.getAsJsonObject().entrySet()) {
                if (c.getValue().isJsonPrimitive() && url.equals(c.getValue().getAsString())) return e.getAsJsonObject();
                JsonObject o = linking(c.getValue(), url);
                if (o != null) return o;
            }
        }
        return null;
    }

    /** A placeholder image of the resources' img/ folder (menu icons, banners, urban pane, avatars, splash ad); others 404. */
    private void image(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().replaceAll(".*/", "");
        try (java.io.InputStream in = name.matches("[\\w-]+\\.png") ? WebApi.class.getResourceAsStream("/img/" + name) : null) {
            if (in == null) send(ex, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, "image/png", in.readAllBytes());
        }
    }

    /** The file of appVersion.downloadUrl: "size" bytes of a fixed pattern. */
    private void download(HttpExchange ex) throws IOException {
        JsonObject v = st.obj("appVersion");
        if (!str(v, "downloadUrl").endsWith(ex.getRequestURI().getPath())) {
            send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] b = new byte[Integer.parseInt(str(v, "size"))];
        for (int i = 0; i < b.length; i++) b[i] = (byte) (i * 31 + 7);
        send(ex, 200, "application/vnd.android.package-archive", b);
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getRequestBody().readAllBytes();
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    // ------------------------------------------------------------ app version

    /** Legacy reply {header:{code, message}, body}; code 0 is success. The client compares curVersion with its own. */
    /** Reply of 2981 as BaseActivity reads it: the config entries (key/value) as ConfigList, with an id that changes with them. */
    private JsonObject configAll(Req r) {
        JsonObject v = new JsonObject();
        v.addProperty("configUpId", Integer.toHexString(st.arr("constants").toString().hashCode()));
        v.add("ConfigList", st.arr("constants"));
        return legacy(v);
    }

    private static JsonObject legacy(JsonObject body) {
        JsonObject header = new JsonObject();
        header.addProperty("code", 0);
        header.addProperty("message", "success");
        JsonObject o = new JsonObject();
        o.add("header", header);
        o.add("body", body);
        return o;
    }

    private JsonObject appVersion(Req r) {
        JsonObject v = st.obj("appVersion").deepCopy();
        v.addProperty("downloadpath", str(v, "downloadUrl")); // the name the 544 reply and the update screen read
        v.addProperty("remark", str(v, "upgradeHints"));
        v.addProperty("upgradeFlag", str(v, "force"));
        return legacy(v);
    }

    /** Reply of 2907: the share record of the key (title, sharemsg, url) in {header, body}; an unknown key, header code 1. */
    private JsonObject shareKey(Req r) {
        JsonObject body = new JsonObject();
        JsonObject header = new JsonObject();
        header.addProperty("code", 1);
        header.addProperty("message", "分享内容不存在");
        for (JsonElement e : st.arr("shares")) {
            if (str(e.getAsJsonObject(), "sharekey").equals(r.get("sharekey"))) {
                body = e.getAsJsonObject().deepCopy();
                header.addProperty("code", 0);
                header.addProperty("message", "success");
            }
        }
        JsonObject o = new JsonObject();
        o.add("header", header);
        o.add("body", body);
        return o;
    }

    // ------------------------------------------------------------ QR web login

    /** Reply shape of 100034-100036: {code: 200, msg, data}. */
    private static JsonObject reply(int code, String msg, String data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.addProperty("data", data);
        return o;
    }

    private JsonObject qrCreate(Req r) {
        JsonObject rec = new JsonObject();
        rec.addProperty("uuid", st.token());
        rec.addProperty("status", "waiting");
        rec.addProperty("created", System.currentTimeMillis());
        synchronized (st) { st.obj("qrLogins").add(str(rec, "uuid"), rec); }
        JsonObject o = reply(200, "success", str(rec, "uuid"));
        o.addProperty("qrText", "http://127.0.0.1/qrlogin?uuid=" + str(rec, "uuid"));
        return o;
    }

    private JsonObject login(Req r) {
        JsonElement e;
        synchronized (st) { e = st.obj("qrLogins").get(r.get("uuid")); }
        return e == null ? null : e.getAsJsonObject();
    }

    private JsonObject qrStatus(Req r) {
        JsonObject rec = login(r);
        if (rec == null) return reply(404, "二维码不存在", "");
        JsonObject o = reply(200, "success", str(rec, "status"));
        o.addProperty("userId", str(rec, "userId"));
        return o;
    }

    /** The logged-in app user confirms a waiting web login. */
    private JsonObject qrConfirm(Req r) {
        Store.Session ses = s.user(r);
        JsonObject rec = login(r);
        if (rec == null) return reply(404, "二维码不存在", "");
        synchronized (st) {
            if (!"waiting".equals(str(rec, "status"))) return reply(410, "二维码已失效，请刷新后重新扫描", "");
            rec.addProperty("status", "confirmed");
            rec.addProperty("userId", str(st.user(ses.phone), "id"));
        }
        return reply(200, "登录成功", "");
    }

    private JsonObject qrCancel(Req r) {
        JsonObject rec = login(r);
        if (rec == null) return reply(404, "二维码不存在", "");
        synchronized (st) {
            if (!"waiting".equals(str(rec, "status"))) return reply(410, "二维码已失效", "");
            rec.addProperty("status", "cancelled");
        }
        return reply(200, "已取消登录", "");
    }

    private static String first(JsonObject o, String... keys) {
        for (String k : keys) if (!str(o, k).isEmpty()) return str(o, k);
        return "";
    }
}
