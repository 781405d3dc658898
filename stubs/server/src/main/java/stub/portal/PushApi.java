// Stand-in for the portal server used on this machine: read state of pushed and offline messages.
package stub.portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import stub.portal.PortalStubServer.Req;

import java.util.Arrays;
import java.util.List;

import static stub.portal.Store.str;

/** Replies as {result:"1"|"0", message}, the form ApiResult reads for these ids. */
final class PushApi {
    private final PortalStubServer s;
    private final Store st;

    PushApi(PortalStubServer s) { this.s = s; this.st = s.store; }

    void register() {
        s.route(this::offlineToRead, "/user/push/updateOfflineToRead.do");     // 100097 {userId, msgIds}
        s.route(this::pushedRead, "/user/push/updateMsgCount.do");             // 100092 {userId, moudleKey, msgId}
    }

    private static JsonObject result(boolean ok, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("result", ok ? "1" : "0");
        o.addProperty("message", message);
        return o;
    }

    /** The caller's user; the userId sent must be that user's. */
    private String uid(Req r) {
        String uid = str(st.user(s.user(r).phone), "id");
        if (!r.get("userId").isEmpty() && !r.get("userId").equals(uid)) throw new PortalStubServer.Reply(result(false, "用户不匹配"));
        return uid;
    }

    /** Marks read the caller's messages whose id (the list's "id") is in msgIds (comma separated). */
    private JsonObject offlineToRead(Req r) {
        String uid = uid(r);
        List<String> ids = Arrays.asList(r.get("msgIds").split(","));
        int n = 0;
        for (JsonElement e : st.arr("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (ids.contains(str(m, "id")) && visible(m, uid) && markRead(uid, m)) n++;
        }
        return n > 0 ? result(true, "success") : result(false, "消息不存在或已读");
    }

    /** A pushed message (msgId) was opened: marked read for the caller. */
    private JsonObject pushedRead(Req r) {
        String uid = uid(r), id = r.get("msgId");
        for (JsonElement e : st.arr("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (id.equals(str(m, "msgId")) && visible(m, uid)) {
                markRead(uid, m);
                return result(true, "success");
            }
        }
        return result(false, "消息不存在");
    }

    private static boolean visible(JsonObject m, String uid) {
        return str(m, "userId").isEmpty() || str(m, "userId").equals(uid);
    }

    private boolean markRead(String uid, JsonObject m) {
        synchronized (st) {
            JsonObject all = st.obj("readMessages");
            if (!all.has(uid)) all.add(uid, new JsonArray());
            JsonArray read = all.getAsJsonArray(uid);
            if (read.contains(m.get("msgId"))) return false;
            read.add(m.get("msgId"));
            return true;
        }
    }
}
