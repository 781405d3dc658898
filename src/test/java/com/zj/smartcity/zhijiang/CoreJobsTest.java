/*
 * Robolectric tests that drive the app through AppDriver against the local server whose base URL
 * StubServer.ensure() returns, and check the start chain, where the server setting lands, the
 * legacy request cache and its trimming, the database upgrade path, the reply cipher and device
 * eviction over the socket. Each test starts from freshProcess, which resets the app's singletons
 * and keeps the base URL in server. Tests that change the portal.server system property put it
 * back in a finally block so later tests keep the right address. The post helpers send raw form
 * posts to that server to get tokens or act as another device, with no app code involved.
 */
package com.zj.smartcity.zhijiang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zj.smartcity.zhijiang.activities.DeviceManagementActivity;
import com.zj.smartcity.zhijiang.activities.LCNewMainActivity;
import com.zj.smartcity.zhijiang.activities.PrivacyDialogActivity;
import com.zj.smartcity.zhijiang.activities.SplashActivity;

import host.AppDriver;
import host.StubServer;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;

import com.ixlavik.intelligenceportal.net.Cache;
import com.j256.ormlite.dao.Dao;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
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
import app.util.AppFileManager;
import app.util.CacheManager2;
import app.util.CipherUtil;
import app.util.prefs.DictionaryPrefs;

/** The start chain, the server address setting and the trunk's database, legacy and socket paths. */
@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {
    /**
     * Base URL of the local server, set before every test; address assertions and both post
     * helpers build on it.
     */
    private String server;

    @Before
    public void freshProcess() {
        // Singletons keep the first Context they saw; a new test is a new process.
        // A device always has an ANDROID_ID; Robolectric leaves it unset.
        Settings.Secure.putString(ZjsyApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID, "this-phone");
        AppDriver.freshProcess();
        // The returned base URL is what every address in these tests is compared against, so it
        // must be set before the assertion below reads AppConstants.
        server = StubServer.ensure();
        // Class constants take the setting when first loaded: load them with the stand-in's address.
        assertTrue(AppConstants.uploadUrl.startsWith(server));
    }

    @Test
    public void startWithoutServerGoesOnAsTouristAndAsksPrivacyOnlyOnce() {
        // An address on port 1 replaces the setting, so both launches below run with no server
        // answering; the finally block restores the real address.
        System.setProperty("portal.server", "http://127.0.0.1:1");
        try {
            AppDriver first = new AppDriver();
            first.launch();
            first.waitFor(1000);
            // On a first start the privacy screen is the top page until it is agreed to.
            assertEquals(PrivacyDialogActivity.class, first.top().getClass());
            assertTrue(first.click("同意"));
            first.waitFor(6000);
            assertEquals(LCNewMainActivity.class, first.top().getClass());
            // A user type of "1" is what a start without a login must leave, while
            // storedOpenidLogsInAutomatically expects "0" after a login.
            assertEquals("1", ZjsyApplication.getInstance().getUserType2());

            // A second driver in the same process must find the agreement stored by the first run,
            // so PrivacyDialogActivity never shows up in its log.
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
        // The reply's body carries openid, accessToken and refreshToken, which are stored below as
        // if an earlier run had logged in.
        JSONObject token = post("/oauth/token", "grant_type=password&client_id=app&username=13800000090&password=Core1234");
        String openid = token.getJSONObject("body").getString("openid");
        String oldAccess = token.getJSONObject("body").getString("accessToken");
        DictionaryPrefs prefs = DictionaryPrefs.getInstance(ZjsyApplication.getInstance());
        // With privacy already agreed, the launch goes from SplashActivity straight to the main
        // screen.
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
        // The user id the server returns for this account must be stored by the automatic login.
        assertEquals("1090", prefs.getDefault("user_id"));
        // A changed access token shows the start fetched fresh tokens rather than keeping the
        // stored ones.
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

    @Test
    public void legacyReplyIsStoredAndTheCacheTrimmedAtLaunchSize() throws Exception {
        ZjsyApplication app = ZjsyApplication.getInstance();
        List<Message> got = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain copies the message, because the Looper recycles the original once
                // handleMessage returns.
                got.add(Message.obtain(msg));
            }
        };
        String url = server + "/app/menu/list";
        new app.network.HttpRequester(app).sendRequest(2981, handler, url, "POST", "{\"header\":{},\"body\":\"\"}", null);
        // Polls for up to 100 × 50 ms = 5 s, idling the main looper each round so the reply posted
        // to the handler is delivered.
        for (int i = 0; i < 100 && got.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2981, got.get(0).what);
        assertTrue(String.valueOf(got.get(0).obj).contains("menuVersion"));
        Dao<Cache, Integer> dao = DbManager.getInstance().getDao(app, Cache.class);
        List<Cache> rows = dao.queryForEq("requestType", 2981);
        // One reply must leave exactly one cached row for its request type, keyed by the request
        // URL.
        assertEquals(1, rows.size());
        assertEquals(url, rows.get(0).cacheKey);
        assertTrue(rows.get(0).data.contains("menuVersion"));

        // Under the 20 MB mark nothing is cleared; over it, files and cached replies go.
        assertFalse(CacheManager2.trimCacheIfOversized(app));
        File dir = new File(AppFileManager.getAppDirectory());
        dir.mkdirs();
        // setLength makes a 21 MiB (22,020,096-byte) file without writing data, which puts the
        // folder over the 20 MB mark.
        try (RandomAccessFile big = new RandomAccessFile(new File(dir, "big.bin"), "rw")) {
            big.setLength(21L * 1024 * 1024);
        }
        assertTrue(CacheManager2.trimCacheIfOversized(app));
        // Trimming clears the cached-reply table as well, so the row stored above is gone.
        assertEquals(0, dao.countOf());
        assertFalse(new File(dir, "big.bin").exists());
    }

    /**
     * A device that kept an older version's database (version 6) opens it with this version. The host's application has
     * made its own database before the test starts, so the old file sits in another folder, opened by the app's helper.
     */
    @Test
    public void aVersion6DatabaseGetsTheNewerTables() {
        // A folder separate from the app's own database folder, so the old file does not collide
        // with the database the host already opened.
        File dir = new File(ZjsyApplication.getInstance().getFilesDir(), "older-install");
        dir.mkdirs();
        // Only getDatabasePath is overridden, so the helper looks up its database file in the
        // older-install folder.
        android.content.Context device = new android.content.ContextWrapper(ZjsyApplication.getInstance()) {
            @Override
            public File getDatabasePath(String name) {
                return new File(dir, name);
            }
        };
        // setVersion writes SQLite's user_version, the number an Android open helper compares with
        // its own version when it opens the file.
        try (android.database.sqlite.SQLiteDatabase old = android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(device.getDatabasePath("ipOrmlite.db"), null)) {
            old.setVersion(6);
        }
        app.db.OrmDatabaseHelper helper = new app.db.OrmDatabaseHelper(device);
        List<String> tables = new ArrayList<>();
        // Lists every table name in sqlite_master; the finally block closes the helper even if the
        // query fails.
        try (android.database.Cursor c = helper.getReadableDatabase().rawQuery("select name from sqlite_master where type = 'table'", null)) {
            while (c.moveToNext()) {
                tables.add(c.getString(0));
            }
        } finally {
            helper.close();
        }
        assertTrue(tables.toString(), tables.containsAll(java.util.Arrays.asList("BloodPointEntity", "RequestRecord", "Cache")));
    }

    @Test
    public void aPlainJsonReplyIsNeverTakenForCipherText() {
        // Both HttpRequesters use a reply as it is only when decrypting it under the server's address gives null.
        String reply = "{\"code\":10000,\"msg\":\"success\",\"data\":{\"list\":[{\"deviceId\":\"ddddddddddddd\",\"model\":\"robolectric\"}]}}";
        // Each of the 2000 addresses on ports 30000–31999 is tried as the key; a non-null result
        // for any of them means a plain reply would be replaced by the decrypted text.
        for (int port = 30000; port < 32000; port++) {
            assertNull("key port " + port, CipherUtil.decrypt(reply, "http://127.0.0.1:" + port));
        }
        // The round trip with one key must give back the exact input.
        assertEquals(reply, CipherUtil.decrypt(CipherUtil.encrypt(reply, "http://127.0.0.1:30000"), "http://127.0.0.1:30000"));
    }

    @Test
    public void evictingAnotherDeviceOverTheSocketEndsItsLogin() throws Exception {
        String login = "grant_type=password&client_id=app&username=13800000091&password=Core1234";
        // The first login plays the other device; with its token and device headers, the device
        // list must answer code "200" now and 1004 after it is evicted.
        String other = post("/oauth/token", login).getJSONObject("body").getString("openid");
        assertEquals("200", post("/pluto-mobile-prime/devices/list", "", other, "other-phone").getString("code"));
        // A second login on the same account gives the tokens the app itself uses.
        JSONObject mine = post("/oauth/token", login).getJSONObject("body");
        DictionaryPrefs prefs = DictionaryPrefs.getInstance(ZjsyApplication.getInstance());
        prefs.saveDefault("user_openid", mine.getString("openid"));
        prefs.saveDefault("user_accessToken", mine.getString("accessToken"));

        AppDriver driver = new AppDriver();
        driver.start(new Intent(ZjsyApplication.getInstance(), DeviceManagementActivity.class));
        driver.waitFor(2000);
        // The other device appears under its Device-Model header, "Model-other-phone".
        assertTrue(driver.texts().toString(), driver.texts().contains("Model-other-phone"));
        assertTrue(driver.texts().contains("本机"));
        // The socket must be open before 下线 is tapped, since the eviction travels over it.
        assertTrue(WebSocketClient.getInstance().isSocketReady());
        assertTrue(driver.click("下线"));
        driver.waitFor(2000);
        assertFalse(driver.texts().toString(), driver.texts().contains("Model-other-phone"));
        assertEquals(1004, post("/pluto-mobile-prime/devices/list", "", other, "other-phone").getInt("code"));
        // Closes the shared socket so no connection stays open into later tests.
        WebSocketClient.getInstance().close();
    }

    /**
     * Same post with no Authorization or device headers, as the token requests need.
     */
    private JSONObject post(String path, String form) throws Exception {
        return post(path, form, null, null);
    }

    /**
     * setDoOutput makes the request a POST; the device headers are sent only together with a
     * bearer token. A 4xx or 5xx reply makes getInputStream throw, so the test fails there;
     * otherwise the whole reply is parsed as UTF-8 JSON.
     */
    private JSONObject post(String path, String form, String bearer, String device) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server + path).openConnection();
        if (bearer != null) {
            c.setRequestProperty("Authorization", "Bearer " + bearer);
            c.setRequestProperty("Device-Id", device);
            c.setRequestProperty("Device-Model", "Model-" + device);
        }
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
