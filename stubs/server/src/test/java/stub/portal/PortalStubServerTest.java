// Stand-in for the portal server used on this machine: tests that start it on a free port.
package stub.portal;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PortalStubServerTest {
    static PortalStubServer server;
    static final HttpClient http = HttpClient.newHttpClient();

    @BeforeClass
    public static void up() { server = PortalStubServer.start(0); }

    @AfterClass
    public static void down() { server.stop(); }

    static JsonObject call(String method, String path, String form, String token) throws Exception {
        return call(method, path, form, token, "test-device");
    }

    static JsonObject call(String method, String path, String form, String token, String device) throws Exception {
        HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(server.baseUrl() + path)).header("Device-Id", device)
                .header("Content-Type", "application/x-www-form-urlencoded")
                .header("Authorization", "Bearer  " + (token == null ? "" : token))
                .method(method, form == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(form));
        return JsonParser.parseString(http.send(b.build(), HttpResponse.BodyHandlers.ofString()).body()).getAsJsonObject();
    }

    static JsonObject login(String phone, String password) throws Exception {
        return call("POST", "/oauth/token", "grant_type=password&client_id=x&username=" + phone + "&password=" + password, null);
    }

    @Test
    public void wrongPasswordIsRefusedRightOneGivesToken() throws Exception {
        JsonObject bad = login("13800000001", "nope");
        assertFalse(bad.get("code").getAsInt() == 10000);
        assertFalse(bad.has("body"));
        JsonObject good = login("13800000001", "Passw0rd");
        assertEquals(10000, good.get("code").getAsInt());
        String openid = good.getAsJsonObject("body").get("openid").getAsString();
        assertTrue(openid.length() >= 32);
        JsonObject again = login("13800000001", "Passw0rd");
        assertFalse(openid.equals(again.getAsJsonObject("body").get("openid").getAsString()));
        JsonObject info = call("GET", "/user/info?t=1", null, openid);
        assertEquals(10000, info.get("code").getAsInt());
        assertEquals("13800000001", info.getAsJsonObject("body").get("phone").getAsString());
    }

    @Test
    public void userEndpointRefusedWithoutToken() throws Exception {
        assertEquals(1003, call("GET", "/user/info?t=1", null, null).get("code").getAsInt());
        assertEquals(1004, call("GET", "/user/info?t=1", null, "made-up-token").get("code").getAsInt());
        assertEquals(1003, call("POST", "/oauth/checkOpenid", "grant_type=password", null).get("code").getAsInt());
    }

    @Test
    public void newsIsPagedByParameters() throws Exception {
        String q = "/myliao-server/public/catalog/querySource.do?catalogAlias=ha_xinwen&sourceType=03&pageSize=5&pageNo=";
        JsonObject p1 = call("GET", q + "1", null, null);
        JsonObject p5 = call("GET", q + "5", null, null);
        assertEquals("1", p1.get("result").getAsString());
        assertEquals(5, p1.getAsJsonArray("data").size());
        int total = p1.getAsJsonObject("page").get("totalCount").getAsInt();
        assertEquals((total + 4) / 5, p1.getAsJsonObject("page").get("totalPages").getAsInt());
        assertEquals(total - 20, p5.getAsJsonArray("data").size());
        assertFalse(p1.getAsJsonArray("data").get(0).equals(p5.getAsJsonArray("data").get(0)));
    }

    @Test
    public void thirdPartyBindingNeedsACheckedSmsCodeUsedOnce() throws Exception {
        String bind = "mobile=13900000631&name=赵六&idcard=330102199006010011&source=sfb&thirdId=t-631";
        assertEquals(2004, call("POST", "/thirdLogin/v2/bindUserInfo", bind, null).get("code").getAsInt());
        call("POST", "/sms/sendCode", "mobile=13900000631&smsUse=绑定", null);
        assertEquals(2004, call("POST", "/sms/checkCode", "mobile=13900000631&smsCode=000000x", null).get("code").getAsInt());
        assertEquals(2004, call("POST", "/thirdLogin/v2/bindUserInfo", bind, null).get("code").getAsInt());
        String code = server.store().smsCode("13900000631");
        assertEquals(10000, call("POST", "/sms/checkCode", "mobile=13900000631&smsCode=" + code, null).get("code").getAsInt());
        JsonObject bound = call("POST", "/thirdLogin/v2/bindUserInfo", bind, null);
        assertEquals("true", bound.getAsJsonObject("body").get("status").getAsString());
        assertEquals(2004, call("POST", "/thirdLogin/v2/bindUserInfo", bind, null).get("code").getAsInt());
    }

    @Test
    public void legacyRoutesNeedTheUsersPortalSessionOnThatDevice() throws Exception {
        String info = "/legacy/user/info";
        assertEquals(99, call("POST", info, "userId=1604", null, "dev-a").get("code").getAsInt());
        JsonObject login = call("POST", "/legacy/login", "loginName=13900000604&password=Acct@604x", null, "dev-a");
        assertEquals(1, login.getAsJsonObject("body").get("resultFlag").getAsInt());
        assertEquals(10000, call("POST", info, "userId=1604", null, "dev-a").get("code").getAsInt());
        assertEquals(99, call("POST", info, "userId=1604", null, "dev-b").get("code").getAsInt());
        server.store().expireAccess("13900000604");
        assertEquals(99, call("POST", info, "userId=1604", null, "dev-a").get("code").getAsInt());
    }
}
