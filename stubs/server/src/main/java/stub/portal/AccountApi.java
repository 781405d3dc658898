// Stand-in for the portal server used on this machine: account endpoints (SMS, registration, passwords, phone, logout, avatar upload).
package stub.portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import stub.portal.PortalStubServer.Req;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import static stub.portal.HomeApi.first;
import static stub.portal.PortalStubServer.err;
import static stub.portal.PortalStubServer.ok;
import static stub.portal.Store.str;

final class AccountApi {
    private final PortalStubServer s;
    private final Store st;
    /** The uploaded avatar pictures, by file name (user id and upload number). */
    private final Map<String, byte[]> uploads = new HashMap<>();

    AccountApi(PortalStubServer s) { this.s = s; this.st = s.store; }

    void register() {
        s.route(this::check, "/user/check");                                     // 100005
        s.route(this::sendCode, "/sms/sendCode");                                // 100006
        s.route(this::register, "/user/regist/smscode/verify");                  // 100007
        s.route(this::checkCode, "/sms/checkCode");                              // 100138
        s.route(this::reset, "/user/password/retrieve", "/user/resetPwd");       // 100008 100127
        s.route(this::changePassword, "/user/password");                         // 100011 100023
        s.route(this::checkPassword, "/user/password/check");                    // 100024
        s.route(this::changeMobile, "/user/mobile");                             // 100022
        s.route(this::logout, "/user/logout", "/oauth/delTokenAndRegistId");     // 100137 100083
        s.route(this::cancel, "/oauth/logout");                                  // 100090
        s.route(this::queryByPhone, "/user/queryByPhone");                       // 100139
        s.route(r -> setFlag(r, "gestureEnabled", r.get("gestureFlag")), "/app/config/user/gestureFlag"); // 100015
        s.route(r -> setFlag(r, "gestureCipher", first(r, "gesture", "gestureCipher")), "/app/config/user/gesture"); // 100016
        s.route(this::loginHistory, "/myliao-server/log/getHaAppLog.do");        // 100099
        s.route(this::avatarState, "/user/avatarState.do");                      // 100153
        s.route(this::avatarList, "/user/avatar/pre/store/list");                // 1001575
        s.route(this::setAvatar, "/user/avatar");                                // 1001576 (and 100026 upload)
        s.route(r -> balance(r, "walletBalance"), "/user/walletBalance");        // 1001577
        s.route(r -> balance(r, "cloudBeans"), "/user/cloudBeans");              // 1001578
        s.route(this::bindThird, "/thirdLogin/v2/bindUserInfo");                 // 100156 (encrypted body)
        s.files.put("/znmh_FEP/commons/upload.action", this::upload);            // the portal's avatar upload (ImageUploadTask)
        s.files.put("/avatar/", this::uploaded);                                 // ... and the pictures it keeps
    }

    private static String phone(Req r) { return first(r, "mobile", "phone", "username", "loginName"); }

    private static boolean mobileOk(String p) { return p.matches("1\\d{10}"); }

    private JsonObject check(Req r) {
        String phone = phone(r);
        if (!mobileOk(phone)) return err(2001, "请输入正确的手机号");
        JsonObject d = new JsonObject();
        d.addProperty("registered", st.user(phone) != null);
        d.addProperty("isRegist", st.user(phone) != null ? "1" : "0");
        return ok(d);
    }

    /** Sends a code (printed to this server's log). Registration needs a free number, other uses an existing one. */
    private JsonObject sendCode(Req r) {
        String phone = phone(r), use = r.get("smsUse");
        if (!mobileOk(phone)) return err(2001, "请输入正确的手机号");
        boolean known = st.user(phone) != null;
        // The client sends smsUse "修改手机号" for every use (forgot password, new phone, gesture reset): only registration is told apart.
        if (use.contains("注册") && known) return err(2002, "该手机号已注册");
        if ((use.contains("密码") || use.contains("登录")) && !known) return err(2003, "该手机号未注册");
        st.sendSms(phone);
        return ok();
    }

    private JsonObject checkCode(Req r) {
        String phone = phone(r);
        if (!st.checkSms(phone, first(r, "smsCode", "code"), false)) return err(2004, "验证码错误或已过期");
        return ok();
    }

    /** Checks the code; with a password it also creates the account and logs it in. */
    private JsonObject register(Req r) {
        String phone = phone(r), pwd = first(r, "password", "pwd", "newPwd");
        if (!mobileOk(phone)) return err(2001, "请输入正确的手机号");
        if (!pwd.isEmpty() && st.user(phone) != null) return err(2002, "该手机号已注册");
        if (!st.checkSms(phone, first(r, "code", "smsCode"), !pwd.isEmpty())) return err(2004, "验证码错误或已过期");
        if (pwd.isEmpty()) return ok();
        if (pwd.length() < 6) return err(2005, "密码至少6位");
        st.addUser(phone, Store.hash(pwd), r.get("name"));
        return new HomeApi(s).tokenBody(st.login(phone));
    }

    private JsonObject reset(Req r) {
        String phone = phone(r), pwd = first(r, "newPwd", "password", "pwd");
        JsonObject u = st.user(phone);
        if (u == null) return err(2003, "该手机号未注册");
        if (pwd.length() < 6) return err(2005, "密码至少6位");
        if (!st.checkSms(phone, first(r, "code", "smsCode"), true)) return err(2004, "验证码错误或已过期");
        synchronized (st) { u.addProperty("password", Store.hash(pwd)); }
        st.logoutAll(phone);
        JsonObject o = ok(); // SetPasswordActivity toasts the reply's msg
        o.addProperty("msg", "密码已重置，请用新密码登录");
        return o;
    }

    private JsonObject changePassword(Req r) {
        Store.Session ses = s.user(r);
        JsonObject u = st.user(ses.phone);
        String oldPwd = first(r, "oldPwd", "oldPassword"), newPwd = first(r, "newPwd", "newPassword", "password");
        if (!Store.passwordMatches(u, oldPwd)) return err(2006, "原密码错误");
        if (newPwd.length() < 6) return err(2005, "密码至少6位");
        if (Store.passwordMatches(u, newPwd)) return err(2007, "新密码不能与原密码相同");
        synchronized (st) { u.addProperty("password", Store.hash(newPwd)); }
        JsonObject o = ok(); // the client keeps its session after a change (SettingModPswActivity just finishes)
        o.addProperty("msg", "密码修改成功");
        return o;
    }

    private JsonObject checkPassword(Req r) {
        JsonObject u = st.user(s.user(r).phone);
        return Store.passwordMatches(u, first(r, "password", "pwd")) ? ok() : err(2006, "密码错误");
    }

    private JsonObject changeMobile(Req r) {
        Store.Session ses = s.user(r);
        String newMobile = r.get("newMobile"), oldMobile = r.get("oldMobile");
        if (!oldMobile.isEmpty() && !oldMobile.equals(ses.phone)) return err(2008, "原手机号不符");
        if (!mobileOk(newMobile)) return err(2001, "请输入正确的手机号");
        if (st.user(newMobile) != null) return err(2002, "该手机号已注册");
        if (!st.checkSms(newMobile, first(r, "code", "smsCode"), true)) return err(2004, "验证码错误或已过期");
        JsonObject u = st.user(ses.phone);
        synchronized (st) { u.addProperty("phone", newMobile); }
        st.logoutAll(ses.phone);
        JsonObject o = ok();
        o.addProperty("msg", "手机号已修改，请重新登录");
        return o;
    }

    private JsonObject logout(Req r) {
        st.logout(s.user(r));
        return ok();
    }

    /** Account cancellation: the given userId must be the caller's. */
    private JsonObject cancel(Req r) {
        Store.Session ses = s.user(r);
        JsonObject u = st.user(ses.phone);
        if (!r.get("userId").isEmpty() && !r.get("userId").equals(str(u, "id"))) return err(2009, "只能注销本人账号");
        st.logoutAll(ses.phone);
        synchronized (st) { st.arr("users").remove(u); }
        return ok();
    }

    private JsonObject queryByPhone(Req r) {
        s.user(r);
        JsonObject u = st.user(phone(r));
        if (u == null) return err(2003, "该手机号未注册");
        JsonObject d = new JsonObject();
        String name = str(u, "name");
        d.addProperty("id", str(u, "id"));
        d.addProperty("name", name.isEmpty() ? "" : "*" + name.substring(1));
        d.addProperty("isAuth", str(u, "isAuth"));
        return ok(d);
    }

    private JsonObject setFlag(Req r, String key, String value) {
        JsonObject u = st.user(s.user(r).phone);
        synchronized (st) { u.addProperty(key, value); }
        return ok();
    }

    private JsonObject loginHistory(Req r) {
        JsonObject u = st.user(s.user(r).phone);
        JsonArray all = new JsonArray();
        if (u.has("loginHistory")) for (JsonElement e : u.getAsJsonArray("loginHistory")) all.add(e);
        JsonArray newestFirst = new JsonArray();
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject h = all.get(i).getAsJsonObject(), row = new JsonObject();
            row.addProperty("title", h.has("title") ? str(h, "title") : "账号登录");
            row.addProperty("useTime", f.format(new java.util.Date(h.get("loginTime").getAsLong())));
            newestFirst.add(row);
        }
        JsonObject page = HomeApi.page(newestFirst, r.num("pageNo", 1), r.num("pageSize", 20));
        JsonObject d = new JsonObject(); // LoginHistoryActivity reads data.logList and page.totalPages
        d.add("logList", page.get("data"));
        JsonObject o = ok(d);
        o.add("page", page.get("page"));
        return o;
    }

    private JsonObject avatarState(Req r) {
        JsonObject u = st.user(s.user(r).phone);
        JsonObject d = new JsonObject();
        d.addProperty("modifiable", !"1".equals(str(u, "avatarLocked")));
        return ok(d);
    }

    /** {code:200, msg, data:"[urls]"} as ApiResult reads it for 1001575. */
    private JsonObject avatarList(Req r) {
        s.user(r);
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("msg", "success");
        o.addProperty("data", st.arr("avatars").toString());
        return o;
    }

    /** {code:200, msg, imgUrl}; only an offered avatar may be chosen. */
    private JsonObject setAvatar(Req r) {
        JsonObject u = st.user(s.user(r).phone);
        String url = r.get("imgUrl").replace(s.baseUrl() + "/", "http://127.0.0.1/"); // as the list named it, before its port was added
        boolean offered = false;
        for (JsonElement e : st.arr("avatars")) offered |= e.getAsString().equals(url);
        JsonObject o = new JsonObject();
        if (!offered) {
            o.addProperty("code", 400);
            o.addProperty("msg", "头像不可用");
            return o;
        }
        synchronized (st) { u.addProperty("avatar", url); }
        o.addProperty("code", 200);
        o.addProperty("msg", "success");
        o.addProperty("imgUrl", url);
        return o;
    }

    /** Multipart form: the "file" part becomes the avatar of the user "userId"; without a file or that user, HTTP 400. */
    private void upload(HttpExchange ex) throws IOException {
        String boundary = "--" + String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).replaceAll(".*boundary=", "");
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1), userId = "";
        byte[] file = null;
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0 || !part.endsWith("\r\n")) continue;
            String value = part.substring(head + 4, part.length() - 2);
            if (part.substring(0, head).contains("name=\"file\"")) file = value.getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, head).contains("name=\"userId\"")) userId = value;
        }
        JsonObject u = st.userById(userId);
        if (u == null || file == null || file.length == 0) {
            WebApi.send(ex, 400, "application/json;charset=UTF-8", err(400, u == null ? "用户不存在" : "没有上传的文件").toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        synchronized (st) {
            String name = userId + "-" + (uploads.size() + 1); // a new address each time, so no cached copy stands for it
            uploads.put(name, file);
            u.addProperty("avatar", "http://127.0.0.1/avatar/" + name);
        }
        WebApi.send(ex, 200, "application/json;charset=UTF-8", ok().toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A kept picture, at the address the user's avatar names; others 404. */
    private void uploaded(HttpExchange ex) throws IOException {
        byte[] b;
        synchronized (st) { b = uploads.get(ex.getRequestURI().getPath().replaceAll(".*/", "")); }
        if (b == null) WebApi.send(ex, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
        else WebApi.send(ex, 200, String.valueOf(java.net.URLConnection.guessContentTypeFromStream(new java.io.ByteArrayInputStream(b))), b);
    }

    private JsonObject balance(Req r, String key) {
        JsonObject u = st.user(s.user(r).phone);
        String v = str(u, key);
        JsonObject o = ok();
        o.addProperty("body", v.isEmpty() ? "0.00" : v);
        return o;
    }

    /**
     * A third-party app's user (source, thirdId, with the name and ID number it verified) is bound to the portal
     * account of the mobile, made if there is none, once the mobile's SMS code has passed 100138; body {status:"true",
     * data: access token}, or status "false" with the reason in data (AccountImproveActivity shows it and offers another number).
     */
    private JsonObject bindThird(Req r) {
        String phone = phone(r), id = r.get("idcard").toUpperCase(), source = r.get("source"), thirdId = r.get("thirdId");
        if (!mobileOk(phone)) return err(2001, "请输入正确的手机号");
        if (source.isEmpty() || thirdId.isEmpty() || !ServiceApi.idValid(id)) return err(2010, "第三方账号信息不完整");
        if (!st.useChecked(phone)) return err(2004, "验证码错误或已过期"); // the page checks the code first (100138) and sends none here
        String reason = null;
        synchronized (st) {
            JsonObject u = st.user(phone);
            for (JsonElement e : st.arr("users")) {
                JsonObject o = e.getAsJsonObject();
                if (o != u && o.has("third") && thirdId.equals(str(o.getAsJsonObject("third"), source))) reason = "该账号已绑定其他手机号";
            }
            if (u != null && !str(u, "idcard").isEmpty() && !str(u, "idcard").equalsIgnoreCase(id)) reason = "该手机号已被他人实名使用，请更换手机号";
            if (reason == null) {
                if (u == null) u = st.addUser(phone, "", r.get("name"));
                if (str(u, "idcard").isEmpty()) { u.addProperty("name", r.get("name")); u.addProperty("idcard", id); }
                if (!u.has("third")) u.add("third", new JsonObject());
                u.getAsJsonObject("third").addProperty(source, thirdId);
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("status", String.valueOf(reason == null));
        d.addProperty("data", reason == null ? st.login(phone).accessToken : reason);
        return ok(d);
    }
}
