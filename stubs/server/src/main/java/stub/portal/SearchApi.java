// Stand-in for the portal server used on this machine: search records.
package stub.portal;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import stub.portal.PortalStubServer.Req;

import static stub.portal.PortalStubServer.err;
import static stub.portal.PortalStubServer.ok;
import static stub.portal.Store.str;

final class SearchApi {
    private final PortalStubServer s;
    private final Store st;

    SearchApi(PortalStubServer s) { this.s = s; this.st = s.store; }

    void register() {
        s.route(this::record, "/search/searchRecordAdd");                      // 1001569 (menu fields)
    }

    /** A menu opened from the search results counts one click; 100086 ranks popular menus by clicks. */
    private JsonObject record(Req r) {
        String code = r.get("menuCode");
        for (JsonElement e : st.obj("menu").getAsJsonArray("menuList")) {
            JsonObject m = e.getAsJsonObject();
            if (code.equals(str(m, "menuCode"))) {
                synchronized (st) {
                    String c = str(m, "clicks");
                    m.addProperty("clicks", String.valueOf((c.isEmpty() ? 0 : Integer.parseInt(c)) + 1));
                }
                return ok(m);
            }
        }
        return err(1008, "没有这个服务: " + code);
    }
}
