// Stand-in for the portal server used on this machine: in-memory data, users, sessions and SMS codes.
package stub.portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/** All state of the stub. Seeded from portal-data.json (or the file in system property portal.data). */
public final class Store {
    static final long ACCESS_TTL_MS = Long.getLong("portal.tokenTtlSeconds", 7200) * 1000;
    static final long SMS_TTL_MS = 5 * 60 * 1000;

    public static final class Session {
        public final String phone, openid;
        public String accessToken, refreshToken;
        public long accessExpires;
        /** The device the session was last used from (Device-Id / Device-Model headers). */
        public String deviceId = "", deviceModel = "";
        public long lastActive;
        Session(String phone, String openid) { this.phone = phone; this.openid = openid; }
    }

    final JsonObject data;
    private final Map<String, Session> byToken = new HashMap<>();
    private final Map<String, String[]> sms = new HashMap<>(); // key phone -> {code, expiresAt[, "checked"]}
    private final Map<String, String> pastOpenids = new HashMap<>(); // openid of a logged-out session -> phone
    private final SecureRandom random = new SecureRandom();
    private int nextUserId = 1000;

    private Store(JsonObject data) {
        this.data = data;
        for (JsonElement u : arr("users")) nextUserId = Math.max(nextUserId, ((JsonObject) u).get("id").getAsInt() + 1);
    }

    static Store load(String file) throws IOException {
        if (file != null && !file.isEmpty()) {
            try (Reader r = Files.newBufferedReader(Path.of(file), StandardCharsets.UTF_8)) {
                return new Store(JsonParser.parseReader(r).getAsJsonObject());
            }
        }
        try (InputStream in = Store.class.getResourceAsStream("/portal-data.json")) {
            if (in == null) throw new IOException("portal-data.json missing from the classpath");
            return new Store(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        }
    }

    // ------------------------------------------------------------ seed access

    synchronized JsonArray arr(String key) {
        JsonElement e = data.get(key);
        if (e == null || !e.isJsonArray()) {
            e = new JsonArray();
            data.add(key, e);
        }
        return e.getAsJsonArray();
    }

    synchronized JsonObject obj(String key) {
        JsonElement e = data.get(key);
        if (e == null || !e.isJsonObject()) {
            e = new JsonObject();
            data.add(key, e);
        }
        return e.getAsJsonObject();
    }

    // ------------------------------------------------------------ users

    public synchronized JsonObject user(String phone) {
        if (phone == null) return null;
        for (JsonElement e : arr("users")) {
            JsonObject u = e.getAsJsonObject();
            if (phone.equals(str(u, "phone"))) return u;
        }
        return null;
    }

    synchronized JsonObject userById(String id) {
        for (JsonElement e : arr("users")) {
            JsonObject u = e.getAsJsonObject();
            if (str(u, "id").equals(id)) return u;
        }
        return null;
    }

    synchronized JsonObject addUser(String phone, String password, String name) {
        JsonObject u = new JsonObject();
        u.addProperty("id", String.valueOf(nextUserId++));
        u.addProperty("phone", phone);
        u.addProperty("password", password);
        u.addProperty("name", name == null ? "" : name);
        u.addProperty("idcard", "");
        u.addProperty("isAuth", "0");
        u.addProperty("avatar", "");
        arr("users").add(u);
        return u;
    }

    /** Stored form of a password: the client's salted MD5 (app.util.Md5Util.md5WithSalt); a 32-hex value is taken as already hashed. */
    static String hash(String pwd) {
        return pwd.matches("[0-9a-fA-F]{32}") ? pwd.toLowerCase() : md5("yixing" + pwd + "sc");
    }

    /** The given password (plain or as the client hashes it) matches the stored one (plain in the seed, hashed once changed). */
    static boolean passwordMatches(JsonObject u, String given) {
        String stored = str(u, "password");
        return !given.isEmpty() && !stored.isEmpty() && hash(given).equals(hash(stored));
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    // ------------------------------------------------------------ sessions

    synchronized Session login(String phone) {
        return start(new Session(phone, token()));
    }

    /** Fingerprint login (grant openId): the openid of a live session, or of one its device logged out of (kept until the password or phone changes). */
    synchronized Session resume(String openid) {
        Session s = session(openid);
        String phone = pastOpenids.remove(openid);
        return s != null || phone == null || user(phone) == null ? s : start(new Session(phone, openid));
    }

    private Session start(Session s) {
        byToken.put(s.openid, s);
        renew(s);
        JsonObject u = user(s.phone);
        JsonArray hist = u.has("loginHistory") ? u.getAsJsonArray("loginHistory") : new JsonArray();
        JsonObject h = new JsonObject();
        h.addProperty("loginTime", System.currentTimeMillis());
        hist.add(h);
        u.add("loginHistory", hist);
        return s;
    }

    /** New access and refresh token for the session; the old ones stop working. */
    synchronized void renew(Session s) {
        if (s.accessToken != null) byToken.remove(s.accessToken);
        if (s.refreshToken != null) byToken.remove("r:" + s.refreshToken);
        s.accessToken = token();
        s.refreshToken = token();
        s.accessExpires = System.currentTimeMillis() + ACCESS_TTL_MS;
        byToken.put(s.accessToken, s);
        byToken.put("r:" + s.refreshToken, s);
    }

    /** Session for a bearer value: the openid (valid until logout) or an unexpired access token. */
    public synchronized Session session(String token) {
        if (token == null || token.isEmpty()) return null;
        Session s = byToken.get(token);
        if (s == null) return null;
        if (token.equals(s.accessToken) && System.currentTimeMillis() > s.accessExpires) return null;
        return s;
    }

    synchronized Session byRefresh(String refreshToken) { return byToken.get("r:" + refreshToken); }

    synchronized void logout(Session s) {
        if (byToken.remove(s.openid) != null) pastOpenids.put(s.openid, s.phone);
        byToken.remove(s.accessToken);
        byToken.remove("r:" + s.refreshToken);
    }

    synchronized void seen(Session s, String deviceId, String model) {
        s.deviceId = deviceId;
        s.deviceModel = model;
        s.lastActive = System.currentTimeMillis();
    }

    /** The user's live sessions with a known device, one per device (the latest used). */
    synchronized List<Session> devices(String phone) {
        Map<String, Session> out = new LinkedHashMap<>();
        for (Session s : new LinkedHashSet<>(byToken.values()))
            if (s.phone.equals(phone) && !s.deviceId.isEmpty()) out.merge(s.deviceId, s, (a, b) -> a.lastActive >= b.lastActive ? a : b);
        return new ArrayList<>(out.values());
    }

    /** Ends the user's sessions on one device; returns them. */
    synchronized List<Session> evict(String phone, String deviceId) {
        List<Session> gone = new ArrayList<>();
        for (Session s : new LinkedHashSet<>(byToken.values()))
            if (s.phone.equals(phone) && s.deviceId.equals(deviceId)) gone.add(s);
        gone.forEach(g -> { logout(g); pastOpenids.remove(g.openid); }); // an evicted device cannot come back by fingerprint
        return gone;
    }

    /** The user has a session on the device whose access token has not run out. */
    synchronized boolean liveOn(String phone, String deviceId) {
        for (Session s : byToken.values())
            if (s.phone.equals(phone) && !deviceId.isEmpty() && s.deviceId.equals(deviceId) && System.currentTimeMillis() <= s.accessExpires) return true;
        return false;
    }

    /** Lets the user's access tokens run out now, as the clock would after their lifetime (refresh tokens stay valid). */
    public synchronized void expireAccess(String phone) {
        for (Session s : byToken.values()) if (s.phone.equals(phone)) s.accessExpires = 0;
    }

    /** Ends every session of a user, e.g. after a password change. */
    public synchronized void logoutAll(String phone) {
        byToken.values().removeIf(s -> s.phone.equals(phone));
        pastOpenids.values().removeIf(phone::equals);
    }

    // ------------------------------------------------------------ SMS

    synchronized String sendSms(String phone) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        sms.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis() + SMS_TTL_MS)});
        System.out.println("[sms-gateway] to " + phone + ": verification code " + code);
        return code;
    }

    /** The code last sent to a phone and still unused (what the person reads on the phone), or null. */
    public synchronized String smsCode(String phone) {
        String[] c = sms.get(phone);
        return c == null ? null : c[0];
    }

    /** Checks a code; a used code is removed when consume is set, else it is kept as checked (see useChecked). */
    synchronized boolean checkSms(String phone, String code, boolean consume) {
        String[] c = sms.get(phone);
        if (c == null || Long.parseLong(c[1]) < System.currentTimeMillis() || !c[0].equals(code)) return false;
        if (consume) sms.remove(phone);
        else sms.put(phone, new String[]{c[0], c[1], "checked"});
        return true;
    }

    /** Uses up the phone's unexpired code once a check (100138) has passed it; false if there is none. */
    synchronized boolean useChecked(String phone) {
        String[] c = sms.get(phone);
        if (c == null || c.length < 3 || Long.parseLong(c[1]) < System.currentTimeMillis()) return false;
        sms.remove(phone);
        return true;
    }

    String token() {
        byte[] b = new byte[18];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
