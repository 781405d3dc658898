// Stand-in for the portal server used on this machine: start-up, tokens, home page and news endpoints.
package stub.portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import stub.portal.PortalStubServer.Req;

import java.time.LocalDate;

import static stub.portal.PortalStubServer.err;
import static stub.portal.PortalStubServer.fail;
import static stub.portal.PortalStubServer.ok;
import static stub.portal.Store.str;

final class HomeApi {
    private final PortalStubServer s;
    private final Store st;

    HomeApi(PortalStubServer s) { this.s = s; this.st = s.store; }

    void register() {
        s.route(this::token, "/oauth/token");                                   // 100002 100100 100140 100150
        s.route(this::checkOpenid, "/oauth/checkOpenid");                       // 100134 100152
        s.route(r -> ok(st.arr("constants")), "/app/config/constant/query");    // 100001
        s.route(this::constantsByVersion, "/app/config/constant/queryByVersion"); // 100091
        s.route(r -> ok(current(st.arr("screens"))), "/app/config/screen/queryByVersion"); // 100085
        s.route(this::banners, "/app/config/banner/queryByVersion");            // 100003
        s.route(this::menus, "/app/menu/list");                                 // 100031
        s.route(this::template, "/app/template/query");                         // 100032
        s.route(this::news, "/myliao-server/public/catalog/querySource.do");    // 100004 100076
        s.route(this::userInfo, "/user/info");                                  // 100009
        s.route(this::homeData, "/app/message/queryPageInfo");                  // 100128
        s.route(this::commonMenus, "/app/queryMenuList");                       // 100112
        s.route(this::saveCommonMenus, "/app/updateMenus");                     // 100113
        s.route(this::shops, "/app/shopping/listShops");                        // 1001579
    }

    /** Token body the login screens store (SplashActivity, FingerPrintActivity, TokenManager). */
    JsonObject tokenBody(Store.Session ses) {
        JsonObject u = st.user(ses.phone);
        JsonObject b = new JsonObject();
        b.addProperty("openid", ses.openid);
        b.addProperty("accessToken", ses.accessToken);
        b.addProperty("refreshToken", ses.refreshToken);
        b.addProperty("tokenType", "bearer");
        b.addProperty("expire", String.valueOf(Store.ACCESS_TTL_MS / 1000));
        b.addProperty("userId", str(u, "id"));
        b.addProperty("isAuth", str(u, "isAuth").isEmpty() ? "0" : str(u, "isAuth"));
        b.addProperty("gestureCipher", str(u, "gestureCipher"));
        // 100015 stores the client's flag "0"/"1"; the screens compare the stored reply with "true".
        b.addProperty("gestureEnabled", String.valueOf("1".equals(str(u, "gestureEnabled")) || "true".equals(str(u, "gestureEnabled"))));
        b.addProperty("triggerFaceAuthTip", "1".equals(str(u, "isAuth")) ? "0" : "1");
        return ok(b);
    }

    private JsonObject token(Req r) {
        String grant = r.get("grant_type");
        switch (grant) {
            case "password": {
                String phone = first(r, "username", "loginName", "phone", "mobile");
                JsonObject u = st.user(phone);
                if (u == null) return err(1002, "账号不存在");
                if (!Store.passwordMatches(u, r.get("password"))) return err(1001, "账号或密码错误");
                if ("1".equals(str(u, "locked"))) return err(1005, "账号已停用");
                return tokenBody(st.login(phone));
            }
            case "refresh_token": {
                Store.Session ses = st.byRefresh(r.get("refresh_token"));
                if (ses == null) return err(1006, "refresh_token 无效");
                st.renew(ses);
                return tokenBody(ses);
            }
            case "openId": { // fingerprint login: the openid of an earlier login on this device
                Store.Session ses = st.resume(first(r, "openId", "openid"));
                if (ses == null) return err(1008, "指纹登录已失效，请用密码登录"); // not 1004: that makes the client refresh a token it lacks
                st.renew(ses);
                return tokenBody(ses);
            }
            case "sms_code": {
                String phone = first(r, "username", "phone", "mobile");
                if (st.user(phone) == null) return err(1002, "账号不存在");
                if (!st.checkSms(phone, first(r, "code", "smsCode"), true)) return err(1007, "验证码错误或已过期");
                return tokenBody(st.login(phone));
            }
            default:
                return err(1000, "unsupported grant_type: " + grant);
        }
    }

    /** Auto-login at start: the stored openid comes as the bearer token. */
    private JsonObject checkOpenid(Req r) {
        Store.Session ses = s.user(r);
        st.renew(ses);
        return tokenBody(ses);
    }

    private JsonObject constantsByVersion(Req r) {
        JsonArray out = new JsonArray();
        String dev = r.get("device_type");
        for (JsonElement e : st.arr("constants")) {
            String d = str(e.getAsJsonObject(), "deviceType");
            if (dev.isEmpty() || d.isEmpty() || d.equals(dev)) out.add(e);
        }
        return ok(out);
    }

    /** Items whose startTime/endTime (yyyy-MM-dd) window holds today. */
    static JsonArray current(JsonArray items) {
        String today = LocalDate.now().toString();
        JsonArray out = new JsonArray();
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject();
            String from = str(o, "startTime"), to = str(o, "endTime");
            if ((from.isEmpty() || from.compareTo(today) <= 0) && (to.isEmpty() || to.compareTo(today) >= 0)) out.add(o);
        }
        return out;
    }

    private JsonObject banners(Req r) {
        JsonArray out = new JsonArray();
        String pos = first(r, "position", "bannerType", "type");
        for (JsonElement e : current(st.arr("banners")))
            if (pos.isEmpty() || pos.equals(str(e.getAsJsonObject(), "position"))) out.add(e);
        return ok(out);
    }

    private JsonObject menus(Req r) {
        JsonObject menu = st.obj("menu");
        JsonObject d = new JsonObject();
        d.addProperty("menuVersion", str(menu, "menuVersion"));
        d.addProperty("changed", !r.get("menuVersion").equals(str(menu, "menuVersion")));
        d.add("menuList", menu.getAsJsonArray("menuList"));
        return ok(d);
    }

    private JsonObject template(Req r) {
        JsonObject t = st.obj("template");
        JsonObject d = new JsonObject();
        d.addProperty("templateVersion", str(t, "templateVersion"));
        d.addProperty("value", t.get("value").toString()); // the client parses this text a second time
        return ok(d);
    }

    /** News list: {result:"1", data:[...], page:{...}}, filtered by catalogAlias and sourceLabel, paged by pageNo/pageSize. */
    private JsonObject news(Req r) {
        String alias = r.get("catalogAlias"), label = r.get("sourceLabel"), type = r.get("sourceType");
        JsonArray hits = new JsonArray();
        for (JsonElement e : st.arr("news")) {
            JsonObject n = e.getAsJsonObject();
            if (!alias.isEmpty() && !alias.equals(str(n, "catalogAlias"))) continue;
            if (!type.isEmpty() && !type.equals(str(n, "sourceType"))) continue;
            if (!label.isEmpty() && !str(n, "sourceLabel").contains(label)) continue;
            hits.add(n);
        }
        JsonObject o = page(hits, r.num("pageNo", 1), r.num("pageSize", 10));
        o.addProperty("result", "1");
        o.addProperty("message", "success");
        return o;
    }

    /** {data: one page, page: {pageNo, pageSize, totalCount, totalPages}}. */
    static JsonObject page(JsonArray all, int pageNo, int pageSize) {
        pageNo = Math.max(1, pageNo);
        pageSize = Math.max(1, Math.min(pageSize, 100));
        JsonArray slice = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(all.size(), pageNo * pageSize); i++) slice.add(all.get(i));
        JsonObject page = new JsonObject();
        page.addProperty("pageNo", pageNo);
        page.addProperty("pageSize", pageSize);
        page.addProperty("totalCount", all.size());
        page.addProperty("totalPages", Math.max(1, (all.size() + pageSize - 1) / pageSize));
        JsonObject o = new JsonObject();
        o.add("data", slice);
        o.add("page", page);
        return o;
    }

    /** Public view of a user (no password). */
    static JsonObject publicUser(JsonObject u) {
        JsonObject b = new JsonObject();
        for (String k : new String[]{"id", "name", "idcard", "phone", "avatar", "roleId", "isAuth"}) b.addProperty(k, str(u, k));
        b.addProperty("isPwd", str(u, "password").isEmpty() ? "0" : "1");
        return b;
    }

    private JsonObject userInfo(Req r) {
        JsonObject u = st.user(s.user(r).phone);
        if (u == null) throw fail(1002, "账号不存在");
        return ok(publicUser(u));
    }

    /** Home header data: today's weather line, top menu key and current notices. */
    private JsonObject homeData(Req r) {
        JsonObject d = st.obj("homeData").deepCopy();
        JsonObject w = st.obj("weather");
        JsonObject air = new JsonObject();
        air.addProperty("low", str(w, "low"));
        air.addProperty("high", str(w, "high"));
        air.addProperty("Icon", str(w, "icon"));
        air.addProperty("weather", str(w, "weather"));
        d.add("air", air);
        d.add("pushInfo", current(st.arr("notices")));
        return ok(d);
    }

    /** Shops near the caller: sortBy "1" nearest first (distance from lat/lng), else by star rating. */
    private JsonObject shops(Req r) {
        java.util.List<JsonObject> list = new java.util.ArrayList<>();
        double lat = parse(r.get("lat")), lng = parse(r.get("lng"));
        for (JsonElement e : st.arr("shops")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            double km = Double.isNaN(lat) || Double.isNaN(lng) ? Double.NaN
                    : distanceKm(lat, lng, parse(str(o, "lat")), parse(str(o, "lng")));
            o.addProperty("distance", Double.isNaN(km) ? "" : String.format(java.util.Locale.ROOT, "%.1f", km));
            o.addProperty("km", Double.isNaN(km) ? Double.MAX_VALUE : km);
            list.add(o);
        }
        if ("1".equals(r.get("sortBy"))) list.sort(java.util.Comparator.comparingDouble(o -> o.get("km").getAsDouble()));
        else list.sort((a, b) -> Double.compare(b.get("starRating").getAsDouble(), a.get("starRating").getAsDouble()));
        JsonArray out = new JsonArray();
        for (JsonObject o : list) { o.remove("km"); out.add(o); }
        return ok(out);
    }

    static double parse(String v) {
        try { return Double.parseDouble(v); } catch (NumberFormatException e) { return Double.NaN; }
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    private JsonObject commonMenus(Req r) {
        JsonObject u = r.session == null ? null : st.user(r.session.phone);
        String menus = u != null && u.has("commenmenus") ? str(u, "commenmenus") : str(st.obj("menu"), "defaultCommenMenus");
        JsonObject d = new JsonObject();
        d.addProperty("commenmenus", menus);
        return ok(d);
    }

    private JsonObject saveCommonMenus(Req r) {
        JsonObject u = st.user(s.user(r).phone);
        String menus = r.get("commenmenus");
        for (String key : menus.split(",")) {
            if (!key.isEmpty() && !menuExists(key)) return err(1008, "没有这个服务: " + key);
        }
        synchronized (st) { u.addProperty("commenmenus", menus); }
        JsonObject d = new JsonObject();
        d.addProperty("commenmenus", menus);
        return ok(d);
    }

    boolean menuExists(String code) {
        for (JsonElement e : st.obj("menu").getAsJsonArray("menuList"))
            if (code.equals(str(e.getAsJsonObject(), "menuCode"))) return true;
        return false;
    }

    static String first(Req r, String... keys) {
        for (String k : keys) if (!r.get(k).isEmpty()) return r.get(k);
        return "";
    }
}
