// Stand-in for the portal server used on this machine: the portal's older ids (app.network.NetworkRequest maps them to /legacy/...).
package stub.portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import stub.portal.PortalStubServer.Req;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

import static stub.portal.HomeApi.first;
import static stub.portal.PortalStubServer.fail;
import static stub.portal.PortalStubServer.ok;
import static stub.portal.Store.str;

final class LegacyApi {
    private final PortalStubServer s;
    private final Store st;

    LegacyApi(PortalStubServer s) { this.s = s; this.st = s.store; }

    void register() {
        s.route(this::login, "/legacy/login");                       // 37
        s.route(this::tourist, "/legacy/login/tourist");             // 2990
        s.route(this::history, "/legacy/login/history");             // 2908
        s.route(this::info, "/legacy/user/info");                    // 2929
        s.route(this::identity, "/legacy/user/identity");            // 2930
        s.route(this::update, "/legacy/user/update");                // 2931
        s.route(this::qrcode, "/legacy/user/qrcode");                // 2932
        s.route(this::scanRecords, "/legacy/scan/record");           // 2933
        s.route(r -> flag(r, "pushSwitch", r.get("switchFlag")), "/legacy/push/switch"); // 2918
        s.route(this::zmxyUrl, "/legacy/zmxy/auth/url");             // 2996
        s.route(this::zmxySave, "/legacy/zmxy/auth/save");           // 2997
    }

    /**
     * The caller: the session of its bearer token, else the user the request names (userId) with a live portal
     * session (login 37) on the request's device. Without one, code 99: TokenOper logs in again and repeats the request.
     */
    private JsonObject me(Req r) {
        if (r.session != null) return st.user(r.session.phone);
        JsonObject u = st.userById(first(r, "userId", "userID"));
        if (u == null || !st.liveOn(str(u, "phone"), r.device)) throw fail(99, "登录已失效，请重新登录");
        return u;
    }

    /** Reply of 37 as the portal screens read it: data.resultFlag 1 ok, 2 no user, 3 stopped, 4 wrong password. */
    private JsonObject login(Req r) {
        String name = r.get("loginName");
        JsonObject u = st.user(name);
        if (u == null) { // the login screen sends the name Base64-coded (LoginNameCipher)
            try { u = st.user(new String(Base64.getDecoder().decode(name), StandardCharsets.UTF_8)); } catch (IllegalArgumentException ignored) { }
        }
        JsonObject d = new JsonObject();
        if (u == null) return flag(d, 2, "用户不存在");
        if ("1".equals(str(u, "locked"))) return flag(d, 3, "账号已停用");
        if (!Store.passwordMatches(u, r.get("password"))) return flag(d, 4, "密码错误");
        Store.Session ses = st.login(str(u, "phone"));
        if (!r.device.isEmpty()) st.seen(ses, r.device, r.model); // the portal session is this device's
        d.addProperty("resultFlag", 1);
        d.addProperty("retMessage", "登录成功");
        d.addProperty("userId", str(u, "id"));
        d.addProperty("userName", str(u, "name"));
        d.addProperty("mobile", str(u, "phone"));
        d.addProperty("idNumber", str(u, "idcard"));
        d.addProperty("realNameState", "1".equals(str(u, "isAuth")) ? "1" : "0");
        d.addProperty("isRoleAuth", str(u, "roleId"));
        d.addProperty("hasLianTong", "0");
        d.addProperty("developFlag", "0");
        d.addProperty("token", ses.accessToken);
        d.addProperty("squred", str(u, "gestureCipher"));
        d.addProperty("squredFlag", "1".equals(str(u, "gestureEnabled")) || "true".equals(str(u, "gestureEnabled")) ? "0" : "1");
        return ok(d);
    }

    private static JsonObject flag(JsonObject d, int resultFlag, String msg) {
        d.addProperty("resultFlag", resultFlag);
        d.addProperty("retMessage", msg);
        JsonObject o = ok(d);
        o.addProperty("msg", msg);
        return o;
    }

    /** Tourist login: the ciphertext is md5("tourist" + time) + time (TouristCipher), at most a day old. */
    private JsonObject tourist(Req r) {
        String c = r.get("ciphertext");
        if (c.length() <= 32) throw fail(4001, "游客登录失败");
        String time = c.substring(32);
        long t;
        try { t = Long.parseLong(time); } catch (NumberFormatException e) { throw fail(4001, "游客登录失败"); }
        if (!Store.md5("tourist" + time).equals(c.substring(0, 32)) || Math.abs(System.currentTimeMillis() - t) > 86_400_000L) {
            throw fail(4001, "游客登录失败");
        }
        JsonObject d = new JsonObject();
        d.addProperty("userId", "tourist-" + st.token().substring(0, 8));
        d.addProperty("token", st.token());
        d.addProperty("developFlag", "0");
        return ok(d);
    }

    /** The logins before loginTime, newest first, currNum at a time: data.records[{title, useTime}]. */
    private JsonObject history(Req r) {
        JsonObject u = me(r);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String before = r.get("loginTime");
        int n = r.num("currNum", 20);
        JsonArray all = u.has("loginHistory") ? u.getAsJsonArray("loginHistory") : new JsonArray(), out = new JsonArray();
        for (int i = all.size() - 1; i >= 0 && out.size() < n; i--) {
            JsonObject h = all.get(i).getAsJsonObject();
            String when = f.format(new Date(h.get("loginTime").getAsLong()));
            if (!before.isEmpty() && when.compareTo(before) >= 0) continue;
            JsonObject row = new JsonObject();
            row.addProperty("title", h.has("title") ? str(h, "title") : "账号登录");
            row.addProperty("useTime", when);
            out.add(row);
        }
        JsonObject d = new JsonObject();
        d.add("records", out);
        return ok(d);
    }

    /** Electronic card (ElectronicRequest): avatarUrl, name, department, score, flag ("0" = dimen mode on). */
    private JsonObject info(Req r) {
        JsonObject u = me(r), d = new JsonObject();
        d.addProperty("avatarUrl", str(u, "avatar"));
        d.addProperty("name", str(u, "name"));
        d.addProperty("department", str(u, "company"));
        d.addProperty("score", str(u, "score").isEmpty() ? "0" : str(u, "score"));
        d.addProperty("flag", "1".equals(str(u, "dimen")) ? "0" : "1");
        return ok(d);
    }

    /** Real-name details (ElectronicDetailRequest); the ID number masked. */
    private JsonObject identity(Req r) {
        JsonObject u = me(r), d = new JsonObject();
        if (!"1".equals(str(u, "isAuth"))) throw fail(4002, "尚未实名认证");
        String id = str(u, "idcard");
        d.addProperty("realName", str(u, "name"));
        d.addProperty("idNumber", id.length() > 8 ? id.substring(0, 4) + "**********" + id.substring(id.length() - 4) : id);
        d.addProperty("phone", str(u, "phone"));
        d.addProperty("birthAddress", str(u, "birthAddress"));
        d.addProperty("nation", str(u, "nation"));
        d.addProperty("personality", str(u, "personality"));
        d.addProperty("company", str(u, "company"));
        d.addProperty("otherCompany", str(u, "otherCompany"));
        d.addProperty("position", str(u, "position"));
        return ok(d);
    }

    /** Stores the one field sent: company, position or the dimen switch. */
    private JsonObject update(Req r) {
        JsonObject u = me(r);
        synchronized (st) {
            if (r.p.containsKey("company")) u.addProperty("company", r.get("company"));
            if (r.p.containsKey("position")) u.addProperty("position", r.get("position"));
            if (r.p.containsKey("dimenFlag")) u.addProperty("dimen", r.get("dimenFlag"));
        }
        return ok();
    }

    /** A personal QR code (its id after "qid=") valid for "met" seconds: data.resp{resultCode "0", qrCode}. */
    private JsonObject qrcode(Req r) {
        JsonObject u = me(r), resp = new JsonObject(), d = new JsonObject();
        resp.addProperty("resultCode", "0");
        resp.addProperty("qrCode", "qr:" + r.get("qrType") + "?qid=" + st.token().substring(0, 16) + "&uid=" + str(u, "id") + "&met=300&t=" + System.currentTimeMillis());
        d.add("resp", resp);
        synchronized (st) { u.addProperty("lastQrCode", str(resp, "qrCode")); }
        return ok(d);
    }

    /** Scan records of the user, index (1-based) and size: data.records[{title, detail}]. */
    private JsonObject scanRecords(Req r) {
        JsonObject u = me(r);
        JsonArray all = u.has("scanRecords") ? u.getAsJsonArray("scanRecords") : new JsonArray(), out = new JsonArray();
        int from = Math.max(1, r.num("index", 1)) - 1, size = Math.max(1, r.num("size", 30));
        for (int i = from; i < Math.min(all.size(), from + size); i++) out.add(all.get(i));
        JsonObject d = new JsonObject();
        d.add("records", out);
        return ok(d);
    }

    private JsonObject flag(Req r, String key, String value) {
        JsonObject u = me(r);
        synchronized (st) { u.addProperty(key, value); }
        return ok();
    }

    /** Zhima credit authorisation page for the user (ZmxyWebActivity loads data.url). */
    private JsonObject zmxyUrl(Req r) {
        JsonObject u = me(r), d = new JsonObject();
        d.addProperty("url", "http://127.0.0.1/zmxy/auth.html?uid=" + str(u, "id") + "&returnUrl=" + r.get("returnUrl"));
        return ok(d);
    }

    /** Keeps the authorisation result the page returned (params, sign); data.result "1" = authorised. */
    private JsonObject zmxySave(Req r) {
        JsonObject u = me(r), d = new JsonObject();
        if (r.get("params").isEmpty()) throw fail(4003, "授权结果为空");
        synchronized (st) { u.addProperty("zmxyResult", r.get("params")); }
        d.addProperty("result", "1");
        return ok(d);
    }
}
