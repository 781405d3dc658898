package com.zj.smartcity.zhijiang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.zj.smartcity.zhijiang.activities.LCNewMainActivity;
import com.zj.smartcity.zhijiang.activities.PrivacyDialogActivity;
import com.zj.smartcity.zhijiang.activities.SplashActivity;

import host.AppDriver;
import host.StubServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.config.AppConstants;
import app.db.DbManager;
import app.net.http.ApiClient;
import app.net.result.socket.WebSocketClient;
import app.util.prefs.DictionaryPrefs;

/** The start chain, the server address setting and the trunk's database, legacy and socket paths. */
@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {
    private String server;

    @Before
    public void freshProcess() {
        // Singletons keep the first Context they saw; a new test is a new process.
        DictionaryPrefs.instance = null;
        DbManager.instance = null;
        WebSocketClient.instance = null;
        server = StubServer.ensure();
        // Class constants take the setting when first loaded: load them with the stand-in's address.
        assertTrue(AppConstants.uploadUrl.startsWith(server));
    }

    @Test
    public void startWithoutServerGoesOnAsTouristAndAsksPrivacyOnlyOnce() {
        System.setProperty("portal.server", "http://127.0.0.1:1");
        try {
            AppDriver first = new AppDriver();
            first.launch();
            first.waitFor(1000);
            assertEquals(PrivacyDialogActivity.class, first.top().getClass());
            assertTrue(first.click("同意"));
            first.waitFor(6000);
            assertEquals(LCNewMainActivity.class, first.top().getClass());
            assertEquals("1", ZjsyApplication.getInstance().getUserType2());

            AppDriver second = new AppDriver();
            second.launch();
            second.waitFor(1000);
            assertFalse(second.log.toString(), second.log.toString().contains(PrivacyDialogActivity.class.getName()));
            second.waitFor(6000);
            assertEquals(LCNewMainActivity.class, second.top().getClass());
        } finally {
            System.setProperty("portal.server", server);
        }
    }

    @Test
    public void storedOpenidLogsInAutomatically() throws Exception {
        JSONObject token = post("/oauth/token", "grant_type=password&client_id=app&username=13800000090&password=Core1234");
        String openid = token.getJSONObject("body").getString("openid");
        String oldAccess = token.getJSONObject("body").getString("accessToken");
        DictionaryPrefs prefs = DictionaryPrefs.getInstance(ZjsyApplication.getInstance());
        prefs.saveDefault("privacy_accepted", "true");
        // What the login screen stored on an earlier run.
        prefs.saveDefault("user_openid", openid);
        prefs.saveDefault("user_accessToken", oldAccess);
        prefs.saveDefault("user_refreshToken", token.getJSONObject("body").getString("refreshToken"));

        AppDriver driver = new AppDriver();
        driver.launch();
        assertEquals(SplashActivity.class, driver.top().getClass());
        driver.waitFor(6000);
        assertEquals(LCNewMainActivity.class, driver.top().getClass());
        assertTrue(driver.top().getIntent().getBooleanExtra("msg_login", false));
        assertEquals(openid, prefs.getDefault("user_openid"));
        assertEquals("1090", prefs.getDefault("user_id"));
        assertNotEquals(oldAccess, prefs.getDefault("user_accessToken"));
        assertEquals("0", ZjsyApplication.getInstance().getUserType2());
    }

    @Test
    public void theSettingReachesEveryAddress() {
        ApiClient client = new ApiClient(ZjsyApplication.getInstance(), null);
        for (int id : new int[] {100002, 100031, 100026, 100151, 100028, 1001573}) {
            assertTrue(id + " " + client.getUrl(id), client.getUrl(id).startsWith(server + "/"));
        }
        assertTrue(new WebSocketClient().url.startsWith(server.replaceFirst("^http", "ws") + "/"));
        assertTrue(AppConstants.uploadUrl.startsWith(server + "/"));
        assertTrue(AppConstants.uploadPicUrl.startsWith(server + "/"));
    }

    private JSONObject post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
