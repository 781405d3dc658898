// Stand-in for the portal server used on this machine: messages, guide, search, water, weather, parking, old care, real-name.
package stub.portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import stub.portal.PortalStubServer.Req;

import static stub.portal.HomeApi.first;
import static stub.portal.PortalStubServer.err;
import static stub.portal.PortalStubServer.ok;
import static stub.portal.Store.str;

/**
 * Answers each portal route from the shared in-memory Store seed instead of from the live portal
 * and its outside services. Messages, water bills, weather, parking and old-care places, and
 * real-name checks therefore reflect only the seeded records and whatever earlier calls in this
 * process wrote into them. Real-name steps pass only for a name and ID pair listed among the
 * seed's residents. Nothing in this file sets faceDone to true, so a face check started here
 * cannot pass on its own.
 */
final class ServiceApi {
    private final PortalStubServer s;
    private final Store st;

    ServiceApi(PortalStubServer s) { this.s = s; this.st = s.store; }

    void register() {
        s.route(r -> messages(r, true), "/user/push/findHistoryMsg.do");        // 100096 100106 (history)
        s.route(r -> messages(r, false), "/user/push/findALlMsg.do");           // 100095 100107 (all)
        s.route(this::markRead, "/user/msg");                                   // 100105
        s.route(this::guide, "/app/menu/majorAndOragn");                        // 100114
        s.route(this::popular, "/search/popular.do");                           // 100086
        s.route(this::fuzzy, "/app/search/fuzzy.do");                           // 100141
        s.route(this::waterCards, "/myliao-server/water/queryCardList.do");     // 100070
        s.route(this::waterHistory, "/myliao-server/water/queryWaterHistory.do"); // 100071
        s.route(this::waterInfo, "/myliao-server/water/queryWaterInfo.do");     // 100072
        s.route(this::waterBind, "/myliao-server/water/addAccount.do");         // 100073
        s.route(this::companies, "/myliao-server/water/getCompany.do");         // 100074
        s.route(this::waterUnbind, "/myliao-server/water/delWaterHistory.do");  // 100075
        s.route(r -> weather("aqi"), "/myliao-server/weather/getIndexAqi.do");   // 100042
        s.route(r -> weather("live"), "/myliao-server/weather/getIndexLiveByLonLat.do"); // 100043
        s.route(r -> weather("forecast24Hour"), "/myliao-server/weather/forecast24Hour.do"); // 100044
        s.route(r -> weather("next7day"), "/myliao-server/weather/midShortForecast.do"); // 100045
        s.route(this::weatherApi, "/api/");                                     // 100028 (with portal.server set)
        s.route(r -> near(r, "parkings", "allParking"), "/myliaothird-server/common/getParking.do", // 100037
                "/myliaothird-server/common/getAllParkingInfo.do");             // 100088
        s.route(r -> near(r, "pensions", "allPension"), "/myliao-server/pension/getPension.do"); // 100081
        s.route(this::realName, "/user/rz/rn/verify.do");                       // 1001574
        s.route(this::faceStart, "/user/face/auth");                            // 100125
        s.route(this::faceResult, "/user/face/auth-callback");                  // 100126
        s.route(this::certToken, "/user/rz/getCertToken");                      // 100132
        s.route(r -> err(3001, "刷脸结果暂不支持（本地替身服务器）"), "/user/rz/v2/rzResult", "/user/rz/v2/rzResultForH5"); // 100133 100111: after the face SDK, whose licence the stand-in refuses
        s.route(this::unionPay, "/user/authenticate/union_pay/auth.do");        // 100142
        s.route(this::clientAuth, "/user/client/auth");                         // 100149
    }

    private JsonObject me(Req r) { return st.user(s.user(r).phone); }

    // ------------------------------------------------------------ messages

    /**
     * 100095/100107 (all: the public ones and the user's) and 100096/100106 (the messages sent to
     * the user: pushed history and offline ones, read or not). msgStatus
     * as the message centre reads it: "0" offline and unread, "1" pushed and unread, "2" read.
     * Without a login only the messages for everybody are listed, with no read state.
     */
    private JsonObject messages(Req r, boolean history) {
        String uid = r.session == null && !history ? "" : str(me(r), "id"); // a guest's list: the public messages
        JsonArray hits = new JsonArray();
        for (JsonElement e : st.arr("messages")) {
            JsonObject m = e.getAsJsonObject();
            String to = str(m, "userId");
            if (history ? !to.equals(uid) : !to.isEmpty() && !to.equals(uid)) continue;
            JsonObject c = m.deepCopy();
            if (!uid.isEmpty()) {
                boolean read = readSet(uid).contains(m.get("msgId"));
                c.addProperty("msgStatus", read ? "2" : "1".equals(str(m, "offline")) ? "0" : "1");
            }
            c.addProperty("ROWNO", String.valueOf(hits.size() + 1));
            hits.add(c);
        }
        JsonObject page = HomeApi.page(hits, r.num("pageNo", 1), r.num("pageSize", 10));
        JsonObject d = new JsonObject();
        d.add(history ? "readMsgList" : "allMsgList", page.get("data"));
        JsonObject o = ok(d);
        o.addProperty("code", 0); // 100106/100107 (NewLCMsgFragment) read code 0 as success
        o.addProperty("result", "1"); // 100095/100096 read result "1"
        JsonObject p = page.getAsJsonObject("page");
        p.add("totlePage", p.get("totalPages")); // spelling the client reads
        o.add("page", p);
        return o;
    }

    JsonArray readSet(String uid) {
        JsonObject all = st.obj("readMessages");
        if (!all.has(uid)) all.add(uid, new JsonArray());
        return all.getAsJsonArray(uid);
    }

    private JsonObject markRead(Req r) {
        String uid = str(me(r), "id"), id = r.get("msgId");
        for (JsonElement e : st.arr("messages")) {
            if (id.equals(str(e.getAsJsonObject(), "msgId"))) {
                synchronized (st) { if (!readSet(uid).contains(e.getAsJsonObject().get("msgId"))) readSet(uid).add(id); }
                return ok(e);
            }
        }
        return err(4004, "消息不存在");
    }

    // ------------------------------------------------------------ guide and search

    private JsonObject guide(Req r) {
        JsonObject g = st.obj("guide").deepCopy();
        g.addProperty("changed", !r.get("menuVersion").equals(str(g, "menuVersion")));
        return ok(g);
    }

    /** {header:{retStatus:"0"}, body:{yiAppMenuPopulars}}: menus ordered by their click count. */
    private JsonObject popular(Req r) {
        JsonArray menus = new JsonArray();
        for (JsonElement e : st.obj("menu").getAsJsonArray("menuList")) menus.add(e);
        java.util.List<JsonElement> l = new java.util.ArrayList<>(menus.asList());
        l.sort((a, b) -> Integer.compare(clicks(b), clicks(a)));
        JsonArray top = new JsonArray();
        for (JsonElement e : l.subList(0, Math.min(8, l.size()))) top.add(e);
        JsonObject body = new JsonObject();
        body.addProperty("message", "success");
        body.add("yiAppMenuPopulars", top);
        JsonObject header = new JsonObject();
        header.addProperty("retStatus", "0");
        JsonObject o = new JsonObject();
        o.add("header", header);
        o.add("body", body);
        return o;
    }

    private static int clicks(JsonElement e) {
        String c = str(e.getAsJsonObject(), "clicks");
        return c.isEmpty() ? 0 : Integer.parseInt(c);
    }

    private JsonObject fuzzy(Req r) {
        String kw = r.get("keyword");
        JsonArray menus = new JsonArray(), news = new JsonArray();
        if (!kw.isEmpty()) {
            for (JsonElement e : st.obj("menu").getAsJsonArray("menuList"))
                if (str(e.getAsJsonObject(), "menuName").contains(kw)) menus.add(e);
            for (JsonElement e : st.arr("news"))
                if (str(e.getAsJsonObject(), "sourceLabel").contains(kw) && news.size() < 10) news.add(e);
        }
        JsonObject d = new JsonObject();
        d.add("matchedMenus", menus);
        d.add("matchedNews", news);
        d.add("matchedInformations", new JsonArray());
        return ok(d);
    }

    // ------------------------------------------------------------ water

    private JsonArray bound(JsonObject u) {
        if (!u.has("waterCards")) u.add("waterCards", new JsonArray());
        return u.getAsJsonArray("waterCards");
    }

    private JsonObject account(String cardNo) {
        for (JsonElement e : st.arr("waterAccounts"))
            if (cardNo.equals(str(e.getAsJsonObject(), "cardNo"))) return e.getAsJsonObject();
        return null;
    }

    private JsonObject boundAccount(Req r) {
        JsonObject u = me(r);
        String cardNo = r.get("cardNo");
        if (!bound(u).contains(new com.google.gson.JsonPrimitive(cardNo))) throw PortalStubServer.fail(5001, "户号未绑定");
        return account(cardNo);
    }

    private static JsonObject card(JsonObject a) {
        JsonObject c = new JsonObject();
        for (String k : new String[]{"cardNo", "name", "address", "companyId", "companyName"}) c.addProperty(k, str(a, k));
        return c;
    }

    private JsonObject waterCards(Req r) {
        JsonObject u = me(r);
        JsonArray cards = new JsonArray();
        for (JsonElement no : bound(u)) {
            JsonObject c = card(account(no.getAsString()));
            c.addProperty("familyId", r.get("idCard"));
            cards.add(c);
        }
        JsonObject d = new JsonObject();
        d.add("cardList", cards);
        return ok(d);
    }

    private JsonObject waterInfo(Req r) {
        JsonObject a = boundAccount(r);
        double owed = 0, penalty = 0;
        for (JsonElement e : a.getAsJsonArray("bills")) {
            JsonObject b = e.getAsJsonObject();
            if (!"1".equals(str(b, "status"))) {
                owed += b.get("waterPay").getAsDouble();
                penalty += b.get("penalty").getAsDouble();
            }
        }
        JsonObject info = card(a), last = a.getAsJsonArray("bills").isEmpty() ? new JsonObject()
                : a.getAsJsonArray("bills").get(a.getAsJsonArray("bills").size() - 1).getAsJsonObject();
        for (JsonElement e : st.arr("waterCompanies"))
            if (str(a, "companyId").equals(str(e.getAsJsonObject(), "companyId"))) {
                info.addProperty("companyTel", str(e.getAsJsonObject(), "companyTel"));
                info.addProperty("companyAddress", str(e.getAsJsonObject(), "companyAddress"));
            }
        info.addProperty("yearDate", str(last, "yearDate"));  // latest bill month; its volume below
        info.addProperty("waterPay", String.format("%.2f", owed + penalty));
        info.addProperty("chargeWater", str(last, "chargeWater"));
        info.addProperty("penalty", String.format("%.2f", penalty));
        info.addProperty("balance", str(a, "balance"));
        info.addProperty("status", owed > 0 ? "0" : "1");
        JsonObject d = new JsonObject();
        d.add("waterInfo", info);
        return ok(d);
    }

    private JsonObject waterHistory(Req r) {
        JsonObject a = boundAccount(r);
        JsonArray newestFirst = new JsonArray();  // the chart puts the first bill at its right end, the table on top
        for (JsonElement b : a.getAsJsonArray("bills")) newestFirst.add(b);
        java.util.Collections.reverse(newestFirst.asList());
        JsonObject d = new JsonObject();
        d.add("waterHistory", newestFirst);
        return ok(d);
    }

    /** Binds a card when number, holder name and company match the utility's records. */
    private JsonObject waterBind(Req r) {
        JsonObject u = me(r);
        String cardNo = r.get("cardNo");
        JsonObject a = account(cardNo), res = new JsonObject();
        if (a == null) {
            res.addProperty("status", "1");
            res.addProperty("message", "户号不存在");
        } else if (!str(a, "name").equals(r.get("name"))
                || (!r.get("companyId").isEmpty() && !str(a, "companyId").equals(r.get("companyId")))) {
            res.addProperty("status", "1");
            res.addProperty("message", "户号与户名不匹配");
        } else if (bound(u).contains(new com.google.gson.JsonPrimitive(cardNo))) {  // the edit form sends a bound card again
            res.addProperty("status", "0");
            res.addProperty("message", "修改成功");
        } else {
            synchronized (st) { bound(u).add(cardNo); }
            res.addProperty("status", "0");
            res.addProperty("message", "绑定成功");
        }
        JsonObject d = new JsonObject();
        d.add("addResult", res);
        return ok(d);
    }

    private JsonObject waterUnbind(Req r) {
        JsonObject u = me(r);
        boolean removed;
        synchronized (st) { removed = bound(u).remove(new com.google.gson.JsonPrimitive(r.get("cardNo"))); }
        return removed ? ok() : err(5001, "户号未绑定");
    }

    private JsonObject companies(Req r) {
        String kw = first(r, "companyName", "name", "keyword");
        JsonArray list = new JsonArray();
        for (JsonElement e : st.arr("waterCompanies"))
            if (str(e.getAsJsonObject(), "companyName").contains(kw)) list.add(e);
        JsonObject d = new JsonObject();
        d.add("companyList", list);
        return ok(d);
    }

    // ------------------------------------------------------------ weather

    /** {result:{type:1, sysdata:{...}}} as WeatherActivity reads it. */
    private JsonObject weather(String part) {
        JsonObject w = st.obj("weather"), sys = new JsonObject();
        switch (part) {
            case "aqi": sys.add("aqi", w.get("aqi")); break;
            case "live":
                sys.add("aws", w.get("aws"));
                sys.add("warnList", w.get("warnList"));
                sys.add("waterStation", w.get("waterStation"));
                sys.addProperty("bg", str(w, "bg"));
                break;
            default:
                JsonObject wrap = new JsonObject();
                wrap.add("data", w.get(part));
                sys.add(part, wrap);
        }
        JsonObject result = new JsonObject();
        result.addProperty("type", 1);
        result.add("sysdata", sys);
        JsonObject d = new JsonObject();
        d.add("result", result);
        return ok(d);
    }

    private JsonObject weatherApi(Req r) {
        JsonObject w = st.obj("weather"), o = new JsonObject();
        o.addProperty("city", str(w, "city"));
        o.add("data", w.get("next7day"));
        return o;
    }

    // ------------------------------------------------------------ places

    /** Places sorted by distance from latitude/longitude (if sent), within range metres, each with a distance. */
    private JsonObject near(Req r, String key, String listKey) {
        double lat = dbl(first(r, "latitude", "lat")), lng = dbl(first(r, "longitude", "lng", "lon"));
        double range = r.get("range").isEmpty() ? Double.MAX_VALUE : dbl(r.get("range"));
        java.util.List<JsonObject> hits = new java.util.ArrayList<>();
        for (JsonElement e : st.arr(key)) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            if (!Double.isNaN(lat) && !Double.isNaN(lng)) {
                double d = metres(lat, lng, dbl(str(p, "latitude")), dbl(str(p, "longitude")));
                if (d > range) continue;
                p.addProperty("distance", String.valueOf(Math.round(d)));
            }
            hits.add(p);
        }
        hits.sort(java.util.Comparator.comparingDouble(p -> p.has("distance") ? p.get("distance").getAsDouble() : 0));
        JsonArray out = new JsonArray();
        hits.forEach(out::add);
        JsonObject d = new JsonObject();
        d.add(listKey, out);
        return ok(d);
    }

    private static double dbl(String v) {
        try { return Double.parseDouble(v); } catch (NumberFormatException e) { return Double.NaN; }
    }

    private static double metres(double la1, double lo1, double la2, double lo2) {
        double p1 = Math.toRadians(la1), p2 = Math.toRadians(la2), dp = p2 - p1, dl = Math.toRadians(lo2 - lo1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ------------------------------------------------------------ real-name

    /** 18-digit resident ID with a valid check digit. */
    static boolean idValid(String id) {
        if (!id.matches("\\d{17}[\\dXx]")) return false;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    /** The name/id pair is on the resident register of the seed. */
    private boolean resident(String name, String id) {
        if (!idValid(id)) return false;
        for (JsonElement e : st.arr("residents")) {
            JsonObject p = e.getAsJsonObject();
            if (str(p, "name").equals(name) && str(p, "idcard").equalsIgnoreCase(id)) return true;
        }
        return false;
    }

    private void markAuthed(JsonObject u, String name, String id) {
        synchronized (st) {
            u.addProperty("name", name);
            u.addProperty("idcard", id.toUpperCase());
            u.addProperty("isAuth", "1");
        }
    }

    private JsonObject realName(Req r) {
        JsonObject u = me(r);
        String name = r.get("realName"), id = r.get("idCardNo");
        JsonObject d = new JsonObject();
        boolean passed = resident(name, id);
        if (passed) markAuthed(u, name, id);
        d.addProperty("passed", String.valueOf(passed));
        JsonObject o = ok(d);
        o.addProperty("msg", passed ? "实名认证成功" : (idValid(id) ? "姓名与身份证号不一致" : "身份证号格式不正确"));
        return o;
    }

    private JsonObject faceStart(Req r) {
        me(r);
        String name = r.get("name"), id = r.get("idcard");
        if (!idValid(id)) return err(6001, "身份证号格式不正确");
        JsonObject rec = new JsonObject();
        rec.addProperty("id", st.token().substring(0, 12));
        rec.addProperty("certifyId", st.token());
        rec.addProperty("name", name);
        rec.addProperty("idcard", id);
        rec.addProperty("url", "http://127.0.0.1/face/" + str(rec, "certifyId"));
        rec.addProperty("faceDone", false); // set by the face step on Alipay's side, which this machine has not
        synchronized (st) { st.obj("faceRecords").add(str(rec, "certifyId"), rec); }
        return ok(rec);
    }

    /** Result of a face check started with 100125: passed once the face step is done and the pair is on the register. */
    private JsonObject faceResult(Req r) {
        JsonObject u = me(r);
        JsonElement e = st.obj("faceRecords").get(r.get("certifyId"));
        if (e == null || !str(e.getAsJsonObject(), "id").equals(r.get("id"))) return err(6002, "认证记录不存在");
        JsonObject rec = e.getAsJsonObject();
        boolean passed = rec.get("faceDone").getAsBoolean() && resident(str(rec, "name"), str(rec, "idcard"));
        if (passed) markAuthed(u, str(rec, "name"), str(rec, "idcard"));
        JsonObject d = new JsonObject();
        d.addProperty("shouldSwitchChannel", String.valueOf(!passed));
        JsonObject o = ok(d);
        o.addProperty("msg", passed ? "认证成功" : "认证失败：身份信息不一致");
        return o;
    }

    private JsonObject certToken(Req r) {
        me(r);
        if (!idValid(r.get("idcard"))) return err(6001, "身份证号格式不正确");
        JsonObject d = new JsonObject();
        d.addProperty("cert_token", st.token());
        return ok(d);
    }

    private JsonObject unionPay(Req r) {
        JsonObject u = me(r);
        String name = r.get("name"), id = r.get("idNum");
        boolean passed = resident(name, id) && r.get("phone").equals(str(u, "phone")) && luhn(r.get("cardNo"));
        if (passed) markAuthed(u, name, id);
        JsonObject d = new JsonObject();
        d.addProperty("respCode", passed ? "00" : "01");
        JsonObject o = ok(d);
        o.addProperty("msg", passed ? "认证成功" : "银行卡信息校验失败");
        return o;
    }

    private static boolean luhn(String no) {
        if (!no.matches("\\d{16,19}")) return false;
        int sum = 0;
        for (int i = 0; i < no.length(); i++) {
            int d = no.charAt(no.length() - 1 - i) - '0';
            if (i % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            sum += d;
        }
        return sum % 10 == 0;
    }

    /** Grants a service (menuCode) access to the user's data; needs a real-name user. {code:200, data:"..."}. */
    private JsonObject clientAuth(Req r) {
        JsonObject u = me(r), o = new JsonObject();
        if (!"1".equals(str(u, "isAuth"))) {
            o.addProperty("code", 403);
            o.addProperty("msg", "请先完成实名认证");
            return o;
        }
        if (!new HomeApi(s).menuExists(r.get("menuCode"))) {
            o.addProperty("code", 404);
            o.addProperty("msg", "没有这个服务");
            return o;
        }
        synchronized (st) {
            if (!u.has("authorizedMenus")) u.add("authorizedMenus", new JsonArray());
            u.getAsJsonArray("authorizedMenus").add(r.get("menuCode"));
        }
        o.addProperty("code", 200);
        o.addProperty("msg", "授权成功");
        o.addProperty("data", r.get("menuCode"));
        return o;
    }
}
